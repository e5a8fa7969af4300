// Plain stand-in for the Pangle (CSJ) ad SDK: a blank splash ad, a plain coloured view that reports itself shown once attached and its countdown over 3 s later.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class TTSplashAd {
    private static final long COUNTDOWN_MS = 3000;

    private final View mSplashView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AdInteractionListener mListener;

    private final Runnable mShow = () -> {
        if (mListener != null) {
            mListener.onAdShow(getSplashView(), getInteractionType());
        }
    };
    private final Runnable mTimeOver = () -> {
        if (mListener != null) {
            mListener.onAdTimeOver();
        }
    };

    TTSplashAd(Context context) {
        mSplashView = new View(context) {
            // The caller adds the view before it sets the listener, so both callbacks are posted.
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                mHandler.post(mShow);
                mHandler.postDelayed(mTimeOver, COUNTDOWN_MS);
            }

            @Override
            protected void onDetachedFromWindow() {
                super.onDetachedFromWindow();
                mHandler.removeCallbacks(mShow);
                mHandler.removeCallbacks(mTimeOver);
            }
        };
        mSplashView.setBackgroundColor(Color.LTGRAY);
    }

    public View getSplashView() {
        return mSplashView;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        mListener = listener;
    }

    /** 2 opens a page in the browser; the placeholder never is a download ad (4). */
    public int getInteractionType() {
        return 2;
    }

    /** The placeholder downloads nothing, so the listener is never called. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
