package cn.evvonex.umeng;

import java.util.Map;

/**
 * The WeChat profile returned by the sign-in service.
 */
public class ThirdLoginData {
    private String openId;
    private String nickName;
    private String mGender;
    private String iconUrl;
    private String mUnionid;

    /**
     * Reads the profile map (keys openid, name, gender, iconurl, unionid).
     */
    public ThirdLoginData(Map<String, String> profile) {
        this.openId = profile.get("openid");
        this.nickName = profile.get("name");
        this.mGender = profile.get("gender");
        this.iconUrl = profile.get("iconurl");
        this.mUnionid = profile.get("unionid");
    }

    public String getOpenId() {
        return openId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getmGender() {
        return mGender;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getmUnionid() {
        return mUnionid;
    }
}
