/*
 * A CONFIRM message whose body is ConfirmBody serialised by Gson on every getBody call. So the
 * token set through getBodyObj() after construction is what EncodeHandler writes. With no token
 * set, Gson leaves the null field out and the body is {}.
 */
package com.brinonex.net.message.request;

import com.brinonex.net.message.GameMessage;
import com.google.gson.Gson;

/**
 * 连接成功后发给网关的 token 验证请求。消息体是 bodyObj 序列化后的 JSON。
 */
public class ConfirmMesgRequest extends GameMessage {

    private static final Gson GSON = new Gson();

    private final ConfirmBody bodyObj = new ConfirmBody();

    public ConfirmMesgRequest() {
        super(CONFIRM);
    }

    public ConfirmBody getBodyObj() {
        return bodyObj;
    }

    /** 发送时才序列化，所以之后对 bodyObj 的修改也会带上。 */
    @Override
    public String getBody() {
        return GSON.toJson(bodyObj);
    }

    /** 消息体：{"token":"..."} */
    public static class ConfirmBody {

        private String token;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
