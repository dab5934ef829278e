/*
 * An ActionDispatcher that is marked clicked from construction on, and whose setHandler forwards
 * to setMessageHandler; NotificationBuilder's ClickReceiver builds one per tap.
 */
package com.velviria.core.action.messagehandle;

/**
 * ActionDispatcher for a tap that the user made (a launch image), so urls and modules open.
 */
public class MessageDispatcher extends ActionDispatcher {

    public MessageDispatcher() {
        setClicked(true);
    }

    public void setHandler(MessageHandler handler) {
        setMessageHandler(handler);
    }
}
