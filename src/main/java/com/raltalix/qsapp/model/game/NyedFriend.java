package com.raltalix.qsapp.model.game;

/**
 * A player row of the game lists (friends, tops, records). Money is in hundredths of a yuan and the
 * get... methods give yuan; score and total points are plain. status 2 means already eaten and 3
 * no money left; minute is the wait before this friend can be eaten again. t and time are in
 * seconds.
 */
public class NyedFriend {
    public String uid;
    public String username;
    public String remark;
    public String nickName;
    public String headurl;
    public String thumburl;
    public String desc;
    public int type;
    public int status;
    public int minute;
    public int amount;
    public int balance;
    public int rp_amount;
    public int money;
    public int total;
    public int score;
    public long t;
    public long time;
    public boolean isEatoffi;
    public boolean isfriend;

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    /** The remark when there is one, else the username. */
    public String getDisplayName() {
        return remark != null && remark.length() > 0 ? remark : username;
    }

    public String getHeadurl() {
        return headurl;
    }

    public double getAmount() {
        return amount / 100.0;
    }

    public float getBalance() {
        return balance / 100f;
    }

    public float getRp_amount() {
        return rp_amount / 100f;
    }

    public float getDisplayRp_Amount() {
        return getRp_amount();
    }

    public float getMoney() {
        return money / 100f;
    }

    public float getTotal() {
        return total / 100f;
    }

    public int getScore() {
        return score;
    }

    public boolean getIsEatoffi() {
        return isEatoffi;
    }

    public boolean isFriend() {
        return isfriend;
    }

    /** Whether this friend can be eaten now: no wait is left. */
    public boolean allowEat() {
        return minute <= 0;
    }
}
