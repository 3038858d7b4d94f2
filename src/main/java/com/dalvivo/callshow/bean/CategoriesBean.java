/*
 * A category read from the server, with an id and a display name that are only ever read back.
 */
package com.dalvivo.callshow.bean;

/**
 * A wallpaper category; its id is the class id of its wallpapers.
 */
public class CategoriesBean {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
