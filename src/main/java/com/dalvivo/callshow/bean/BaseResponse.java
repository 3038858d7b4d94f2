/*
 * Wraps every server reply as a status code, a message and a payload of type T, all read-only once
 * parsed.
 */
package com.dalvivo.callshow.bean;

public class BaseResponse<T> {

    public static final int CODE_SUCCESS = 200;

    private int code;
    private String message;
    private T data;

    /**
     * Only code 200 counts as success, and any other code, however close, is a failure.
     */
    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
