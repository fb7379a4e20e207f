/*
 * Writes each outbound GameMessage as one self-describing frame that DecodeHandler can read back:
 * the big-endian total length, the type, then the body bytes. The body comes from getBody at write
 * time.
 */
package com.brinonex.net.handler.codec;

import com.brinonex.config.GameClientConfig;
import com.brinonex.net.message.GameMessage;

import java.nio.charset.StandardCharsets;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

/**
 * 出站编码：4 字节总长度(大端，含长度字段本身) + 4 字节类型 + UTF-8 JSON 消息体。
 */
public class EncodeHandler extends MessageToByteEncoder<GameMessage> {

    // 长度字段 + 类型字段
    static final int HEADER_LENGTH = 8;

    // 管道把配置传进来；目前的明文格式用不到它
    private final GameClientConfig gameClientConfig;

    public EncodeHandler(GameClientConfig gameClientConfig) {
        this.gameClientConfig = gameClientConfig;
    }

    @Override
    protected void encode(ChannelHandlerContext ctx, GameMessage msg, ByteBuf out) throws Exception {
        String body = msg.getBody();
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        // The length counts the 8 header bytes as well. A 2-byte body "{}" gives a length field of
        // 10 and 10 bytes on the wire. A null body is sent as length 8 with no body bytes.
        out.writeInt(HEADER_LENGTH + bytes.length);
        out.writeInt(msg.getType());
        out.writeBytes(bytes);
    }
}
