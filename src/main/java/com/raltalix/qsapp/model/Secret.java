package com.raltalix.qsapp.model;

/**
 * A security question offered when the payment password is set.
 */
public class Secret {
    public String question;
}
