/*
 * Holds one to-do with its id, category id, title, completed flag and update time, and can strike
 * its title through in a TextView. It travels in a Parcel as fields written in a fixed order,
 * which the Parcel constructor reads back in the same order.
 */
package com.selmelia.app.model;

import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.TextView;

import java.io.Serializable;

/**
 * One to-do item of a to-do category.
 */
public class Todo implements Parcelable, Serializable {

    private int id;
    private int categoryId;
    private String title;
    private boolean completed;
    private String updatedAt;

    public Todo(int categoryId, int id, String title) {
        this.categoryId = categoryId;
        this.id = id;
        this.title = title;
    }

    protected Todo(Parcel in) {
        id = in.readInt();
        categoryId = in.readInt();
        title = in.readString();
        // Any nonzero byte counts as true, which matches the 1 or 0 that writeToParcel writes.
        completed = in.readByte() != 0;
        updatedAt = in.readString();
    }

    public int getId() {
        return id;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean getCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    /**
     * Strikes the text through when this to-do is completed and clears the strike otherwise.
     */
    public void markAsCompleted(TextView textView) {
        // Changes only the strike bit: OR sets it and AND with its complement clears it, so other
        // paint flags such as underline stay as they were.
        if (completed) {
            textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            textView.setPaintFlags(textView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(categoryId);
        dest.writeString(title);
        dest.writeByte((byte) (completed ? 1 : 0));
        dest.writeString(updatedAt);
    }

    public static final Creator<Todo> CREATOR = new Creator<Todo>() {
        @Override
        public Todo createFromParcel(Parcel in) {
            return new Todo(in);
        }

        @Override
        public Todo[] newArray(int size) {
            return new Todo[size];
        }
    };
}
