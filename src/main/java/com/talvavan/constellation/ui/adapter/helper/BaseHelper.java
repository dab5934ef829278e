package com.talvavan.constellation.ui.adapter.helper;

/**
 * UI帮助类基类
 */
public class BaseHelper {
}
