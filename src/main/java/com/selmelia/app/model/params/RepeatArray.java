/*
 * Holds a text, a count and a type string supplied together to the constructor; each has a setter,
 * and nothing checks the count's range or ties it to the text or type.
 */
package com.selmelia.app.model.params;

public class RepeatArray {
    private String text;
    private int separtionCount;
    private String type;

    public RepeatArray(String text, int separtionCount, String type) {
        this.text = text;
        this.separtionCount = separtionCount;
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getSepartionCount() {
        return separtionCount;
    }

    public String getType() {
        return type;
    }

    public void setSepartionCount(int separtionCount) {
        this.separtionCount = separtionCount;
    }

    public void setType(String type) {
        this.type = type;
    }
}
