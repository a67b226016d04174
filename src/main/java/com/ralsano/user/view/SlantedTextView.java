/*
 * Paints a coloured diagonal band across the top-right square of side min(width, height), then
 * draws the view's own text rotated 45° along it. super.onDraw is never called, so the text
 * appears only on the band. The text size is capped temporarily to fit the band and put back
 * afterwards.
 */
package com.ralsano.user.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Corner tag: a coloured band running diagonally across the top-right corner, with the text drawn
 * along the band.
 */
public class SlantedTextView extends AppCompatTextView {
    private final Paint mBandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mBand = new Path();

    public SlantedTextView(Context context) {
        super(context);
        init();
    }

    public SlantedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mBandPaint.setColor(0xFFFF5722);
    }

    /**
     * This takes an int and only sets the band colour, not the view background; it returns this so
     * calls can be chained.
     */
    public SlantedTextView setBackground(int color) {
        mBandPaint.setColor(color);
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        float l = Math.min(w, h);
        // The band cuts 45% of the corner square's side off the top and right edges, so its
        // thickness across is d/√2.
        float d = l * 0.45f;
        mBand.reset();
        mBand.moveTo(w - l, 0);
        mBand.lineTo(w - l + d, 0);
        mBand.lineTo(w, l - d);
        mBand.lineTo(w, l);
        mBand.close();
        canvas.drawPath(mBand, mBandPaint);
        CharSequence text = getText();
        if (text == null || text.length() == 0) return;
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.setTextAlign(Paint.Align.CENTER);
        // Caps the text height at 70% of the band's thickness.
        float maxSize = (float) (d / Math.sqrt(2) * 0.7f);
        float oldSize = paint.getTextSize();
        paint.setTextSize(Math.min(oldSize, maxSize));
        // Approximate length of the band's centre line; text wider than 90% of it is scaled down
        // to fit.
        float bandLength = (float) ((l - d / 2) * Math.sqrt(2));
        float textWidth = paint.measureText(text, 0, text.length());
        if (textWidth > bandLength * 0.9f) paint.setTextSize(paint.getTextSize() * bandLength * 0.9f / textWidth);
        // Centre of the band. With l = 100, d = 45: cx = w − 38.75 and cy = 38.75.
        float cx = w - l / 2f + d / 4f;
        float cy = l / 2f - d / 4f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        int save = canvas.save();
        canvas.rotate(45, cx, cy);
        // Shifting the baseline by half of ascent plus descent centres the glyphs on cy.
        canvas.drawText(text, 0, text.length(), cx, cy - (fm.ascent + fm.descent) / 2f, paint);
        canvas.restoreToCount(save);
        // The paint belongs to the TextView, so its original size is restored for measuring and
        // layout.
        paint.setTextSize(oldSize);
    }
}
