/*
 * Holds the server's app config, that is whether ads are shown and a class id, and exposes both
 * through read-only getters.
 */
package com.dalvivo.callshow.bean;

public class AppConfigBean {

    private boolean showAd;
    private String classId;

    public boolean isShowAd() {
        return showAd;
    }

    public String getClassId() {
        return classId;
    }
}
