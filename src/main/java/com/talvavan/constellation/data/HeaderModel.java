/*
 * Bean for a header row: an icon resource id, a name, a time string and a centering flag, each set
 * through a setter.
 */
package com.talvavan.constellation.data;

import java.io.Serializable;

/**
 * header界面
 */
public class HeaderModel implements Serializable {

    private static final long serialVersionUID = 3523502176394963345L;
    private int iconRes;
    private String name;
    /**
     * Held as text, so the time is neither formatted nor parsed here.
     */
    private String time;
    /**
     * False until setCenter(true) is called.
     */
    private boolean center;

    public int getIconRes() {
        return iconRes;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public boolean isCenter() {
        return center;
    }

    public void setCenter(boolean center) {
        this.center = center;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
