// Stand-in for ZoomPreviewPicture (com.previewlibrary): load result callback given to the media loader, not the real library.
package com.previewlibrary.loader;

import android.graphics.drawable.Drawable;

public interface MySimpleTarget {
    void onResourceReady();

    void onLoadFailed(Drawable errorDrawable);
}
