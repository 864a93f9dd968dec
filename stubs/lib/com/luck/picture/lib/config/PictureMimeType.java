/*
 * Stand-in for the PictureSelector library (com.luck.picture.lib), written for this app from the
 * way its code calls it. Not the original library.
 */
package com.luck.picture.lib.config;

/**
 * Kinds of media the gallery can be opened for.
 */
public final class PictureMimeType {

    private static final int TYPE_IMAGE = 1;

    private PictureMimeType() {
    }

    /** Pictures only. */
    public static int ofImage() {
        return TYPE_IMAGE;
    }
}
