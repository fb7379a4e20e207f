/*
 * Value type for one gateway message: an int type, one of the three constants here, and a JSON
 * text body. The encoder reads the body through getBody, so a subclass such as ConfirmMesgRequest
 * can override it to build the body at send time. The decoder fills both fields through the
 * two-argument constructor.
 */
package com.brinonex.net.message;

/**
 * 网关消息：一个 int 类型加一段 JSON 文本的消息体。
 * 线上格式见 EncodeHandler：4 字节总长度(含自身) + 4 字节类型 + UTF-8 消息体。
 */
public class GameMessage {

    // 客户端发送网关 token
    public static final int CONFIRM = 1;
    // 网关对 token 的答复，消息体 {"code":200 或其他,"message":"..."}
    public static final int CONFIRM_RESPONSE = 2;
    // 网关推送的消息，消息体是推送的 JSON 文本
    public static final int PUSH = 3;

    private int type;
    private String body;

    public GameMessage(int type) {
        this.type = type;
    }

    public GameMessage(int type, String body) {
        this.type = type;
        this.body = body;
    }

    public int getType() {
        return type;
    }

    /** 消息体 JSON 文本，可能为 null（按空消息体发送）。 */
    public String getBody() {
        return body;
    }

    @Override
    public String toString() {
        return "GameMessage{type=" + type + ", body=" + body + "}";
    }
}
