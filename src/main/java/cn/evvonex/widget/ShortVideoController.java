package cn.evvonex.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.evvonex.R;

import xyz.doikki.videoplayer.controller.BaseVideoController;

/**
 * Controller of the short-video feed. The page's own view (ShortVideoItemView) is added to it as a
 * control component for each page played.
 */
public class ShortVideoController extends BaseVideoController {

    public ShortVideoController(Context context) {
        super(context);
    }

    public ShortVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_short_video_controller;
    }

    /**
     * The feed plays on any network, without the mobile-data warning.
     */
    @Override
    public boolean showNetWarning() {
        return false;
    }
}
