package com.talvavan.constellation.web;

import oms.mmc.web.MMCJsCallJava;

public class ConsJsCallJava extends MMCJsCallJava
{
    public ConsJsCallJava(oms.mmc.web.f bridge)
    {
        super(bridge);
    }
}
