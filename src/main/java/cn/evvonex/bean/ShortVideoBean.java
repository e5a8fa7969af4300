/*
 * Parsed short-video feed: a list of entries, each with its video source, HTML caption, like count
 * as text, and the poster's avatar and name.
 */
package cn.evvonex.bean;

import java.util.List;

import cn.evvonex.base.BaseBean;

/**
 * Short videos for the video feed.
 */
public class ShortVideoBean extends BaseBean {

    private List<VideoData> data;

    public List<VideoData> getData() {
        return data;
    }

    public static class VideoData {
        private String vedioSrc;
        // HTML text
        private String vedioContent;
        /**
         * The like count arrives as a string and is kept unparsed.
         */
        private String vedioLike;
        private String avatar;
        private String name;

        public String getVedioSrc() {
            return vedioSrc;
        }

        public String getVedioContent() {
            return vedioContent;
        }

        public String getVedioLike() {
            return vedioLike;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getName() {
            return name;
        }
    }
}
