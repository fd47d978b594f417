/*
 * Serializable budget category holder with no logic. id is an Integer, so a category without an id
 * holds null, and unboxing that into an int throws NullPointerException.
 */
package com.selmelia.app.model;

import java.io.Serializable;

/**
 * A budget category: id, name and chart color.
 */
public class CategoryID implements Serializable {

    private Integer id;
    private String name;
    private String color;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
