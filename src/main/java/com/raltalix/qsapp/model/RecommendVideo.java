/*
 * Carries a recommended video's three URLs between Android components in a Parcel. writeToParcel
 * writes them in a fixed order, and CREATOR rebuilds an instance through the Parcel constructor,
 * which reads them back in that same order. The no-argument constructor leaves all three null for
 * code that fills the public fields directly.
 */
package com.raltalix.qsapp.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A recommended video in the friend-circle feed: its cover image, thumbnail and video URLs.
 */
public class RecommendVideo implements Parcelable {
    public String img_url;
    public String thumb_url;
    public String video_url;

    public RecommendVideo() {
    }

    /**
     * The reads must match writeToParcel's writes one for one and in order; a field added to only
     * one side shifts every later value.
     */
    protected RecommendVideo(Parcel in) {
        img_url = in.readString();
        thumb_url = in.readString();
        video_url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(img_url);
        dest.writeString(thumb_url);
        dest.writeString(video_url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RecommendVideo> CREATOR = new Creator<RecommendVideo>() {
        @Override
        public RecommendVideo createFromParcel(Parcel in) {
            return new RecommendVideo(in);
        }

        @Override
        public RecommendVideo[] newArray(int size) {
            return new RecommendVideo[size];
        }
    };
}
