// Stand-in for the Hyphenate (Easemob) helpdesk chat SDK, not served by any registry here: a visitor track
// (a titled item a message can carry), Parcelable so it can travel in a Bundle.
package com.hyphenate.helpdesk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VisitorTrack implements Parcelable {
    private final String title;

    public VisitorTrack(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
    }

    public static final Creator<VisitorTrack> CREATOR = new Creator<VisitorTrack>() {
        @Override
        public VisitorTrack createFromParcel(Parcel in) {
            return new VisitorTrack(in.readString());
        }

        @Override
        public VisitorTrack[] newArray(int size) {
            return new VisitorTrack[size];
        }
    };
}
