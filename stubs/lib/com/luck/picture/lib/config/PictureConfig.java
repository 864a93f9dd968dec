/*
 * Stand-in for the PictureSelector library (com.luck.picture.lib), written for this app from the
 * way its code calls it. Not the original library.
 */
package com.luck.picture.lib.config;

/**
 * Values for PictureSelectionModel.selectionMode.
 */
public final class PictureConfig {

    /** One image per pick. */
    public static final int SINGLE = 1;
    /** Up to maxSelectNum images per pick. */
    public static final int MULTIPLE = 2;

    private PictureConfig() {
    }
}
