package cn.evvonex.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import cn.evvonex.bean.UserBean;
import cn.evvonex.paras.GlobalInfo;

/**
 * Signed common parameters of the DuoYou requests.
 * <p>
 * Rule: take media_id, user_id and timestamp (seconds), sort them by key, write each as
 * "key=value&amp;", append APP_KEY, and sign = lowercase hex MD5 of that string (UTF-8), e.g.
 * md5("media_id=evvonex_media&amp;timestamp=1700000000&amp;user_id=7&amp;" + APP_KEY).
 * Parameters a caller adds to the map afterwards are not signed.
 */
public class SignUtil {

    private static final String MEDIA_ID = "evvonex_media";
    private static final String APP_KEY = "evvonex_duoyou_app_key";

    /**
     * A new mutable map holding media_id, user_id (current user id or ""), timestamp and sign.
     */
    public static Map<String, Object> getSignWithParams() {
        UserBean userBean = GlobalInfo.INSTANCE.getUserBean();
        String userId = userBean != null && userBean.getData() != null
                ? String.valueOf(userBean.getData().getId()) : "";
        Map<String, String> signed = new TreeMap<>();
        signed.put("media_id", MEDIA_ID);
        signed.put("user_id", userId);
        signed.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000L));
        Map<String, Object> params = new HashMap<>(signed);
        params.put("sign", sign(signed));
        return params;
    }

    /**
     * md5 of the sorted "k=v&amp;" pairs followed by APP_KEY.
     */
    private static String sign(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            builder.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        builder.append(APP_KEY);
        return md5(builder.toString());
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
