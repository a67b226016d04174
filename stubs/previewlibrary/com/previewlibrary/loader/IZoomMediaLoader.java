// Stand-in for ZoomPreviewPicture (com.previewlibrary): the image loader contract the preview uses, not the real library.
package com.previewlibrary.loader;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

public interface IZoomMediaLoader {
    void displayImage(@NonNull Context context, @NonNull String path, @NonNull ImageView imageView, @NonNull MySimpleTarget simpleTarget);
}
