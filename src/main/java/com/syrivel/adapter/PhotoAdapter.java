/*
 * Supplies a grid of photo thumbnails from an in-memory list of PhotoActivity.PhotoItem and marks
 * which cells are selected. Each public mutator changes the photos or selected list and calls
 * notifyDataSetChanged, and getView reads both lists whenever the grid binds a cell. Selection is
 * tracked by cell position written as a decimal string, so it only holds while the photo order
 * stays the same, and removing photos empties it.
 */
package com.syrivel.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.syrivel.R;
import com.syrivel.activity.MyApplication;
import com.syrivel.activity.PhotoActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("Instantiatable")
public class PhotoAdapter extends BaseAdapter {
    private List<PhotoActivity.PhotoItem> photos = new ArrayList<PhotoActivity.PhotoItem>();
    /**
     * Positions of checked cells as strings such as "3". getView matches them with ""+position, so
     * callers must pass the same decimal form.
     */
    private List<String> selected = new ArrayList<String>();
    /**
     * Copied once when the adapter is built, so later changes to MyApplication.shortSide do not
     * resize this adapter's cells.
     */
    private int shortSide = MyApplication.shortSide;
    private LayoutInflater inflater;

    public static class PhotoViewHolder {
        public ImageView snapshot;
        public ImageView checkImage;
    }

    public PhotoAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public String getPhotoPath (int position) {
        return photos.get(position).getPath();
    }
    public void clearSelection () {
        // Removing every element of the list from itself empties it.
        this.selected.removeAll(selected);
        notifyDataSetChanged();
    }

    public void addPhoto (PhotoActivity.PhotoItem photoItem) {
        this.photos.add(photoItem);
        notifyDataSetChanged();
    }

    public void addSelection (String position) {
        this.selected.add(position);
        notifyDataSetChanged();
    }

    /**
     * remove(Object) matches by equals and takes out one occurrence for each entry in deleteList.
     * Entries that are not present are skipped.
     */
    public void removePhotos (List<PhotoActivity.PhotoItem> deleteList) {
        for (PhotoActivity.PhotoItem item : deleteList) {
            if (this.photos.contains(item)) {
                this.photos.remove(item);
            }
        }
        // Positions after a removed photo shift down, so the stored positions are dropped rather
        // than left pointing at other photos.
        this.selected.removeAll(selected);
        notifyDataSetChanged();
    }

    public PhotoActivity.PhotoItem getPhoto (int position) {
        return photos.get(position);
    }

    public void removeSelection (String position) {
        this.selected.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.photos.size();
    }

    @Override
    public Object getItem(int position) {
        // The grid's item is the photo's path string, not the PhotoItem. getPhoto returns the
        // item.
        return this.getPhotoPath(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoViewHolder holder;
        // A cell is inflated only when no recycled view is offered. Its holder is stored as the
        // tag so findViewById runs once per cell.
        if (convertView == null) {
            holder = new PhotoViewHolder();
            convertView = inflater.inflate(R.layout.activity_gridphotolayout, null);
            holder.snapshot = (ImageView) convertView.findViewById(R.id.snapshot_image);
            holder.checkImage = (ImageView) convertView.findViewById(R.id.check_image);
            ViewGroup.LayoutParams param = holder.snapshot.getLayoutParams();
            // The height is half of 65% of the short side minus 1/30 of 60% of it. For shortSide
            // 1080 this is (702 - 21.6) / 2 = 340.2, truncated to 340 px.
            param.height = (int)((shortSide*0.65 - shortSide*0.6/30.0)/2.0);
            holder.checkImage.setImageResource(R.mipmap.selecticon);
            convertView.setTag(holder);
        }
        else {
            holder = (PhotoViewHolder) convertView.getTag();
        }

        holder.snapshot.setImageBitmap(this.photos.get(position).getBitmap());
        // Visibility is set on every bind, so a recycled cell never keeps the previous position's
        // check mark.
        if (this.selected.contains(""+position))
            holder.checkImage.setVisibility(View.VISIBLE);
        else holder.checkImage.setVisibility(View.GONE);

        System.out.println("photoadapter");
        return convertView;
    }
}
