/*
 * Picks a MessageHandler and calls the method that matches the action code. clicked is state set
 * beforehand with setClicked and stays until it is set again. When opening a url or module should
 * depend on a tap, the flag has to be set for each message before dispatch.
 */
package com.velviria.core.action.messagehandle;

import android.content.Context;
import android.text.TextUtils;

/**
 * Hands a message's action and its content to a MessageHandler. Screen-lock cards are kept or
 * dismissed as soon as a message comes; a url or module opens only when the user tapped it.
 */
public class ActionDispatcher {

    public static final String ACTION_OPEN_URL = "1";
    public static final String ACTION_OPEN_MODULE = "2";
    public static final String ACTION_URL_SCREEN_LOCK = "111";
    public static final String ACTION_MODULE_SCREEN_LOCK = "112";
    public static final String ACTION_DISMISS_SCREEN_LOCK = "113";

    private boolean clicked;
    private MessageHandler messageHandler;

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public void setMessageHandler(MessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    public void dispatch(Context context, String action, String actionContent) {
        // An empty action or null content does nothing, while empty content still goes through.
        if (TextUtils.isEmpty(action) || actionContent == null) {
            return;
        }
        // The handler set on this dispatcher comes first, then MessageHandlerHolder.handler; if
        // both are null, a new DefaultMessageHandler is made for this call only.
        MessageHandler handler = messageHandler != null ? messageHandler : MessageHandlerHolder.handler;
        if (handler == null) {
            handler = new DefaultMessageHandler();
        }
        // A String switch compares with equals, so the code must match exactly: "111" matches, "
        // 111" does not.
        switch (action) {
            case ACTION_URL_SCREEN_LOCK:
                handler.showUrlScreenLock(context, actionContent);
                break;
            case ACTION_MODULE_SCREEN_LOCK:
                handler.showModuleScreenLock(context, actionContent);
                break;
            case ACTION_DISMISS_SCREEN_LOCK:
                handler.dismissScreenLock(context, actionContent);
                break;
            case ACTION_OPEN_URL:
                if (clicked) {
                    handler.openUrl(context, actionContent);
                }
                break;
            case ACTION_OPEN_MODULE:
                if (clicked) {
                    handler.openModule(context, actionContent);
                }
                break;
            // An unknown action is ignored without any notice.
            default:
                break;
        }
    }
}
