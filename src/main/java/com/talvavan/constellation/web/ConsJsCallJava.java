/*
 * Wraps a JsBridge in the object that WebViewFragment exposes to page scripts.
 */
package com.talvavan.constellation.web;

import oms.mmc.web.JsBridge;
import oms.mmc.web.MMCJsCallJava;

public class ConsJsCallJava extends MMCJsCallJava
{
    public ConsJsCallJava(JsBridge bridge)
    {
        super(bridge);
    }
}
