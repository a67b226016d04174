/*
 * Draws five stars in code and keeps the rating clamped to the range 0–5. The star size is worked
 * out from the laid-out content box, and both drawing and touch use the same size and spacing.
 * Touches turn the x position into a fraction of stars, rounded up to the next half, and send it
 * through the same setter that programmatic calls use. The listener hears every set, with fromUser
 * telling the two apart.
 */
package com.ralsano.user.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five-star rating bar drawn in code. Ratings move in half-star steps when touched; touch is only
 * taken when a change listener is set or the view is clickable, so list rows stay display-only.
 */
public class SimpleRatingBar extends View {
    public interface OnRatingBarChangeListener {
        void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser);
    }

    private static final int NUMBER_OF_STARS = 5;
    private static final float STEP_SIZE = 0.5f;

    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStar = new Path();
    private float mRating;
    private int mFillColor = 0xFFFFB300;
    private int mBorderColor = 0xFFFFB300;
    private OnRatingBarChangeListener mListener;

    public SimpleRatingBar(Context context) {
        this(context, null);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFillPaint.setStyle(Paint.Style.FILL);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeJoin(Paint.Join.ROUND);
        mBorderPaint.setStrokeWidth(dp(1));
    }

    private float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }

    public float getRating() {
        return mRating;
    }

    public void setRating(float rating) {
        setRatingInternal(rating, false);
    }

    public void setRating(int rating) {
        setRatingInternal(rating, false);
    }

    private void setRatingInternal(float rating, boolean fromUser) {
        // Clamps before storing: setRating(7) stores 5 and setRating(-1) stores 0. The listener is
        // called even when the value does not change.
        mRating = Math.max(0f, Math.min(NUMBER_OF_STARS, rating));
        invalidate();
        if (mListener != null) mListener.onRatingChanged(this, mRating, fromUser);
    }

    public int getFillColor() {
        return mFillColor;
    }

    public void setFillColor(int fillColor) {
        mFillColor = fillColor;
        invalidate();
    }

    public int getBorderColor() {
        return mBorderColor;
    }

    public void setBorderColor(int borderColor) {
        mBorderColor = borderColor;
        invalidate();
    }

    public void setOnRatingBarChangeListener(OnRatingBarChangeListener listener) {
        mListener = listener;
    }

    private float spacing() {
        return dp(4);
    }

    private float starSize() {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // The star side is the smaller of the content height and a fifth of the width left after
        // four gaps. At density 1, a 130×18 box gives (130 − 16) / 5 = 22.8, so the side is 18.
        // Boxes that are too small give 0.
        return Math.max(0f, Math.min(h, (w - spacing() * (NUMBER_OF_STARS - 1)) / NUMBER_OF_STARS));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 18dp stars with 4dp gaps plus padding; resolveSize still yields to exact or
        // at-most specs from the parent.
        float size = dp(18);
        int w = (int) (size * NUMBER_OF_STARS + spacing() * (NUMBER_OF_STARS - 1)) + getPaddingLeft() + getPaddingRight();
        int h = (int) size + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    private void buildStar(float left, float top, float size) {
        mStar.reset();
        float cx = left + size / 2f, cy = top + size / 2f;
        // The outer radius is reduced by half the stroke so the border stays inside the square;
        // the inner points sit at 0.4 of the outer radius.
        float outer = size / 2f - mBorderPaint.getStrokeWidth() / 2f, inner = outer * 0.4f;
        for (int i = 0; i < 10; i++) {
            // Ten points 36° apart, starting straight up, alternate between outer tips and inner
            // corners.
            double angle = Math.toRadians(-90 + i * 36);
            float r = i % 2 == 0 ? outer : inner;
            float x = (float) (cx + r * Math.cos(angle));
            // Every point is moved down by a tenth of the outer radius.
            float y = (float) (cy + r * Math.sin(angle) + outer * 0.1f);
            if (i == 0) mStar.moveTo(x, y);
            else mStar.lineTo(x, y);
        }
        mStar.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = starSize();
        if (size <= 0) return;
        mFillPaint.setColor(mFillColor);
        mBorderPaint.setColor(mBorderColor);
        // Centres the row of stars vertically within the padded height.
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        for (int i = 0; i < NUMBER_OF_STARS; i++) {
            float left = getPaddingLeft() + i * (size + spacing());
            buildStar(left, top, size);
            // Fill fraction for star i. For a rating of 3.5, stars 0–2 get 1, star 3 gets 0.5 and
            // star 4 gets 0.
            float fraction = Math.max(0f, Math.min(1f, mRating - i));
            if (fraction > 0) {
                int save = canvas.save();
                // Clipping to the left part of the star's square gives half-filled stars; the
                // border below is drawn on every star.
                canvas.clipRect(left, top, left + size * fraction, top + size);
                canvas.drawPath(mStar, mFillPaint);
                canvas.restoreToCount(save);
            }
            canvas.drawPath(mStar, mBorderPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled, or with no listener and not clickable, the view falls back to default
        // handling and the rating stays as it is.
        if (!isEnabled() || (mListener == null && !isClickable())) return super.onTouchEvent(event);
        int action = event.getActionMasked();
        // Stops a scrolling parent from taking over a horizontal drag once the press starts.
        if (action == MotionEvent.ACTION_DOWN && getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float size = starSize();
                if (size <= 0) return true;
                float x = event.getX() - getPaddingLeft();
                float stars = 0;
                for (int i = 0; i < NUMBER_OF_STARS; i++) {
                    float left = i * (size + spacing());
                    // A touch past a star's right edge counts that star whole, a touch inside it
                    // counts the fraction, and a touch in a gap keeps the last whole count. With
                    // size 18 and spacing 4, x = 30 lies in star 1 (left 22): 1 + 8/18 ≈ 1.44.
                    if (x >= left + size) stars = i + 1;
                    else if (x > left) stars = i + (x - left) / size;
                }
                // Rounds up to the next half star: 1.44 / 0.5 = 2.89, which rounds up to 3, giving
                // 1.5. A touch at or left of the first star's edge gives 0.
                float rating = (float) Math.ceil(stars / STEP_SIZE) * STEP_SIZE;
                if (rating != mRating) setRatingInternal(rating, true);
                // The release also counts as a click, so click listeners and accessibility see it.
                if (action == MotionEvent.ACTION_UP) performClick();
                return true;
            default:
                return true;
        }
    }
}
