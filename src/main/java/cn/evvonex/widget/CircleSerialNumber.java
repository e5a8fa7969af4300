/*
 * Text view that draws a circle in the colour its text had when created, filled with white text on
 * top once marked done, or outlined with the original text colour otherwise.
 */
package cn.evvonex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Step number in a circle. The circle takes the text colour given in the layout: filled (with white
 * text) when the step is done, outlined otherwise.
 */
public class CircleSerialNumber extends AppCompatTextView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Read once in the constructor, so the later switch to white text does not change the circle.
     */
    private int mCircleColor;
    private boolean mSolid;

    public CircleSerialNumber(Context context) {
        this(context, null);
    }

    public CircleSerialNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCircleColor = getCurrentTextColor();
        setGravity(Gravity.CENTER);
        // Two density-independent pixels, e.g. 6 px at density 3.
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setSolidBackground(boolean solid) {
        mSolid = solid;
        // Restores the colour captured at creation when the step goes back to outlined.
        setTextColor(solid ? Color.WHITE : mCircleColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = mPaint.getStrokeWidth();
        // Inset by the whole stroke so the outline stays inside the view: a 48×40 px view with a 4
        // px stroke gets radius 16.
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        mPaint.setColor(mCircleColor);
        // FILL_AND_STROKE keeps the filled circle the same outer size as the outlined one.
        mPaint.setStyle(mSolid ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
        // Drawn after the circle so the number sits on top of it.
        super.onDraw(canvas);
    }
}
