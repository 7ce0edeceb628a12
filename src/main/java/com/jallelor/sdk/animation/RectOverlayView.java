/*
 * Draws up to four caller-supplied rectangles as 8-pixel outlines, each in its own colour. Setters
 * only store references, and refresh schedules the redraw. onDraw skips any rectangle still null
 * and paints green, red, blue, then magenta, so later outlines cover earlier ones.
 */
package com.jallelor.sdk.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class RectOverlayView extends View {
    private Rect redRect;
    private Rect magentaRect;
    private Rect blueRect;
    private Rect greenRect;
    private Paint redPaint;
    private Paint magentaPaint;
    private Paint bluePaint;
    private Paint greenPaint;

    public RectOverlayView(Context context) {
        super(context);
        // Every constructor must run initPaints, since onDraw uses the paints without null checks.
        initPaints();
    }

    public RectOverlayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public RectOverlayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Stroke style makes drawRect and drawCircle draw outlines, not fills; callers set the colour.
     */
    private static Paint createStrokePaint() {
        Paint paint = new Paint();
        paint.setStrokeWidth(8.0f);
        paint.setStyle(Paint.Style.STROKE);
        return paint;
    }

    private void initPaints() {
        greenPaint = createStrokePaint();
        greenPaint.setColor(Color.GREEN);

        redPaint = createStrokePaint();
        redPaint.setColor(Color.RED);

        magentaPaint = createStrokePaint();
        magentaPaint.setColor(Color.MAGENTA);

        bluePaint = createStrokePaint();
        bluePaint.setColor(Color.BLUE);
    }

    /**
     * Stores the reference only; nothing changes on screen until refresh or another invalidation,
     * and null hides this outline.
     */
    public final void setRedRect(Rect rect) {
        this.redRect = rect;
    }

    public final void setMagentaRect(Rect rect) {
        this.magentaRect = rect;
    }

    public final void setGreenRect(Rect rect) {
        this.greenRect = rect;
    }

    public final void setBlueRect(Rect rect) {
        this.blueRect = rect;
    }

    /**
     * invalidate schedules a later onDraw rather than drawing immediately.
     */
    public final void refresh() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (greenRect != null) {
            canvas.drawRect(greenRect, greenPaint);
            // A radius of 4 with an 8-pixel stroke spans 0 to 8 pixels from the centre, so the
            // centre mark renders as a solid dot about 16 pixels wide.
            canvas.drawCircle(greenRect.exactCenterX(), greenRect.exactCenterY(), 4.0f, greenPaint);
        }
        if (redRect != null) {
            canvas.drawRect(redRect, redPaint);
            canvas.drawCircle(redRect.exactCenterX(), redRect.exactCenterY(), 4.0f, redPaint);
        }
        if (blueRect != null) {
            canvas.drawRect(blueRect, bluePaint);
            canvas.drawCircle(blueRect.exactCenterX(), blueRect.exactCenterY(), 4.0f, bluePaint);
        }
        // Unlike the other three, magenta gets no centre dot.
        if (magentaRect != null) {
            canvas.drawRect(magentaRect, magentaPaint);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }
}
