/*
 * Draws a full light-grey ring and, on top of it, a blue arc from the top whose sweep is progress
 * / max of 360 degrees. Each setter stores its value and calls invalidate, so the next onDraw
 * shows it.
 */
package com.zx.alldown.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** 圆环进度条：灰色圆环上用弧线表示 progress / max */
public class RoundProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress = 0;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a tenth of the width and the oval is inset by it, e.g. a 100 px square
        // gets a 10 px stroke and an oval from 10 to 90.
        float stroke = getWidth() / 10f;
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.parseColor("#ff5e9cff"));
        // -90 starts at the top. Progress 25 of 100 sweeps 90 degrees clockwise, and a max of 0 or
        // less draws no arc instead of dividing by zero.
        canvas.drawArc(oval, -90, max > 0 ? 360f * progress / max : 0, false, paint);
    }
}
