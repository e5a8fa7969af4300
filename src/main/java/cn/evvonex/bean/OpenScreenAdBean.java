package cn.evvonex.bean;

import java.util.List;

import cn.evvonex.base.BaseBean;

/**
 * Splash-screen image ads; the first one is shown.
 */
public class OpenScreenAdBean extends BaseBean {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String imgUrl;
        // page opened when the image is tapped
        private String openUrl;

        public String getImgUrl() {
            return imgUrl;
        }

        public String getOpenUrl() {
            return openUrl;
        }
    }
}
