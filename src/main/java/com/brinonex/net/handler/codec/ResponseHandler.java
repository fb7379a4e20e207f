/*
 * Catches the gateway's CONFIRM_RESPONSE messages and hands them to GameMessageService, which
 * turns them into the online callback; every other message goes on down the pipeline. On channel
 * loss it tells GameMessageService before forwarding the event. So the offline callback is posted
 * on every disconnect, whether the connection was stopped on purpose or lost.
 */
package com.brinonex.net.handler.codec;

import com.brinonex.net.message.GameMessage;
import com.brinonex.net.service.GameMessageService;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

/**
 * 处理网关对 token 的答复(CONFIRM_RESPONSE)，其他消息继续往下传。断线时通知 GameMessageService。
 */
public class ResponseHandler extends ChannelInboundHandlerAdapter {

    private final GameMessageService gameMessageService;

    public ResponseHandler(GameMessageService gameMessageService) {
        this.gameMessageService = gameMessageService;
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        if (msg instanceof GameMessage && ((GameMessage) msg).getType() == GameMessage.CONFIRM_RESPONSE) {
            gameMessageService.onConfirmResponse((GameMessage) msg);
        } else {
            ctx.fireChannelRead(msg);
        }
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        gameMessageService.onConnectionLost();
        ctx.fireChannelInactive();
    }
}
