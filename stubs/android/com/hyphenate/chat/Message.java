// Stand-in for the Hyphenate (Easemob) helpdesk chat SDK, not served by any registry here: a chat message
// (text, the service number it goes to, an optional visitor track), Parcelable so it can travel in an Intent.
package com.hyphenate.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.hyphenate.helpdesk.model.VisitorTrack;

import java.util.UUID;

public class Message implements Parcelable {
    public enum Type { TXT, IMAGE, LOCATION, VOICE }

    private final String msgId;
    private final Type type;
    private final String text;
    private final String to;
    private VisitorTrack content;

    private Message(String msgId, Type type, String text, String to) {
        this.msgId = msgId;
        this.type = type;
        this.text = text;
        this.to = to;
    }

    public static Message createTxtSendMessage(String text, String to) {
        return new Message(UUID.randomUUID().toString(), Type.TXT, text, to);
    }

    public void addContent(VisitorTrack track) {
        content = track;
    }

    public Type getType() {
        return type;
    }

    public String getMsgId() {
        return msgId;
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
        dest.writeString(msgId);
        dest.writeString(type.name());
        dest.writeString(text);
        dest.writeString(to);
        dest.writeParcelable(content, flags);
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            Message m = new Message(in.readString(), Type.valueOf(in.readString()), in.readString(), in.readString());
            m.content = in.readParcelable(VisitorTrack.class.getClassLoader());
            return m;
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
