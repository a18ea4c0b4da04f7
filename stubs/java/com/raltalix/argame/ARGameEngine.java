/*
 * Stand-in for the AR game engine, which can't be had here: it draws the dishes of ARGameConfig over
 * the camera picture, follows the player's face and counts each dish that reaches the open mouth.
 * This one draws nothing and follows no face (the host's camera frames are plain): a round runs from the
 * start of its recording to the end, counting only the dishes reported to it as eaten, and its
 * GameScoreInfo is handed on when the recording ends.
 */
package com.raltalix.argame;

public final class ARGameEngine {

    /** Points a dish is worth. */
    private static final int DISH_POINTS = 10;

    private static GameScoreInfo round;

    private ARGameEngine() {
    }

    /** A new round: nothing eaten yet. */
    public static synchronized void start() {
        round = new GameScoreInfo();
        round.eatCount = new int[10];
    }

    /** The face tracking saw dish (0-9) reach the open mouth. With plain camera frames here, only a test reports one. */
    public static synchronized void eat(int dish) {
        if (round != null) {
            round.eatCount[dish]++;
            round.score += DISH_POINTS;
        }
    }

    /** Ends the round: what it counted (nothing eaten when none was started). */
    public static synchronized GameScoreInfo finish() {
        if (round == null) {
            start();
        }
        GameScoreInfo done = round;
        round = null;
        return done;
    }
}
