/*
 * Wraps the single code field that a submit request returns.
 */
package com.talvavan.constellation.bean;

/**
 * 提交结果，code 为 0 表示成功
 */
public class ResultModel {

    private int code;

    public int getCode() {
        return code;
    }
}
