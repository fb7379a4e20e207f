/*
 * Opens and keeps the client's Netty TCP connection to a game gateway. init copies the gateway
 * address, token and key into a GameClientConfig, then builds the bootstrap and channel pipeline
 * and connects. When a connect succeeds, the listener sends a confirm request carrying the gateway
 * token. When it fails, the listener posts another connect attempt 30 seconds later on an Android
 * Handler, up to five retries, and then resets the counter. init must run before doConnect or
 * stop, because both use fields it sets.
 */
package com.brinonex.net;

import android.os.Handler;

import com.brinonex.config.GameClientConfig;
import com.brinonex.net.handler.DispatchGameMessageHandler;
import com.brinonex.net.handler.codec.DecodeHandler;
import com.brinonex.net.handler.codec.EncodeHandler;
import com.brinonex.net.handler.codec.ResponseHandler;
import com.brinonex.net.message.request.ConfirmMesgRequest;
import com.brinonex.net.service.DispatchGameMessageService;
import com.brinonex.net.service.GameMessageService;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

public class GameNetClientBoot {

    private GameClientConfig gameClientConfig;
    private GameMessageService gameMessageService;
    private DispatchGameMessageService dispatchGameMessageService;

    private EventLoopGroup eventGroup;
    private Bootstrap bootstrap;
    private Channel channel;
    private Handler mHandler;
    private int connectCount;

    public void init(NetGatewayInfo gatewayInfo) {
        // The no-argument Handler binds to the calling thread's Looper, so init needs a thread
        // that has one, and the delayed reconnects run on that thread.
        mHandler = new Handler();

        gameClientConfig = new GameClientConfig();
        gameClientConfig.setDefaultGameGatewayHost(gatewayInfo.ip);
        gameClientConfig.setDefaultGameGatewayPort(gatewayInfo.port);
        gameClientConfig.setGatewayToken(gatewayInfo.token);
        gameClientConfig.setRsaPrivateKey(gatewayInfo.rsaPrivateKey);
        gameMessageService = GameMessageService.getInstance();
        dispatchGameMessageService = DispatchGameMessageService.getInstance();

        gameClientConfig.setBoot(this);
        this.onRequest();
    }

    private void onRequest() {
        this.eventGroup = new NioEventLoopGroup();
        this.bootstrap = new Bootstrap();
        this.bootstrap.channel(NioSocketChannel.class).group(this.eventGroup);
        this.bootstrap.option(ChannelOption.TCP_NODELAY, true);
        this.bootstrap.option(ChannelOption.SO_KEEPALIVE, true);
        this.bootstrap.option(ChannelOption.SO_TIMEOUT, 20);
        this.bootstrap.handler(new ChannelInitializer<SocketChannel>() {
            @Override
            protected void initChannel(SocketChannel socketChannel) throws Exception {
                // Inbound bytes pass through the frame decoder, then DecodeHandler,
                // ResponseHandler and the dispatch handler in that order, while EncodeHandler
                // handles only outbound writes. The frame decoder allows frames of up to 4 MiB and
                // reads a 4-byte length at offset 0 that counts itself, since the adjustment is -4
                // and nothing is stripped. For example, a length of 10 gives a 10-byte frame, 4
                // header bytes and 6 payload bytes, and DecodeHandler still sees the prefix.
                socketChannel.pipeline()
                             .addLast("EncodeHandler", new EncodeHandler(gameClientConfig))
                             .addLast(new LengthFieldBasedFrameDecoder(4194304, 0, 4, -4, 0))
                             .addLast("DecodeHandler", new DecodeHandler())
                             .addLast("responseHandler", new ResponseHandler(gameMessageService))
                             .addLast(new DispatchGameMessageHandler(dispatchGameMessageService, gameClientConfig));
            }
        });
        doConnect();
    }

    public void doConnect() {
        try {
            ChannelFuture channelFuture = bootstrap.connect(new InetSocketAddress(gameClientConfig.getDefaultGameGatewayHost(),
                    gameClientConfig.getDefaultGameGatewayPort()));
            // The channel is stored before the connect finishes so the listener and stop can use
            // it, and each reconnect replaces it.
            this.channel = channelFuture.channel();
            //添加监听器
            channelFuture.addListener(this.channelFutureListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ChannelFutureListener channelFutureListener = new ChannelFutureListener() {

        @Override
        public void operationComplete(ChannelFuture future) throws Exception {
            if (future.isSuccess()) {
                System.out.print("连接成功");
                //验证客户端和网关的token
                ConfirmMesgRequest confirmMesgRequest = new ConfirmMesgRequest();
                confirmMesgRequest.getBodyObj().setToken(gameClientConfig.getGatewayToken());
                // The request goes out through EncodeHandler, which receives the config with the
                // RSA key.
                channel.writeAndFlush(confirmMesgRequest);
            } else {
                //尝试5次重连
                if (connectCount<5) {
                    // The counter goes up only when a retry runs. Failures at counts 0 through 4
                    // each post a retry, and a failure at count 5 resets it to 0 without posting,
                    // so there are six attempts in all until doConnect is called again.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //重新连接
                            connectCount++;
                            doConnect();
                        }
                    }, 30000);
                } else {
                    // 如果超出重新连接次数，设置次数为0， 等待下一次重新连接
                    connectCount = 0;
                }

            }
        }
    };

    public void stop() {
        // The shutdown check makes repeated calls do nothing. shutdownGracefully waits for a quiet
        // period of 5 seconds, with a limit of 30 seconds.
        if (eventGroup != null && !eventGroup.isShutdown()) {
            // A reconnect still queued on the handler would connect on the shut-down group.
            mHandler.removeCallbacksAndMessages(null);
            channel.close();
            eventGroup.shutdownGracefully(5, 30, TimeUnit.SECONDS);
        }
    }
}
