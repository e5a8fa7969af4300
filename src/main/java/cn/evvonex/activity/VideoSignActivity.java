/*
 * Loads a reward video for the ad slot, shows it as soon as it loads and waits for the reward
 * check. Every exit ends in finish: a load or playback error, a close before any reward, or the
 * sign request's success or failure. Once onRewardVerify reports a verified reward, isRewarded
 * stops onAdClose from finishing. The screen then stays open until videoSign's answer has been
 * handled.
 */
package cn.evvonex.activity;

import android.os.Bundle;
import android.text.TextUtils;

import cn.evvonex.R;
import cn.evvonex.base.BaseObserver;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.base.BaseTitleActivity;
import cn.evvonex.bean.UserBean;
import cn.evvonex.bean.VideoSignRewardsBean;
import cn.evvonex.event.RxbusEvent;
import cn.evvonex.network.ServiceFactory;
import cn.evvonex.paras.GlobalInfo;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.utils.RxBus;
import cn.evvonex.utils.TTAdManagerHolder;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.orhanobut.logger.Logger;

/**
 * Video sign-in: plays a reward video, and once the reward is earned records a sign of the
 * "sign_type" slot on the server, posts the VideoSignRewardsBean and then an RxbusEvent of type 4,
 * and finishes. "sign_type" arrives as an int (AllGamesFragment) or a String (HomeWebViewPresenter).
 */
public class VideoSignActivity extends BaseTitleActivity {
    private static final String TAG = "VideoSignActivity";
    // Reward-video ad slot.
    private static final String REWARD_CODE_ID = "945000001";
    /**
     * Slot number sent to the server's videoSign. It is parsed once in afterCreate.
     */
    private int signType;
    /**
     * Set once the reward is earned; the sign request then decides when to finish.
     */
    private boolean isRewarded;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_video_sign;
    }

    @Override
    protected int getPageTitle() {
        return 0;
    }

    @Override
    protected void afterCreate() {
        hideTitleBar();
        Bundle extras = getIntent().getExtras();
        Object type = extras == null ? null : extras.get("sign_type");
        // An Integer is used as is; anything else goes through its string form. So a String such
        // as "2" parses to 2, while a missing extra becomes "null" and parseInt throws
        // NumberFormatException.
        signType = type instanceof Integer ? (Integer) type : Integer.parseInt(String.valueOf(type));
        loadRewardVideo();
    }

    private void loadRewardVideo() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(REWARD_CODE_ID)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        TTAdManagerHolder.get().createAdNative(this).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Logger.e(TAG + " loadRewardVideoAd onError:" + code + " " + message);
                CommonUtils.showShortToast("视频加载失败");
                // Without a video there is no way to earn the reward, so the screen closes at
                // once.
                finish();
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onAdVideoBarClick() {
                    }

                    @Override
                    public void onAdClose() {
                        // Closed without the reward: nothing to record.
                        if (!isRewarded) {
                            finish();
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onVideoError() {
                        CommonUtils.showShortToast("视频播放失败");
                        finish();
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        Logger.d(TAG + " onRewardVerify:" + rewardVerify);
                        // An unverified reward changes nothing: isRewarded stays false, so a later
                        // close just finishes.
                        if (rewardVerify) {
                            // Set before the request starts. Otherwise a close arriving while
                            // videoSign is running would finish the screen, and onDestroy would
                            // dispose the request.
                            isRewarded = true;
                            videoSign();
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });
                // The listener is attached before the ad is shown, so it is in place for the first
                // callback.
                ad.showRewardVideoAd(VideoSignActivity.this);
            }

            @Override
            public void onRewardVideoCached() {
            }
        });
    }

    private void videoSign() {
        UserBean.Data user = GlobalInfo.INSTANCE.getUserBean().getData();
        // Each verified reward starts one sign request for signType with the current user's token
        // and id.
        addDisposable(ServiceFactory.getApiService().videoSign(user.getToken(), user.getId(), signType),
                new BaseObserver<VideoSignRewardsBean>() {
                    @Override
                    public void onSuccess(VideoSignRewardsBean bean) {
                        // The reward first, then type 4, which shows the success animation.
                        RxBus.getInstance().post(bean);
                        RxBus.getInstance().post(new RxbusEvent<>(4));
                        finish();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        CommonUtils.showShortToast(TextUtils.isEmpty(msg) ? "签到失败" : msg);
                        // On failure nothing is posted, so listeners get neither the reward nor
                        // type 4.
                        finish();
                    }
                });
    }
}
