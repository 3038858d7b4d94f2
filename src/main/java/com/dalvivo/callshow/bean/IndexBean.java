/*
 * One named entry of the index list that the server returns.
 */
package com.dalvivo.callshow.bean;

public class IndexBean {

    private String name;

    public String getName() {
        return name;
    }
}
