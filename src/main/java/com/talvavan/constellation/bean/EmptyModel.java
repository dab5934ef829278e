/*
 * A Serializable marker with no fields that carries nothing but its class.
 */
package com.talvavan.constellation.bean;

import java.io.Serializable;

/**
 * 用于传递空数据
 */
public class EmptyModel implements Serializable {
    private static final long serialVersionUID = -5106404126153450077L;
}
