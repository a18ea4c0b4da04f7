package com.raltalix.qsapp.model;

/**
 * The upgrade check's answer: status 1 suggests and 2 forces an upgrade, with its text and the
 * download page.
 */
public class Version {
    public int status;
    public String text;
    public String safari_url;
}
