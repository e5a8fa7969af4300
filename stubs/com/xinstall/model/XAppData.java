// Plain stand-in for the XInstall install-attribution SDK: the channel code and extra data of an install.
package com.xinstall.model;

import java.util.Map;

public class XAppData {
    private final String channelCode;
    private final Map<String, String> extraData;

    public XAppData(String channelCode, Map<String, String> extraData) {
        this.channelCode = channelCode;
        this.extraData = extraData;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public Map<String, String> getExtraData() {
        return extraData;
    }
}
