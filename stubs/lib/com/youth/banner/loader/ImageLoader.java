/*
 * Stand-in for the youth Banner library (com.youth.banner), written for this app from the way its
 * code calls it. Not the original library.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Supplies the banner's page views and puts each image (whatever object was handed to
 * Banner.setImages) into its view.
 */
public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);

    /** The view of one page; a plain ImageView unless overridden. */
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
