/*
 * Pairs a color name with a color code as two strings. The constructor sets both together, and the
 * setters change them one at a time.
 */
package com.selmelia.app.model;

public class Bottom_sheet_model {
    private String Color_name ;
    private String Color_Code ;

    public String getColor_name() {
        return Color_name;
    }

    public void setColor_name(String color_name) {
        Color_name = color_name;
    }

    public String getColor_Code() {
        return Color_Code;
    }

    /**
     * This is the only constructor, so every instance starts with both values supplied.
     */
    public Bottom_sheet_model(String color_name, String color_Code) {
        Color_name = color_name;
        Color_Code = color_Code;
    }

    public void setColor_Code(String color_Code) {
        Color_Code = color_Code;
    }
}
