// Stands in for OkGo 3 (com.lzy.okgo), which no package registry serves.
package com.lzy.okgo.model;

/** How far a download has got. */
public class Progress {

    /** 0 to 1. */
    public float fraction;
}
