/*
 * Draws a circular progress arc. The constructor reads progress, stroke width and color from XML
 * attributes, or falls back to 0, 3 and a fixed default color, and builds one anti-aliased stroke
 * paint that every draw reuses. onDraw fits a centred square to the canvas and sweeps up to 315
 * degrees clockwise from the top, in proportion to progress. Each setter stores its value, updates
 * the paint where the paint uses it, and invalidates so the view redraws.
 */
package com.norvavel.xlistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import co.calvevio.parent.R;

/**
 * 自定义加载进度视图
 */
public class LoadingView extends View {
    
    private float progress;
    private float arcWidth;
    private int circleColor;

    private Paint mPaint;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int defaultColor = Color.parseColor("#00b2fa");

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.LoadingView);
            progress = a.getFloat(R.styleable.LoadingView_loadingView_progress, 0f);
            arcWidth = a.getFloat(R.styleable.LoadingView_loadingView_arcWidth, 3f);
            circleColor = a.getColor(R.styleable.LoadingView_loadingView_circleColor, defaultColor);
            a.recycle();
        } else {
            progress = 0f;
            arcWidth = 3f;
            circleColor = defaultColor;
        }

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(circleColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(arcWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = canvas.getWidth();
        int h = canvas.getHeight();

        // The square is inset by twice the stroke width so the stroke fits; e.g. a 100x80 canvas
        // with width 3 gives a 74-pixel square at left 13, top 3.
        float min = Math.min(w, h) - arcWidth * 2;
        float left = (w - min) / 2f;
        float top = (h - min) / 2f;
        RectF oval = new RectF(left, top, canvas.getWidth() - left,canvas.getHeight() - top);
        // Start angle 270 is the top of the circle; progress 1 sweeps 315 degrees and leaves a
        // gap, while 0.5 sweeps 157.5.
        canvas.drawArc(oval, 270, 315 * progress, false, mPaint);
    }
    
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setCircleColor(int color) {
        circleColor = color;
        mPaint.setColor(circleColor);
        invalidate();
    }

    public void setArcWidth(float arcWidth) {
        this.arcWidth = arcWidth;
        mPaint.setStrokeWidth(arcWidth);
        invalidate();
    }
}
