/*
 * Shows picked media as grid cells plus a trailing add cell, and decodes each photo at reduced
 * size before binding it. getItemCount and getItemViewType together put the add cell at index
 * list.size(), which exists only while fewer than selectMax photos are picked. onBindViewHolder
 * branches on that type. Its delete handler changes the shared list, then chooses a notify call
 * based on whether the grid was full. Both view types inflate the same layout, so each bind resets
 * click handling and delete visibility.
 */
package com.raldalin.jaidbusiness.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.luck.picture.lib.entity.LocalMedia;
import com.raldalin.jaidbusiness.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of picked photos (local files) followed by an "add" cell while fewer than selectMax are
 * picked. Each photo has a delete button that takes it out of the list; tapping the add cell
 * calls the onAddPicClickListener. setList keeps the caller's list itself, so deletions show in
 * it.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {
    private static final int TYPE_CAMERA = 1;
    private static final int TYPE_PICTURE = 2;
    /**
     * Longest side, in pixels, of a decoded thumbnail.
     */
    private static final int THUMB_SIZE = 320;

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    private final LayoutInflater inflater;
    private List<LocalMedia> list = new ArrayList<>();
    /**
     * Setting this through setSelectMax does not notify the adapter.
     */
    private int selectMax = 9;
    private final onAddPicClickListener mOnAddPicClickListener;

    public GridImageAdapter(Context context, onAddPicClickListener mOnAddPicClickListener) {
        this.inflater = LayoutInflater.from(context);
        this.mOnAddPicClickListener = mOnAddPicClickListener;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setList(List<LocalMedia> list) {
        this.list = list != null ? list : new ArrayList<LocalMedia>();
    }

    @Override
    public int getItemCount() {
        // With selectMax 9, three photos give four items (the last is the add cell), and nine
        // photos give nine items with no add cell.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position list.size() is reachable only below selectMax, because at the cap the count
        // equals list.size().
        return position == list.size() ? TYPE_CAMERA : TYPE_PICTURE;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.gv_filter_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_CAMERA) {
            holder.mImg.setImageResource(R.mipmap.addimg_1x);
            holder.ll_del.setVisibility(View.GONE);
            holder.mImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnAddPicClickListener != null) {
                        mOnAddPicClickListener.onAddPicClick();
                    }
                }
            });
            return;
        }
        // Recycled holders may still carry the add cell's click listener, so it is cleared here.
        holder.mImg.setOnClickListener(null);
        holder.mImg.setClickable(false);
        holder.ll_del.setVisibility(View.VISIBLE);
        holder.ll_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the holder's current position rather than the bound position, because
                // earlier removals shift the indexes.
                int index = holder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION && index < list.size()) {
                    // Measured before the removal. With selectMax 9 and nine photos, removing one
                    // leaves eight photos plus the add cell, which is still nine items.
                    boolean wasFull = list.size() >= selectMax;
                    list.remove(index);
                    if (wasFull) {
                        // The add cell comes back, so the item count stays the same.
                        notifyDataSetChanged();
                    } else {
                        // Below the cap, the count drops by one. The following range rebind
                        // refreshes the cells after index, whose positions shifted.
                        notifyItemRemoved(index);
                        notifyItemRangeChanged(index, getItemCount() - index);
                    }
                }
            }
        });
        // The bitmap is null for a null path or an undecodable file, which leaves the cell without
        // an image.
        holder.mImg.setImageBitmap(decodeThumbnail(pathOf(list.get(position))));
    }

    /**
     * The compressed copy when there is one, else the original file.
     */
    private static String pathOf(LocalMedia media) {
        if (media.isCompressed() && media.getCompressPath() != null) {
            return media.getCompressPath();
        }
        return media.getPath();
    }

    private static Bitmap decodeThumbnail(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only the dimensions are read into bounds. No bitmap is
        // allocated.
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        int longest = Math.max(bounds.outWidth, bounds.outHeight);
        // Doubles the sample while the halved side would still reach THUMB_SIZE. For a 4000 px
        // side the sample goes 2, 4, 8, then stops at 8 because 4000/16 = 250 < 320, so the
        // decoded side is 500 px.
        while (longest / (sample * 2) >= THUMB_SIZE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;
        LinearLayout ll_del;

        public ViewHolder(View view) {
            super(view);
            mImg = view.findViewById(R.id.fiv);
            ll_del = view.findViewById(R.id.ll_del);
        }
    }
}
