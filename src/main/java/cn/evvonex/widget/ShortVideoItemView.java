package cn.evvonex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.evvonex.R;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;

import java.lang.ref.WeakReference;

/**
 * Overlay of one short-video page (title, author, likes, thumbnail). As a control component it
 * shows the thumbnail until the video plays, and a tap toggles play and pause.
 */
public class ShortVideoItemView extends FrameLayout implements IControlComponent {
    /**
     * The controller keeps every page view it is given, so only the one attached last (the page
     * holding the player) follows the play state.
     */
    private static WeakReference<ShortVideoItemView> sAttached;
    private ImageView mThumb;
    private ControlWrapper mControlWrapper;

    public ShortVideoItemView(@NonNull Context context) {
        this(context, null);
    }

    public ShortVideoItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShortVideoItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_short_video_item, this, true);
        mThumb = findViewById(R.id.iv_thumb);
        setOnClickListener(v -> {
            if (mControlWrapper != null) {
                mControlWrapper.togglePlay();
            }
        });
    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
        sAttached = new WeakReference<>(this);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
        if (sAttached == null || sAttached.get() != this) {
            return;
        }
        switch (playState) {
            case VideoView.STATE_IDLE:
                mThumb.setVisibility(VISIBLE);
                break;
            case VideoView.STATE_PLAYING:
                mThumb.setVisibility(GONE);
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }
}
