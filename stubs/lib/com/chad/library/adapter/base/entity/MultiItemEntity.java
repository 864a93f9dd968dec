/*
 * Stand-in for the BaseRecyclerViewAdapterHelper library (com.chad.library), written for this app
 * from the way its code calls it. Not the original library.
 */
package com.chad.library.adapter.base.entity;

/**
 * A list item that tells a multi-type adapter which row layout it needs.
 */
public interface MultiItemEntity {

    int getItemType();
}
