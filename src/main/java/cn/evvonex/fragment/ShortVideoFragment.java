/*
 * Plays a vertically paged feed of short videos with one VideoView that moves into whichever page
 * is selected. initData binds the pager, builds the adapter over mVideoList and the player, and
 * fetches the first batch, which starts playback at position 0 once it arrives. Starting a drag on
 * the last item fetches another batch and appends it. The scroll state pauses or resumes
 * preloading around the playing position. Lifecycle and hide/show callbacks pause and resume the
 * player, and onDestroy releases it and clears the preload tasks.
 */
package cn.evvonex.fragment;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.evvonex.R;
import cn.evvonex.adapter.ShortVideoAdapter;
import cn.evvonex.base.BaseFragment;
import cn.evvonex.base.BaseObserver;
import cn.evvonex.base.BasePresenter;
import cn.evvonex.bean.ShortVideoBean;
import cn.evvonex.network.ServiceFactory;
import cn.evvonex.utils.CommonUtils;
import cn.evvonex.utils.cache.PreloadManager;
import cn.evvonex.widget.ShortVideoController;
import cn.evvonex.widget.ShortVideoRenderViewFactory;
import cn.evvonex.widget.VerticalViewPager;

import xyz.doikki.videoplayer.player.VideoView;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:主页短视频Fragment
 */
public class ShortVideoFragment extends BaseFragment {
    private static final String TAG = "ShortVideoFragment";
    private Unbinder mUnbinder;
    /**
     * Only appended to, one fetched batch at a time. Page positions index into it in startPlay.
     */
    private List<ShortVideoBean.VideoData> mVideoList = new ArrayList<>();
    private ShortVideoAdapter mShortVideoAdapter;
    private ShortVideoController mController;
    /**
     * Position of the page that holds the player. startPlay updates it only after playback starts.
     * It is used to skip reselecting the same page and as the centre for preloading.
     */
    private int mCurPos;
    @BindView(R.id.vvp)
    VerticalViewPager mViewPager;
    private VideoView mVideoView;
    /**
     * Blocks a second fetch while one is in flight. It is set before addData(false) and cleared on
     * both success and error.
     */
    private boolean mIsLoadingData;
    private PreloadManager mPreloadManager;
    /**
     * Tracks onHiddenChanged so that onResume does not restart a video on a hidden fragment.
     */
    private boolean isHidden;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_short_video;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initData() {
        mUnbinder = ButterKnife.bind(this, getLayout());
        initViewPager();
        initVideoView();
        //预加载管理器初始化
        mPreloadManager = PreloadManager.getInstance(CommonUtils.getContext());
        addData(true);
    }

    @Override
    protected void initView() {
        hideTitleBar();

    }

    /**
     * @Description: 初始化VideoView
     * @Param: []
     * @Return: void
     */
    private void initVideoView() {
        mVideoView = new VideoView(getActivity());
        // One player serves every page, so looping is set only once, here.
        mVideoView.setLooping(true);
        //使用自定义的ShortVideoRenderViewFactory来创建RenderView
        ShortVideoRenderViewFactory factory = ShortVideoRenderViewFactory.create();
        mVideoView.setRenderViewFactory(factory);
        mController = new ShortVideoController(getActivity());
        mVideoView.setVideoController(mController);
    }

