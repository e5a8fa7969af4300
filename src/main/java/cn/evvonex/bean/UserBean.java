package cn.evvonex.bean;

import cn.evvonex.base.BaseBean;

/**
 * The logged-in user, as the login calls answer it. Kept as JSON under "yuelangame_userinfo".
 */
public class UserBean extends BaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * id and token go with every call; phone is empty until one is bound; qudaoId is the install
     * channel.
     */
    public static class Data {
        private long id;
        private String token;
        private String name;
        private String phone;
        private int qudaoId;

        public long getId() {
            return id;
        }

        public String getToken() {
            return token;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public int getQudaoId() {
            return qudaoId;
        }
    }
}
