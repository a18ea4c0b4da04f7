package com.raltalix.qsapp.model.game;

/**
 * Whether a friend can be eaten back now; status 2 means already eaten.
 */
public class GameStatus {
    public int status;
}
