// Stand-in for the vendor's game gateway: the real game server cannot be had here, so this plain
// Netty server on 127.0.0.1 speaks the same frame format, checks gateway tokens and pushes messages.
package com.ld.sdk.stub;

import com.brinonex.config.GameClientConfig;
import com.brinonex.net.handler.codec.DecodeHandler;
import com.brinonex.net.handler.codec.EncodeHandler;
import com.brinonex.net.message.GameMessage;
import com.brinonex.net.message.request.ConfirmMesgRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.net.InetSocketAddress;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.group.ChannelGroup;
import io.netty.channel.group.DefaultChannelGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.util.concurrent.GlobalEventExecutor;

/**
 * Runs a loopback Netty server that writes frames with EncodeHandler and reads them with a
 * length-prefixed frame decoder and DecodeHandler, and answers only CONFIRM messages. A token
 * passed earlier to allowToken puts the channel in the online group and gets a 200 reply. A
 * missing, unknown or unparsable token gets a 401 reply, and the channel is closed once that reply
 * is written. start must run before push, dropAll or stop, and push and onlineCount count only
 * online channels that are still active.
 */
public class GatewayStandIn {

    private static final String ACCEPTED = "{\"code\":200,\"message\":\"online\"}";
    private static final String REFUSED = "{\"code\":401,\"message\":\"token refused\"}";

    private final Gson gson = new Gson();
    private final Set<String> allowedTokens = ConcurrentHashMap.newKeySet();
    // 所有连接 / 通过 token 验证的连接；关闭的通道会被 group 自动移除
    private final ChannelGroup connected = new DefaultChannelGroup(GlobalEventExecutor.INSTANCE);
    private final ChannelGroup online = new DefaultChannelGroup(GlobalEventExecutor.INSTANCE);

    private EventLoopGroup bossGroup;
    private EventLoopGroup workerGroup;
    private Channel serverChannel;
    private int port;

    public GatewayStandIn() {
    }

    /** Binds 127.0.0.1 on an ephemeral port and returns the port. */
    public int start() {
        bossGroup = new NioEventLoopGroup(1);
        workerGroup = new NioEventLoopGroup(2);
        ServerBootstrap bootstrap = new ServerBootstrap()
                .group(bossGroup, workerGroup)
                .channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline()
                          .addLast(new EncodeHandler(new GameClientConfig()))
                          .addLast(new LengthFieldBasedFrameDecoder(4194304, 0, 4, -4, 0))
                          .addLast(new DecodeHandler())
                          .addLast(new GatewayHandler());
                    }
                });
        serverChannel = bootstrap.bind(new InetSocketAddress("127.0.0.1", 0)).syncUninterruptibly().channel();
        port = ((InetSocketAddress) serverChannel.localAddress()).getPort();
        return port;
    }

    public int getPort() {
        return port;
    }

    public void stop() {
        if (serverChannel != null) {
            serverChannel.close().awaitUninterruptibly();
        }
        connected.close().awaitUninterruptibly();
        if (bossGroup != null) {
            bossGroup.shutdownGracefully(0, 2, TimeUnit.SECONDS).awaitUninterruptibly();
            workerGroup.shutdownGracefully(0, 2, TimeUnit.SECONDS).awaitUninterruptibly();
        }
    }

    /** The account-service stand-in calls this when it hands out a gateway token. */
    public void allowToken(String token) {
        allowedTokens.add(token);
    }

    /** Sends a PUSH with this body to every online channel; returns how many. */
    public int push(String body) {
        int count = 0;
        for (Channel ch : online) {
            if (ch.isActive()) {
                ch.writeAndFlush(new GameMessage(GameMessage.PUSH, body));
                count++;
            }
        }
        return count;
    }

    /** Closes every connected channel and waits for it (call from a test thread, not a Netty one). */
    public void dropAll() {
        connected.close().awaitUninterruptibly();
    }

    public int onlineCount() {
        int count = 0;
        for (Channel ch : online) {
            if (ch.isActive()) {
                count++;
            }
        }
        return count;
    }

    private class GatewayHandler extends SimpleChannelInboundHandler<GameMessage> {

        @Override
        public void channelActive(ChannelHandlerContext ctx) throws Exception {
            connected.add(ctx.channel());
            super.channelActive(ctx);
        }

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, GameMessage msg) {
            if (msg.getType() != GameMessage.CONFIRM) {
                return; // 其他消息不处理
            }
            String token = null;
            try {
                ConfirmMesgRequest.ConfirmBody body = gson.fromJson(msg.getBody(), ConfirmMesgRequest.ConfirmBody.class);
                token = body == null ? null : body.getToken();
            } catch (JsonParseException e) {
                // 无法解析，按错误 token 处理
            }
            if (token != null && allowedTokens.contains(token)) {
                online.add(ctx.channel());
                ctx.writeAndFlush(new GameMessage(GameMessage.CONFIRM_RESPONSE, ACCEPTED));
            } else {
                ctx.writeAndFlush(new GameMessage(GameMessage.CONFIRM_RESPONSE, REFUSED))
                   .addListener(ChannelFutureListener.CLOSE);
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            ctx.close();
        }
    }
}
