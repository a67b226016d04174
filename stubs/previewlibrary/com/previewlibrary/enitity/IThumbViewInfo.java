// Stand-in for ZoomPreviewPicture (com.previewlibrary): one previewable image, not the real library.
package com.previewlibrary.enitity;

public interface IThumbViewInfo {
    String getUrl();
}
