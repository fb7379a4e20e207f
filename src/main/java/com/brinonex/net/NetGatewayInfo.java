/*
 * Public fields for gateway address and credentials; init copies all except id.
 */
package com.brinonex.net;

public class NetGatewayInfo {

    // 网关信息
    public int id;
    public String ip;
    public int port;

    // 连接参数
    public String token;
    public String rsaPrivateKey;

}
