/*
 * Turns one complete frame into a GameMessage: it skips the 4-byte length, reads the 4-byte type
 * and decodes all remaining bytes as UTF-8 body text. The frame is already cut by a length-field
 * frame decoder that keeps the length bytes in the frame.
 */
package com.brinonex.net.handler.codec;

import com.brinonex.net.message.GameMessage;

import java.nio.charset.StandardCharsets;
import java.util.List;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.CorruptedFrameException;
import io.netty.handler.codec.MessageToMessageDecoder;

/**
 * 入站解码：LengthFieldBasedFrameDecoder 切好的一帧（长度字段仍在帧里）转成 GameMessage。
 */
public class DecodeHandler extends MessageToMessageDecoder<ByteBuf> {

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf frame, List<Object> out) throws Exception {
        // A frame shorter than HEADER_LENGTH (8) bytes cannot hold both the length and the type,
        // so it is rejected. A frame of exactly 8 bytes gives an empty body string.
        if (frame.readableBytes() < EncodeHandler.HEADER_LENGTH) {
            throw new CorruptedFrameException("frame too short: " + frame.readableBytes());
        }
        frame.skipBytes(4); // 长度字段，分帧时已经用过
        int type = frame.readInt();
        String body = frame.readCharSequence(frame.readableBytes(), StandardCharsets.UTF_8).toString();
        out.add(new GameMessage(type, body));
    }
}
