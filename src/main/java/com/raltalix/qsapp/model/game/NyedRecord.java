package com.raltalix.qsapp.model.game;

/**
 * The result of a played game video: its score and the red packet won (hundredths of a yuan).
 */
public class NyedRecord {
    public int score;
    public int rp_amount;
}
