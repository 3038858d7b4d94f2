/*
 * A track with its song number, name and audio URL. AudioPlayer streams audiourl and tells tracks
 * apart by object reference.
 */
package com.dalvivo.callshow.bean;

public class XunfeiMusicBean {

    private String songNo;
    private String name;
    private String audiourl;

    public String getSongNo() {
        return songNo;
    }

    public String getName() {
        return name;
    }

    public String getAudiourl() {
        return audiourl;
    }
}
