/*
 * A single public static slot, null until assigned, that any code can read or replace.
 */
package com.velviria.core.action.messagehandle;

/**
 * The handler that the app gave PushManager; the dispatchers fall back to it.
 */
public class MessageHandlerHolder {

    public static MessageHandler handler;
}
