/*
 * The image loader given to the picture selector. It passes each URL to Glide, loading full images
 * as they are and grid thumbnails scaled and cropped.
 */
package com.ralsano.user.other;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.ImageEngine;

/**
 * Glide-backed image engine handed to PictureSelector.
 */
public class GlideEngine implements ImageEngine {
    /**
     * Built on the first createGlideEngine call and reused after that.
     */
    private static GlideEngine instance;

    private GlideEngine() {
    }

    /**
     * Every later call returns the same instance, and the private constructor makes this the only
     * way to get one.
     */
    public static GlideEngine createGlideEngine() {
        if (instance == null) {
            instance = new GlideEngine();
        }
        return instance;
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Grid thumbnails are sized to 200 by 200 and center-cropped. For example, a 400 by 800
        // picture is scaled to 200 by 400 and then cut to its middle 200 by 200.
        Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView);
    }
}
