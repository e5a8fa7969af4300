// Plain stand-in for the Aliyun device-risk SDK: every session is valid (code 10000) with a new random token.
package net.security.device.api;

import java.util.UUID;

public class SecurityDevice {
    private static final SecurityDevice INSTANCE = new SecurityDevice();

    public static SecurityDevice getInstance() {
        return INSTANCE;
    }

    public SecuritySession getSession() {
        SecuritySession session = new SecuritySession();
        session.session = UUID.randomUUID().toString().replace("-", "");
        return session;
    }
}
