/*
 * Receives every call of the second JS interface as one JSON message.
 */
package oms.mmc.web;

/**
 * The single entry of the second JS interface: a JSON message naming the method, its params and
 * the page's callback id.
 */
public interface JsCallBackV2 {

    void postMessage(String message);
}
