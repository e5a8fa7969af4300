package cn.evvonex.network;

import java.util.Map;

import cn.evvonex.base.BaseBean;
import cn.evvonex.bean.CaptchaBean;
import cn.evvonex.bean.DuoYouBannerBean;
import cn.evvonex.bean.DuoYouGamesBean;
import cn.evvonex.bean.ExchangeHistoryBean;
import cn.evvonex.bean.GameListBean;
import cn.evvonex.bean.InviteFriendsIncomeListBean;
import cn.evvonex.bean.OpenScreenAdBean;
import cn.evvonex.bean.ParticipationRecordBean;
import cn.evvonex.bean.ShortVideoBean;
import cn.evvonex.bean.SignInDataBean;
import cn.evvonex.bean.UserBean;
import cn.evvonex.bean.VersionBean;
import cn.evvonex.bean.VideoSignRewardsBean;
import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Every server call the app makes. Calls without arguments are GET api/<method>, and most others
 * are form POSTs to api/<method>; uploadImage posts a raw body, and getBanner is a GET to
 * duoyou/getBanner with query parameters. Every answer carries code and msg; untyped answers are
 * Object.
 */
public interface ApiService {

    /** Uploads the device ids and the install channel for push. */
    @FormUrlEncoded
    @POST("api/aliyunPushUpdate")
    Observable<BaseBean> aliyunPushUpdate(@Field("token") String token, @Field("id") long id,
                                          @Field("pushId") String pushId, @Field("deviceIds") String deviceIds,
                                          @Field("systemModel") String systemModel,
                                          @Field("systemVersion") String systemVersion,
                                          @Field("installUo") String installUo);

    /** Sends the device-risk session of the current user. */
    @FormUrlEncoded
    @POST("api/getSecuritySession")
    Observable<BaseBean> getSecuritySession(@Field("session") String session, @Field("token") String token,
                                            @Field("id") long id);

    /** Latest app version, the APK to update to and the support contacts. */
    @GET("api/getVersionInfo")
    Observable<VersionBean> getVersionInfo();

    /** Splash-screen image ad of the given type and slot name. */
    @FormUrlEncoded
    @POST("api/openScreenAd")
    Observable<OpenScreenAdBean> openScreenAd(@Field("type") int type, @Field("adType") String adType);

    /** Logs in with phone number and password. */
    @FormUrlEncoded
    @POST("api/phoneNumberPasswordLogin")
    Observable<UserBean> phoneNumberPasswordLogin(@Field("uuid") String uuid, @Field("platform") String platform,
                                                  @Field("phone") String phone, @Field("pwd") String pwd);

    /** Sends an SMS code to the phone. */
    @FormUrlEncoded
    @POST("api/getCaptcha")
    Observable<CaptchaBean> getCaptcha(@Field("phone") String phone);

    /** Logs in with a WeChat profile and/or a phone and SMS code (code 1100: no phone bound). */
    @FormUrlEncoded
    @POST("api/wechatLogin")
    Observable<UserBean> wechatLogin(@FieldMap Map<String, Object> params);

    /** Sends an SMS code through the second (Aliyun) channel. */
    @FormUrlEncoded
    @POST("api/getaliyunCaptcha")
    Observable<CaptchaBean> getaliyunCaptcha(@Field("phone") String phone);

    /** Logs in as a guest bound to the device id. */
    @FormUrlEncoded
    @POST("api/loginByTourist")
    Observable<UserBean> loginByTourist(@Field("uuid") String uuid, @Field("platform") String platform);

    /** Logs in with phone number and SMS code. */
    @FormUrlEncoded
    @POST("api/loginByCaptcha")
    Observable<UserBean> loginByCaptcha(@Field("uuid") String uuid, @Field("platform") String platform,
                                        @Field("phone") String phone, @Field("captcha") String captcha);

    /** Whether a phone must be bound, for the install channel (data.isBindPhone). */
    @FormUrlEncoded
    @POST("api/forceBindingPhone")
    Observable<Object> forceBindingPhone(@Field("installParam") String installParam);

    /** Whether the current user must bind a phone (data.isBindPhone). */
    @FormUrlEncoded
    @POST("api/forceBindingPhone")
    Observable<Object> forceBindingPhone(@Field("token") String token, @Field("id") long id);

    /** Short videos for the video feed. */
    @GET("api/shortVideoData")
    Observable<ShortVideoBean> shortVideoData();

    /** One page of the user's invite income records. */
    @FormUrlEncoded
    @POST("api/tuiguangReward")
    Observable<InviteFriendsIncomeListBean> tuiguangReward(@Field("token") String token, @Field("id") long id,
                                                           @Field("page") int page);

    /** The app's own game list. */
    @FormUrlEncoded
    @POST("api/allGamesList")
    Observable<GameListBean> allGamesList(@Field("token") String token, @Field("id") long id);

    /** Latest withdrawals shown in the marquee. */
    @FormUrlEncoded
    @POST("api/withdrawalSuccessDisplay")
    Observable<ExchangeHistoryBean> withdrawalSuccessDisplay(@Field("token") String token, @Field("id") long id);

    /** The two video sign-in slots with their limits and coins. */
    @FormUrlEncoded
    @POST("api/signInData")
    Observable<SignInDataBean> signInData(@Field("token") String token, @Field("id") long id);

    /** Whether the newcomer benefits button shows (data.openFuli). */
    @FormUrlEncoded
    @POST("api/showNewcomerBenefits")
    Observable<Object> showNewcomerBenefits(@Field("token") String token, @Field("id") long id);

    /** Uploads an image; the answer is a top-level {"url": ...}. */
    @POST("api/uploadImage")
    Observable<Object> uploadImage(@Body RequestBody body);

    /** Signs in after the reward video of the given sign slot type; answers the reward. */
    @FormUrlEncoded
    @POST("api/videoSign")
    Observable<VideoSignRewardsBean> videoSign(@Field("token") String token, @Field("id") long id,
                                               @Field("type") int type);

    /** Checks a phone's SMS code before login; answers data.bindPhoneToken. */
    @FormUrlEncoded
    @POST("api/checkBindPhone")
    Observable<Object> checkBindPhone(@Field("phone") String phone, @Field("captcha") String captcha);

    /** Binds a phone to the current user; answers the updated user. */
    @FormUrlEncoded
    @POST("api/bindPhone")
    Observable<UserBean> bindPhone(@Field("token") String token, @Field("id") long id,
                                   @Field("phone") String phone, @Field("captcha") String captcha);

    /** The app's games whose name matches the keyword. */
    @FormUrlEncoded
    @POST("api/searchGames")
    Observable<GameListBean> searchGames(@Field("token") String token, @Field("id") long id,
                                         @Field("keyword") String keyword);

    /** DuoYou games of one home tab (type 0-3). */
    @FormUrlEncoded
    @POST("api/duoyouGameList")
    Observable<DuoYouGamesBean> duoyouGameList(@Field("token") String token, @Field("id") long id,
                                               @Field("type") int type);

    /** Games the user has taken part in. */
    @FormUrlEncoded
    @POST("api/participationRecord")
    Observable<ParticipationRecordBean> participationRecord(@Field("token") String token, @Field("id") long id);

    /** The user's Alipay id for withdrawal (data.alipayId). */
    @FormUrlEncoded
    @POST("api/getAlipayId")
    Observable<Object> getAlipayId(@Field("token") String token, @Field("id") long id);

    /** DuoYou banner, with the signed common parameters of SignUtil. */
    @GET("duoyou/getBanner")
    Observable<DuoYouBannerBean> getBanner(@QueryMap Map<String, Object> params);
}
