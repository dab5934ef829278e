package com.velviria.core.action.messagehandle;

/**
 * 默认的消息处理：没有设置其它处理器时使用
 */
public class DefaultMessageHandler extends BaseMessageHandler {
}
