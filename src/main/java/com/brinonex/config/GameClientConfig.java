/*
 * Carries one gateway connection's host, port, token and key, plus the GameNetClientBoot that owns
 * the connection, so pipeline handlers can reach these settings. DispatchGameMessageHandler reads
 * boot when the channel goes inactive and calls doConnect on it. So boot has to be set before a
 * connection can drop, or the scheduled reconnect finds no boot.
 */
package com.brinonex.config;

import com.brinonex.net.GameNetClientBoot;

/**
 * 游戏网关连接配置，由 GameNetClientBoot.init 填充，并交给管道里的处理器。
 */
public class GameClientConfig {

    // 网关地址
    private String defaultGameGatewayHost;
    private int defaultGameGatewayPort;

    // 连接参数
    private String gatewayToken;
    private String rsaPrivateKey;

    // 断线后用它重新连接
    private GameNetClientBoot boot;

    public String getDefaultGameGatewayHost() {
        return defaultGameGatewayHost;
    }

    public void setDefaultGameGatewayHost(String defaultGameGatewayHost) {
        this.defaultGameGatewayHost = defaultGameGatewayHost;
    }

    public int getDefaultGameGatewayPort() {
        return defaultGameGatewayPort;
    }

    public void setDefaultGameGatewayPort(int defaultGameGatewayPort) {
        this.defaultGameGatewayPort = defaultGameGatewayPort;
    }

    public String getGatewayToken() {
        return gatewayToken;
    }

    public void setGatewayToken(String gatewayToken) {
        this.gatewayToken = gatewayToken;
    }

    public void setRsaPrivateKey(String rsaPrivateKey) {
        this.rsaPrivateKey = rsaPrivateKey;
    }

    public GameNetClientBoot getBoot() {
        return boot;
    }

    public void setBoot(GameNetClientBoot boot) {
        this.boot = boot;
    }
}
