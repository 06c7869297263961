/*
 * Stands in for the image picker library (not served by any registry), written from the app's
 * calls: one picked picture, a readable file path and the name it had where it was picked.
 */
package com.esafirm.imagepicker.model;

public class Image {
    private final String name;
    private final String path;

    public Image(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
