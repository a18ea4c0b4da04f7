package com.raltalix.argame;

/**
 * The score of one finished AR game round: how many of each of the ten dishes were eaten (in the
 * order of NyedParams' fields), the points, and how many deductions were taken.
 */
public class GameScoreInfo {
    public int[] eatCount;
    public int score;
    public int deductScoreCount;
}
