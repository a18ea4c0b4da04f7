/*
 * Holds one finished round against a friend so it can move between Android components as a
 * Parcelable and go out as form fields through toMap. The parcel constructor, writeToParcel and
 * toMap each list every field, so adding a field means touching all three, with the two parcel
 * methods kept in the same order.
 */
package com.raltalix.qsapp.model.game;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * A finished game round against friend fid: how many of each item were eaten, the score, the
 * deductions (hlj) and, once the video is sent, its key (fkey).
 */
public class NyedParams implements Parcelable {
    public String fid;
    public String fkey;
    public int xy;
    public int qddx;
    public int jz;
    public int lc;
    public int kqj;
    public int jpb;
    public int krz;
    public int bsddlx;
    public int azdwx;
    public int hsrylj;
    public int score;
    public int hlj;

    public NyedParams() {
    }

    /**
     * Reads back in exactly the order writeToParcel writes: the two strings fid and fkey, then
     * twelve ints. Moving one line on either side without the other shifts every later value into
     * the wrong field.
     */
    protected NyedParams(Parcel in) {
        fid = in.readString();
        fkey = in.readString();
        xy = in.readInt();
        qddx = in.readInt();
        jz = in.readInt();
        lc = in.readInt();
        kqj = in.readInt();
        jpb = in.readInt();
        krz = in.readInt();
        bsddlx = in.readInt();
        azdwx = in.readInt();
        hsrylj = in.readInt();
        score = in.readInt();
        hlj = in.readInt();
    }

    /** The round as request parameters, one per field; an unset fid or fkey is left out. */
    public Map<String, Object> toMap() {
        // The ints are boxed and put unconditionally, so a round where nothing was eaten still
        // sends every count as 0.
        Map<String, Object> map = new HashMap<>();
        // A null fid or fkey, including one that came back null from a parcel, is left out of the
        // map rather than sent as null.
        if (fid != null) map.put("fid", fid);
        if (fkey != null) map.put("fkey", fkey);
        map.put("xy", xy);
        map.put("qddx", qddx);
        map.put("jz", jz);
        map.put("lc", lc);
        map.put("kqj", kqj);
        map.put("jpb", jpb);
        map.put("krz", krz);
        map.put("bsddlx", bsddlx);
        map.put("azdwx", azdwx);
        map.put("hsrylj", hsrylj);
        map.put("score", score);
        map.put("hlj", hlj);
        return map;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fid);
        dest.writeString(fkey);
        dest.writeInt(xy);
        dest.writeInt(qddx);
        dest.writeInt(jz);
        dest.writeInt(lc);
        dest.writeInt(kqj);
        dest.writeInt(jpb);
        dest.writeInt(krz);
        dest.writeInt(bsddlx);
        dest.writeInt(azdwx);
        dest.writeInt(hsrylj);
        dest.writeInt(score);
        dest.writeInt(hlj);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild the object from a parcel; newArray returns
     * an array of nulls.
     */
    public static final Creator<NyedParams> CREATOR = new Creator<NyedParams>() {
        @Override
        public NyedParams createFromParcel(Parcel in) {
            return new NyedParams(in);
        }

        @Override
        public NyedParams[] newArray(int size) {
            return new NyedParams[size];
        }
    };
}
