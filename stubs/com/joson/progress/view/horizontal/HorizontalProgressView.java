/*
 * Stand-in for the HorizontalProgressView of a progress views library: a view that keeps a
 * progress value from 0 to 100 and draws it as a filled part of a grey bar.
 */
package com.joson.progress.view.horizontal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class HorizontalProgressView extends View {

    private final Paint pincelFondo = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pincelBarra = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progreso;

    public HorizontalProgressView(Context context) {
        this(context, null);
    }

    public HorizontalProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pincelFondo.setColor(Color.LTGRAY);
        pincelBarra.setColor(Color.rgb(0x2E, 0x7D, 0x32));
    }

    /** The progress in percent; values outside 0..100 are drawn at the nearest end. */
    public void setProgress(float progreso) {
        this.progreso = Float.isNaN(progreso) ? 0 : Math.max(0, Math.min(100, progreso));
        invalidate();
    }

    /** The bar moves to a new value at once: there is no animation to time (callers pass 0). */
    public void setAnimTime(long milisegundos) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radio = getHeight() / 2f;
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radio, radio, pincelFondo);
        canvas.drawRoundRect(0, 0, getWidth() * progreso / 100, getHeight(), radio, radio, pincelBarra);
    }
}
