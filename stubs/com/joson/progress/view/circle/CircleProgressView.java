/*
 * Stand-in for the CircleProgressView of a progress views library: a view that keeps a progress
 * value from 0 to 100 and draws it as an arc on a grey ring, with the percentage in the middle.
 */
package com.joson.progress.view.circle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {

    private final Paint pincelFondo = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pincelArco = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pincelTexto = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF area = new RectF();
    private float progreso;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float densidad = getResources().getDisplayMetrics().density;
        pincelFondo.setStyle(Paint.Style.STROKE);
        pincelFondo.setStrokeWidth(6 * densidad);
        pincelFondo.setColor(Color.LTGRAY);
        pincelArco.setStyle(Paint.Style.STROKE);
        pincelArco.setStrokeWidth(6 * densidad);
        pincelArco.setStrokeCap(Paint.Cap.ROUND);
        pincelArco.setColor(Color.rgb(0x2E, 0x7D, 0x32));
        pincelTexto.setTextAlign(Paint.Align.CENTER);
        pincelTexto.setTextSize(14 * densidad);
        pincelTexto.setColor(Color.GRAY);
    }

    /** The progress in percent; values outside 0..100 are drawn at the nearest end. */
    public void setProgress(float progreso) {
        this.progreso = Float.isNaN(progreso) ? 0 : Math.max(0, Math.min(100, progreso));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float borde = pincelArco.getStrokeWidth();
        area.set(borde, borde, getWidth() - borde, getHeight() - borde);
        canvas.drawOval(area, pincelFondo);
        canvas.drawArc(area, -90, 360 * progreso / 100, false, pincelArco);
        float centroTexto = getHeight() / 2f - (pincelTexto.descent() + pincelTexto.ascent()) / 2;
        canvas.drawText(Math.round(progreso) + "%", getWidth() / 2f, centroTexto, pincelTexto);
    }
}
