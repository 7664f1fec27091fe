/*
 * Paints a flat horizontal progress bar. The whole bounds are filled with the background colour,
 * then a left-aligned strip in the progress colour is drawn over it. The strip's width is the
 * progress fraction times the canvas width, and each setProgress call requests a redraw.
 */
package adm.downloadmanager.pro.android.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class ProgressDrawable extends Drawable {

    private float progress = 0.0f;
    private int backgroundColor;
    private int progressColor;

    public ProgressDrawable(int backgroundColor, int progressColor) {
        this.backgroundColor = backgroundColor;
        this.progressColor = progressColor;
    }

    /**
     * Takes colour resource ids rather than colour values and resolves them through the context's
     * resources.
     */
    public ProgressDrawable(Context context, int backgroundColor, int progressColor) {
        this(context.getResources().getColor(backgroundColor), context.getResources().getColor(progressColor));
    }

    /**
     * Expects a fraction from 0 to 1, and invalidateSelf() schedules a fresh draw().
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {

        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();

        Paint bgPaint = new Paint();
        bgPaint.setColor(backgroundColor);

        canvas.drawRect(0, 0, canvasWidth, canvasHeight, bgPaint);

        bgPaint.setColor(progressColor);
        // The cast truncates, so a progress of 0.255 on a canvas 400 pixels wide gives a strip of
        // 102 pixels.
        int width = (int) (progress * canvasWidth);
        canvas.drawRect(0, 0, width, canvasHeight, bgPaint);

    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
