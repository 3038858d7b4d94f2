/*
 * A wallpaper with its id and image. It is Serializable so Java serialization can carry it whole.
 */
package com.dalvivo.callshow.bean;

import java.io.Serializable;

public class WallpaperBean implements Serializable {

    private String id;
    private String image;

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }
}
