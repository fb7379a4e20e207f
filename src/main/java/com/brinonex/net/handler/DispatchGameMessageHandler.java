/*
 * Inbound handler that takes gateway messages of type PUSH off the pipeline and hands them to
 * DispatchGameMessageService. Every other message is passed on unchanged. When the channel goes
 * inactive, it schedules a reconnect one second later through the boot held in GameClientConfig,
 * using the channel's own event loop. It still forwards the inactive event, so ResponseHandler and
 * later handlers see the loss too.
 */
package com.brinonex.net.handler;

import com.brinonex.config.GameClientConfig;
import com.brinonex.net.message.GameMessage;
import com.brinonex.net.service.DispatchGameMessageService;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

/**
 * 把网关推送(PUSH)交给 DispatchGameMessageService；断线后约 1 秒重新连接。
 */
public class DispatchGameMessageHandler extends ChannelInboundHandlerAdapter {

    private static final long RECONNECT_DELAY_MS = 1000;

    private final DispatchGameMessageService dispatchGameMessageService;
    private final GameClientConfig gameClientConfig;

    public DispatchGameMessageHandler(DispatchGameMessageService dispatchGameMessageService,
                                      GameClientConfig gameClientConfig) {
        this.dispatchGameMessageService = dispatchGameMessageService;
        this.gameClientConfig = gameClientConfig;
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        // A consumed PUSH is not forwarded; anything that is not a PUSH GameMessage, raw objects
        // included, continues down the pipeline.
        if (msg instanceof GameMessage && ((GameMessage) msg).getType() == GameMessage.PUSH) {
            dispatchGameMessageService.onPushMsg((GameMessage) msg);
        } else {
            ctx.fireChannelRead(msg);
        }
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        // 不直接重连：GameNetClientBoot.stop() 先关闭通道再关闭 EventLoopGroup，
        // 正在关闭的 group 会取消已排期的任务，所以主动 stop 不会触发重连。
        try {
            // The task runs on the channel's event loop after RECONNECT_DELAY_MS, so doConnect
            // starts from a loop thread rather than from inside this callback.
            ctx.channel().eventLoop().schedule(new Runnable() {
                @Override
                public void run() {
                    gameClientConfig.getBoot().doConnect();
                }
            }, RECONNECT_DELAY_MS, TimeUnit.MILLISECONDS);
        } catch (RejectedExecutionException e) {
            // group 已经关闭，不再重连
        }
        ctx.fireChannelInactive();
    }
}
