// Stand-in for the Hyphenate (Easemob) helpdesk chat SDK, not served by any registry here: a chat message
// (text and the service number it goes to), Parcelable so it can travel in an Intent.
package com.hyphenate.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.hyphenate.helpdesk.model.VisitorTrack;

public class Message implements Parcelable {
    public enum Type { TXT, IMAGE, LOCATION, VOICE }

    private final Type type;
    private final String text;
    private final String to;

    private Message(Type type, String text, String to) {
        this.type = type;
        this.text = text;
        this.to = to;
    }

    public static Message createTxtSendMessage(String text, String to) {
        return new Message(Type.TXT, text, to);
    }

    /** Nothing here shows a visitor track, so it is not kept. */
    public void addContent(VisitorTrack track) {
    }

    public Type getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getTo() {
        return to;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type.name());
        dest.writeString(text);
        dest.writeString(to);
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(Type.valueOf(in.readString()), in.readString(), in.readString());
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
