// Plain stand-in for the Aliyun device-risk SDK: a session token and its result code (10000 means success).
package net.security.device.api;

public class SecuritySession {
    public int code = 10000;
    public String session;
}
