package com.selmelia.app.model;

/**
 * One country of the country list: name, dialling code and the label shown in pickers.
 */
public class CountryCode {

    private String name;
    private int code;
    private String label;

    public String getName() {
        return name;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }
}
