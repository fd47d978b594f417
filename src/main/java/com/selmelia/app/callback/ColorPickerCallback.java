package com.selmelia.app.callback;

/**
 * Receives the colour picked for a student, as a colour string such as "#2E7D6B".
 */
public interface ColorPickerCallback {
    void onPickColor(String color);
}
