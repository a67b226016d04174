package com.ralsano.user.other;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ralsano.user.model.Banner;
import com.ralsano.user.model.ProductBanner;
import com.ralsano.user.util.Util;
import com.youth.banner.loader.ImageLoader;

/**
 * Loads one banner page with Glide. Accepts a model.Banner (the_img), a ProductBanner (img_path) or
 * a plain String; relative paths are completed with the API base URL.
 */
public class BannerImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Object model = path;
        if (path instanceof Banner) {
            model = ((Banner) path).getTheImg();
        } else if (path instanceof ProductBanner) {
            model = ((ProductBanner) path).getImgPath();
        }
        if (model instanceof String) {
            model = Util.INSTANCE.getImageUrl((String) model);
        }
        Glide.with(context).load(model).into(imageView);
    }
}
