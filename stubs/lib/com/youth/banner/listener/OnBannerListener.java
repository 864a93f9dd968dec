/*
 * Stand-in for the youth Banner library (com.youth.banner), written for this app from the way its
 * code calls it. Not the original library.
 */
package com.youth.banner.listener;

/**
 * Told when a banner page is tapped.
 */
public interface OnBannerListener {

    /** position is the index of the tapped image in the list given to setImages. */
    void OnBannerClick(int position);
}
