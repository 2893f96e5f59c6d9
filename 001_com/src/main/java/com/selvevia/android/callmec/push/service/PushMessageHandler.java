/*
 * Receives framed packets from the push transport, parses the header and routes the body by
 * message id to a PacketCodec parser and then to a PushRemoteService callback. A general reply
 * whose reply id is 0x0103 reports the login result to the service. The server-list and
 * platform-message bodies are passed on as text to filterServers and dispatchMessage. A server
 * push is forwarded only when its control id is 0x0301, but it is acknowledged every time. After
 * any packet that has a body, the service's timeout is cancelled.
 */
package com.selvevia.android.callmec.push.service;

import com.selvevia.android.callmec.push.transport.Packet;
import com.selvevia.android.callmec.push.transport.PacketCodec;
import com.selvevia.android.callmec.push.transport.PacketListener;
import com.selvevia.android.callmec.util.AppLogger;

/**
 * 处理服务器通过二进制协议传送过来的消息
 */

public class PushMessageHandler implements PacketListener {

    private PushRemoteService service;

    public PushMessageHandler(PushRemoteService s) {
        this.service = s;
    }

    /**
     * Message ids without a case are ignored, although onPacket still cancels the timeout
     * afterwards.
     */
    private void dispatch(byte[] data, HeaderBean header) {
        BodyBean body = null;
        switch (header.msgId) {
            case 0x8001: { // 通用应答
                body = PacketCodec.parseUniversalReply(data);
                int replyId = body.msgId;
                if (replyId == 0x0103) {
                    // 登陆应答
                    byte result = body.result;
                    // Only result bytes 1 and 2 count as a successful login; any other value,
                    // including 0, is reported as a failure.
                    boolean loggedIn = result == 1 || result == 2;
                    service.onLoginResult(loggedIn);
                    AppLogger.logDebug("msgParser--", body.resultDesc
                            + (loggedIn ? "0x0103-->登陆成功" : "0x0103-->登陆失败"));
                } else if (replyId == 0x0105) {
                    AppLogger.logDebug("服务端响应心跳响应--", (int) body.heartBeat + "------0x0105-----");
                } else if (replyId == 0x0205) {
                    AppLogger.logDebug("0x0205上传坐标响应--", body.resultDesc);
                }
                AppLogger.logDebug("GMS服务器--",
                        "0x8001--应答ID--" + Integer.toHexString(replyId) + "-" + body.resultDesc);
                break;
            }
            case 0xB201:
                AppLogger.logDebug("msgParser--", "收到B201");
                body = PacketCodec.parseServerList(data);
                String resultDesc = body.resultDesc;
                service.filterServers(resultDesc);
                break;
            case 0xB203:
                AppLogger.logDebug("msgParser--", "收到B203");
                body = PacketCodec.parsePlatformMessage(data);
                String resultDescMess = body.resultDesc;
                service.dispatchMessage(resultDescMess);
                break;
            case 0x8500: // 服务器推送
                AppLogger.logDebug("msgParser--", "收到服务器推送0x8500");
                body = PacketCodec.parsePushMessage(data);
                if (body.controlId == 0x0301) {
                    service.onPushReceived(header, body);
                }
                // 给服务器回复一个应答
                byte[] responseData = PacketCodec.buildResponse(1,
                        header != null ? header.serilNum : 0, 0);

                // The acknowledgement carries the push's serial number and is sent for every
                // 0x8500, whatever its control id.
                service.sendRawPacket(responseData);
                break;
        }
    }

    @Override
    public void onPacket(Packet packet) {
        HeaderBean header = PacketCodec.parseHeader(packet.getHeader());
        byte[] data = packet.getBody();
        // A packet without a body is dropped before dispatch and does not cancel the timeout.
        if (data == null) {
            return;
        }
        dispatch(data, header);
        service.cancelTimeout();
    }
}
