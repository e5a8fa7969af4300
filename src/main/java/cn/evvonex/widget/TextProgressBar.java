/*
 * Draws the bar as ProgressBar does, then writes the whole-number percentage of progress over max,
 * centred on the bar in 12 sp dark grey text.
 */
package cn.evvonex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar that draws its percentage in the middle.
 */
public class TextProgressBar extends ProgressBar {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mBounds = new Rect();

    public TextProgressBar(Context context) {
        this(context, null);
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        // The horizontal style attribute is passed as the default style, so the bar is horizontal
        // even when the layout sets no style.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        mPaint.setColor(Color.parseColor("#333333"));
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer arithmetic truncates: progress 37 of max 120 gives 3700 / 120 = 30%. Math.max
        // turns a max of 0 into 1, so there is no division by zero.
        String text = getProgress() * 100 / Math.max(getMax(), 1) + "%";
        mPaint.getTextBounds(text, 0, text.length(), mBounds);
        float x = (getWidth() - mBounds.width()) / 2f;
        // Text bounds are measured from the baseline, so subtracting their centre y puts the
        // middle of the text on the middle of the bar.
        float y = getHeight() / 2f - mBounds.centerY();
        canvas.drawText(text, x, y, mPaint);
    }
}
