/*
 * Holds an error message and a code for a failed network request; only the message can be read
 * back.
 */
package com.bravitro.ddclient.business.entity;

/**
 * 网络请求出错时给界面显示的信息
 */
public class DDVolleyErr {
    private String message;
    private int code;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
