/*
 * Holds a named canvas size with an id, a height and a width. toString returns only the name, so
 * any display that relies on toString shows just that name.
 */
package com.sylaza.designer;

public class CanvasSize   {
    private String name;
    private int id;
    private int height;
    private int width;

    public String toString() {
        return name;
    }
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(int canvas_id) {
        this.id = canvas_id;
    }

    public int getId() {
        return id;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }
}
