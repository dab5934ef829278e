/*
 * Holds one lazily created ShareManager for the process, whose only job is to hand out one
 * MessageHandler, made as a DefaultMessageHandler on first request.
 */
package com.velviria.core.share;

import com.velviria.core.action.messagehandle.DefaultMessageHandler;
import com.velviria.core.action.messagehandle.MessageHandler;

public class ShareManager {
    private static final int[] lock = new int[0];
    private MessageHandler handler;  // 消息处理接口
    private static ShareManager instance;

    private ShareManager() {
    }

    public static ShareManager getInstance() {
        // Double-checked creation: the outer test skips locking once the instance exists, and the
        // inner test stops a thread that waited on the lock from building a second one.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ShareManager();
                }
            }
        }
        return instance;
    }

    /***
     * 获取消息处理对象
     */
    public MessageHandler getHandler() {
        if (handler == null) {
            handler = new DefaultMessageHandler();
        }
        return handler;
    }

}
