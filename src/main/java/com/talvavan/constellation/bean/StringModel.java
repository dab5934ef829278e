/*
 * Wrapper with one field; callers must decode data themselves before they use it.
 */
package com.talvavan.constellation.bean;

/**
 * 加密接口的外层，data 为加密后的内容
 */
public class StringModel {

    private String data;

    public String getData() {
        return data;
    }
}
