package cn.evvonex.bean;

import java.util.List;

import cn.evvonex.base.BaseBean;

/**
 * DuoYou home banner: one image per advertised game.
 */
public class DuoYouBannerBean extends BaseBean {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String title;
        // DuoYou game id, opened as "key_game_id" with gameplatform 1
        private long advert_id;
        private String image;

        public String getTitle() {
            return title;
        }

        public long getAdvert_id() {
            return advert_id;
        }

        public String getImage() {
            return image;
        }
    }
}
