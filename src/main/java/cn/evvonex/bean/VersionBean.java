package cn.evvonex.bean;

import cn.evvonex.base.BaseBean;

/**
 * Latest app version, the APK to update to and the support contacts.
 */
public class VersionBean extends BaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String kefu_qq;
        private String kefu_wechat;
        // a number, sent as a string
        private String android_version_code;
        private String android_apk_download_url;

        public String getKefu_qq() {
            return kefu_qq;
        }

        public String getKefu_wechat() {
            return kefu_wechat;
        }

        public String getAndroid_version_code() {
            return android_version_code;
        }

        public String getAndroid_apk_download_url() {
            return android_apk_download_url;
        }
    }
}
