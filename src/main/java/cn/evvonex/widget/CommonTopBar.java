/*
 * Title bar built from an inflated layout whose child views are looked up once in the constructor;
 * its setters change their text, images, visibility and click listeners. The left image and left
 * text share one wrapped listener that does nothing while the back image is hidden.
 */
package cn.evvonex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evvonex.R;

/**
 * Title bar: back image and text on the left, a title in the middle, and on the right a text
 * and a "close the web page" image.
 */
public class CommonTopBar extends RelativeLayout {
    private ImageView mImgLeft;
    private TextView mTvLeft;
    private TextView mTvMiddleTitle;
    private View mLlRight;
    private TextView mRightTxt;
    private ImageView mImgWebFinish;

    public CommonTopBar(Context context) {
        this(context, null);
    }

    public CommonTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this bar makes the layout's views its children, so the ids below must exist
        // in that layout.
        LayoutInflater.from(context).inflate(R.layout.layout_common_top_bar, this, true);
        mImgLeft = findViewById(R.id.img_left);
        mTvLeft = findViewById(R.id.tv_left);
        mTvMiddleTitle = findViewById(R.id.tv_middle_title);
        mLlRight = findViewById(R.id.ll_right);
        mRightTxt = findViewById(R.id.right_txt);
        mImgWebFinish = findViewById(R.id.img_web_finish);
    }

    /**
     * The back image and the left text share the listener; it acts only while the back image is
     * visible.
     */
    public void setOnLeftListener(View.OnClickListener listener) {
        // Visibility is checked at click time, so hiding the back image later disables both left
        // targets without removing the listener.
        View.OnClickListener left = v -> {
            if (isLeftImgVisible()) {
                listener.onClick(v);
            }
        };
        mImgLeft.setOnClickListener(left);
        mTvLeft.setOnClickListener(left);
    }

    public boolean isLeftImgVisible() {
        return mImgLeft.getVisibility() == View.VISIBLE;
    }

    public void setOnRightListener(View.OnClickListener listener) {
        // Only the right text receives this listener, not the rest of the right container.
        mRightTxt.setOnClickListener(listener);
    }

    public void setOnWebFinishListener(View.OnClickListener listener) {
        mImgWebFinish.setOnClickListener(listener);
    }

    public void setLeftTitle(String title) {
        mTvLeft.setText(title);
        // Setting a left title also shows the text, whatever its earlier visibility.
        mTvLeft.setVisibility(View.VISIBLE);
    }

    public void setMiddleTitle(int title) {
        // The int is a string resource id.
        mTvMiddleTitle.setText(title);
    }

    public void setMiddleTitle(String title) {
        mTvMiddleTitle.setText(title);
    }

    public String getTitle() {
        // Returns the middle title as plain text; an empty title gives "".
        return mTvMiddleTitle.getText().toString();
    }

    public void setRightLayoutVisibility(boolean visible) {
        // Hides or shows the whole right container, including the right text.
        mLlRight.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setWebFinishVisibility(boolean visible) {
        mImgWebFinish.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightBackgroundResource(int resId) {
        mRightTxt.setBackgroundResource(resId);
    }

    public void setRightTitle(String title) {
        mRightTxt.setText(title);
    }

    public void setRightTitle(int title) {
        mRightTxt.setText(title);
    }

    /**
     * Replaces the back image.
     */
    public void setLeftBackgroundResource(int resId) {
        mImgLeft.setImageResource(resId);
    }

    public void setLeftImgVisibility(boolean visible) {
        mImgLeft.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
