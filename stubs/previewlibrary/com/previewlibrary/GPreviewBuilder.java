// Stand-in for ZoomPreviewPicture (com.previewlibrary): full-screen image preview in a Dialog with a ViewPager of PhotoViews, not the real library.
package com.previewlibrary;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.PhotoView;
import com.previewlibrary.enitity.IThumbViewInfo;
import com.previewlibrary.loader.MySimpleTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * Chained setters only record the settings, and start reads them once. The library's start
 * launches its own preview Activity through an Intent, but this stub builds everything inside the
 * calling Activity.
 */
public final class GPreviewBuilder {
    public enum IndicatorType {
        Dot, Number
    }

    private final Activity activity;
    private final List<IThumbViewInfo> data = new ArrayList<>();
    private int currentIndex;
    private boolean singleFling;
    private boolean drag;
    private IndicatorType type = IndicatorType.Dot;

    private GPreviewBuilder(Activity activity) {
        this.activity = activity;
    }

    public static GPreviewBuilder from(@NonNull Activity activity) {
        return new GPreviewBuilder(activity);
    }

    public <T extends IThumbViewInfo> GPreviewBuilder setData(@NonNull List<T> list) {
        data.clear();
        data.addAll(list);
        return this;
    }

    public GPreviewBuilder setCurrentIndex(int index) {
        currentIndex = index;
        return this;
    }

    public GPreviewBuilder setSingleFling(boolean singleFling) {
        this.singleFling = singleFling;
        return this;
    }

    public GPreviewBuilder setDrag(boolean drag) {
        this.drag = drag;
        return this;
    }

    public GPreviewBuilder setType(@NonNull IndicatorType type) {
        this.type = type;
        return this;
    }

    /**
     * The preview opens at once, without the library's zoom-in animation from each thumbnail's
     * on-screen bounds, because the items here carry only a URL.
     */
    public void start() {
        if (data.isEmpty() || activity.isFinishing()) return;
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        final int count = data.size();
        final ViewPager pager = new ViewPager(activity);
        final TextView number = new TextView(activity);
        number.setTextColor(Color.WHITE);
        number.setTextSize(16);
        final LinearLayout dots = new LinearLayout(activity);
        final float density = activity.getResources().getDisplayMetrics().density;
        for (int i = 0; i < count && type == IndicatorType.Dot && count > 1; i++) {
            View dot = new View(activity);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (7 * density), (int) (7 * density));
            lp.leftMargin = lp.rightMargin = (int) (4 * density);
            dots.addView(dot, lp);
        }
        pager.setAdapter(new PreviewAdapter(dialog));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                number.setText((position + 1) + "/" + count);
                for (int i = 0; i < dots.getChildCount(); i++) {
                    GradientDrawable d = new GradientDrawable();
                    d.setShape(GradientDrawable.OVAL);
                    d.setColor(i == position ? Color.WHITE : 0x66ffffff);
                    dots.getChildAt(i).setBackground(d);
                }
            }
        });
        int start = Math.max(0, Math.min(count - 1, currentIndex));
        pager.setCurrentItem(start, false);
        number.setText((start + 1) + "/" + count);
        number.setVisibility(type == IndicatorType.Number && count > 1 ? View.VISIBLE : View.GONE);
        for (int i = 0; i < dots.getChildCount(); i++) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(i == start ? Color.WHITE : 0x66ffffff);
            dots.getChildAt(i).setBackground(d);
        }
        FrameLayout root = drag ? new DragLayout(activity, pager, dialog) : new FrameLayout(activity);
        root.setBackgroundColor(Color.BLACK);
        root.addView(pager, new FrameLayout.LayoutParams(-1, -1));
        FrameLayout.LayoutParams top = new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        top.topMargin = (int) (24 * density);
        root.addView(number, top);
        FrameLayout.LayoutParams bottom = new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        bottom.bottomMargin = (int) (24 * density);
        root.addView(dots, bottom);
        dialog.setContentView(root);
        dialog.show();
    }

    private class PreviewAdapter extends PagerAdapter {
        private final Dialog dialog;

        PreviewAdapter(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Context context = container.getContext();
            FrameLayout page = new FrameLayout(context);
            PhotoView photo = new PhotoView(context);
            page.addView(photo, new FrameLayout.LayoutParams(-1, -1));
            final ProgressBar progress = new ProgressBar(context);
            page.addView(progress, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
            View.OnClickListener close = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            };
            if (singleFling) {
                photo.setOnClickListener(close);
                page.setOnClickListener(close);
            }
            String url = data.get(position).getUrl();
            ZoomMediaLoader.getInstance().getLoader().displayImage(activity, url == null ? "" : url, photo, new MySimpleTarget() {
                @Override
                public void onResourceReady() {
                    progress.setVisibility(View.GONE);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    progress.setVisibility(View.GONE);
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    private static final class DragLayout extends FrameLayout {
        private final View target;
        private final Dialog dialog;
        private final int slop;
        private float downX, downY;
        private boolean dragging;

        DragLayout(Context context, View target, Dialog dialog) {
            super(context);
            this.target = target;
            this.dialog = dialog;
            slop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dy = ev.getY() - downY;
                    if (ev.getPointerCount() == 1 && dy > slop && dy > 2 * Math.abs(ev.getX() - downX) && !target.canScrollVertically(-1)
                            && !zoomed()) {
                        dragging = true;
                    }
                    break;
                default:
                    break;
            }
            return dragging;
        }

        private boolean zoomed() {
            ViewPager pager = (ViewPager) target;
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                if (page instanceof ViewGroup && ((ViewGroup) page).getChildAt(0) instanceof PhotoView
                        && Math.abs(page.getLeft() - pager.getScrollX()) < 1
                        && ((PhotoView) ((ViewGroup) page).getChildAt(0)).getScale() > 1.001f) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            float dy = Math.max(0, ev.getY() - downY);
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    target.setTranslationY(dy);
                    setBackgroundColor(Color.argb((int) (255 * Math.max(0f, 1f - dy / getHeight())), 0, 0, 0));
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dy > getHeight() / 4f) {
                        dialog.dismiss();
                    } else {
                        target.animate().translationY(0).setDuration(200).start();
                        setBackgroundColor(Color.BLACK);
                    }
                    dragging = false;
                    return true;
                default:
                    return true;
            }
        }
    }
}
