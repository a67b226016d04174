/*
 * Connects the preview library's media loader to Glide. Each displayImage call starts one Glide
 * request, sized from the screen metrics, that draws straight into the given ImageView. A listener
 * relays only whether the load failed or succeeded to the library's MySimpleTarget, so the library
 * learns the outcome while Glide still owns the drawing.
 */
package com.ralsano.user.other;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.previewlibrary.loader.IZoomMediaLoader;
import com.previewlibrary.loader.MySimpleTarget;

/**
 * Glide-backed loader for the full-screen image preview. Images are decoded at up to twice the
 * screen size so that zooming in stays sharp.
 */
public class PhotoImageLoader implements IZoomMediaLoader {
    @Override
    public void displayImage(@NonNull Context context, @NonNull String path, @NonNull ImageView imageView,
                             @NonNull final MySimpleTarget simpleTarget) {
        // On a 1080×1920 screen the request is overridden to 2160×3840, so Glide decodes for that
        // target size instead of the view's measured size.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Glide.with(context)
                .load(path)
                .override(dm.widthPixels * 2, dm.heightPixels * 2)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                                boolean isFirstResource) {
                        // The Glide exception is dropped; the target only learns that loading
                        // failed, not why.
                        simpleTarget.onLoadFailed(null);
                        // Returning false lets Glide still run its own failure handling for the
                        // ImageView target after the library has been told.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        simpleTarget.onResourceReady();
                        // Returning false leaves Glide to set the drawable on imageView itself;
                        // this listener only signals readiness.
                        return false;
                    }
                })
                .into(imageView);
    }
}
