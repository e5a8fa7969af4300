// Plain stand-in for the XInstall install-attribution SDK: receives the install parameters.
package com.xinstall.listener;

import com.xinstall.model.XAppData;

public abstract class XInstallAdapter {
    public void onInstall(XAppData appData) {
    }
}