    private void initViewPager() {
        // Keeps up to five pages on each side attached, which lets startPlay find the selected
        // page among the pager's children.
        mViewPager.setOffscreenPageLimit(5);
        mShortVideoAdapter = new ShortVideoAdapter(mVideoList);
        mViewPager.setAdapter(mShortVideoAdapter);
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            private boolean mIsReverseScroll;
            // mCurItem is the item that was current when the last drag began. mIsReverseScroll
            // tells the preloader whether the pager is moving toward lower positions.
            private int mCurItem;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                Logger.d("onPageScrolled:" + position + " mCurItem:" + mCurItem);
                if (position == mCurItem) {
                    return;
                }
                // For example, after a drag starts on item 4, a report for position 3 sets reverse
                // to true. Reports for position 4 are skipped.
                mIsReverseScroll = position < mCurItem;
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Selecting the page that is already playing does nothing.
                if (position == mCurPos) return;
                Logger.d("onPageSelected:" + position + " mCurItem:" + mCurItem);
                startPlay(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    mCurItem = mViewPager.getCurrentItem();
                    // A drag that starts on the last loaded item fetches more. With 10 videos
                    // loaded, that is item 9.
                    if ((mCurItem == mVideoList.size() - 1) && !mIsLoadingData) {
                        mIsLoadingData = true;
                        addData(false);
                        Logger.d("加载数据 mCurItem:" + mCurItem + "总个数：" + mVideoList.size());
                    }
                }
                Logger.d("onPageScrollStateChanged:" + "state " + state + " mCurItem:" + mCurItem);
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Preloading runs only while the pager is idle and pauses during dragging and
                    // settling. Both calls use the playing position and the scroll direction.
                    mPreloadManager.resumePreload(mCurPos, mIsReverseScroll);
                } else {
                    mPreloadManager.pausePreload(mCurPos, mIsReverseScroll);
                }
            }
        });
    }

    private void startPlay(int position) {
        // Looks through the attached page views for the one whose holder has this position. If
        // none is attached, nothing plays and mCurPos keeps its old value.
        int count = mViewPager.getChildCount();
        for (int i = 0; i < count; i++) {
            View itemView = mViewPager.getChildAt(i);
            ShortVideoAdapter.ViewHolder viewHolder = (ShortVideoAdapter.ViewHolder) itemView.getTag();
            if (viewHolder.mPosition != position) continue;
            // The player is stopped and removed from its old page before being added to the new
            // one, because a view can have only one parent.
            mVideoView.release();
            CommonUtils.removeViewFromParent(mVideoView);
            ShortVideoBean.VideoData videoBean = mVideoList.get(position);
            // The URL comes from the preload manager rather than directly from the video source.
            String playUrl = mPreloadManager.getPlayUrl(videoBean.getVedioSrc());
            Logger.d("ShortVideoFragment startPlay: " + "position: " + position + "  url: " + playUrl);
            //设置播放地址
            mVideoView.setUrl(playUrl);
            //将ControlComponent添加到控制器中
            mController.addControlComponent(viewHolder.mTikTokView, true);
            // Index 0 places the player beneath the page's other children.
            viewHolder.mPlayerContainer.addView(mVideoView, 0);
            mVideoView.start();
            mCurPos = position;
            break;
        }
    }

    public void addData(boolean isFirst) {
        addDisposable(ServiceFactory.getApiService().shortVideoData(), new BaseObserver<ShortVideoBean>() {
            @Override
            public void onSuccess(ShortVideoBean o) {
                Logger.e(TAG + "shortVideoData  onSuccess");
                if (o != null && o.getData() != null && o.getData().size() > 0) {
                    // Batches are appended and never replace earlier items, so positions already
                    // shown stay valid.
                    mVideoList.addAll(o.getData());
                    mShortVideoAdapter.notifyDataSetChanged();
                    if (isFirst) {
                        //如果是第一次添加数据，就开始播放
                        mViewPager.post(new Runnable() {
                            @Override
                            public void run() {
                                startPlay(0);
                            }
                        });
                    }
                }
                // Cleared even when the batch is empty, so the next drag on the last item retries.
                mIsLoadingData = false;
            }

            @Override
            public void onError(int code, String msg) {
                Logger.e(TAG + "shortVideoData  onSuccess");
                mIsLoadingData = false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment stays paused here. onHiddenChanged resumes it when the fragment is
        // shown.
        if (!isHidden) {
            if (mVideoView != null) {
                mVideoView.resume();
            }
        }
        Logger.e(TAG + "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mVideoView != null) {
            mVideoView.pause();
        }
        Logger.e(TAG + "onPause");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.e(TAG + "setUserVisibleHint");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHidden = hidden;
        if (hidden && mVideoView != null) {
            mVideoView.pause();
        } else if (!hidden && mVideoView != null) {
            mVideoView.resume();
        }
        Logger.e(TAG + "onHiddenChanged+" + hidden);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.e(TAG + "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) {
            mVideoView.release();
        }
        // Cancels any outstanding preload work along with releasing the player.
        mPreloadManager.removeAllPreloadTask();
        mUnbinder.unbind();
        Logger.e(TAG + "onDestroy");
    }
}
