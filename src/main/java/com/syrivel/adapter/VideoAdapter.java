/*
 * Fills a grid with video cells from VideoActivity.VideoItem entries. Each cell shows the video's
 * thumbnail, or black if it has none, plus a flag overlay and a check mark for selected positions.
 * Mutators change the videos or selected lists and then call notifyDataSetChanged, and getView
 * reads both lists when the grid binds a cell. Selection is kept as position strings, so it is
 * emptied whenever videos are removed and positions shift.
 */
package com.syrivel.adapter;

import android.content.Context;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.syrivel.R;
import com.syrivel.activity.MyApplication;
import com.syrivel.activity.VideoActivity;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends BaseAdapter {
    private List<VideoActivity.VideoItem> videos = new ArrayList<>();
    private List<VideoActivity.VideoItem> pendingVideos = new ArrayList<>();
    private List<String> selected = new ArrayList<String>();
    /**
     * Copied from MyApplication.shortSide at construction and used to size every cell.
     */
    private int shortSide = MyApplication.shortSide;
    private LayoutInflater inflater;

    public static class VideoViewHolder {
        public ImageView snapshot;
        public ImageView checkImage;
        public ImageView flagImage;
    }

    public VideoAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public String getVideoPath(int position) {
        return videos.get(position).getPath();
    }

    public void clearSelection() {
        this.selected.removeAll(selected);
        notifyDataSetChanged();
    }

    public void addVideo(VideoActivity.VideoItem videoItem) {
        this.videos.add(videoItem);
        notifyDataSetChanged();
    }

    /**
     * Takes the position as a decimal string such as "2", because getView looks it up as
     * ""+position. Adding the same position twice needs two removeSelection calls before the check
     * mark disappears.
     */
    public void addSelection(String position) {
        this.selected.add(position);
        notifyDataSetChanged();
    }

    /**
     * Each entry is matched by equals and removes one occurrence. The selection is then emptied,
     * because later positions move down.
     */
    public void removeVideos(List<VideoActivity.VideoItem> deleteList) {
        for (VideoActivity.VideoItem item : deleteList) {
            if (this.videos.contains(item)) {
                this.videos.remove(item);
            }
        }
        this.selected.removeAll(selected);
        notifyDataSetChanged();
    }

    public VideoActivity.VideoItem getVideo(int position) {
        return videos.get(position);
    }

    public void removeSelection(String position) {
        this.selected.remove(position);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {

        return this.videos.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the path string rather than the VideoItem. getVideo returns the item.
        return this.getVideoPath(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoViewHolder holder;
        if (convertView == null) {
            holder = new VideoViewHolder();

            // A cell is inflated only when no recycled view is offered. The holder kept in the tag
            // avoids repeating the view lookups on rebind.
            convertView = inflater.inflate(R.layout.activity_gridphotolayout, null);
            holder.snapshot = (ImageView) convertView.findViewById(R.id.snapshot_image);
            ViewGroup.LayoutParams param = holder.snapshot.getLayoutParams();
            // Same height formula as the photo grid. For shortSide 720 this gives (468 - 14.4) / 2
            // = 226.8, truncated to 226 px.
            param.height = (int)((shortSide*0.65 - shortSide*0.6/30.0)/2.0);
            holder.checkImage = (ImageView) convertView.findViewById(R.id.check_image);
            holder.checkImage.setImageResource(R.mipmap.selecticon);
            holder.flagImage = (ImageView) convertView.findViewById(R.id.flag_image);
            // The flag overlay is made visible once at inflation and never hidden, so every video
            // cell shows it.
            holder.flagImage.setVisibility(View.VISIBLE);

            convertView.setTag(holder);
        } else {
            holder = (VideoViewHolder) convertView.getTag();

        }
        // Videos without a thumbnail get a black cell background instead of an image. A recycled
        // cell drops the other state, so it shows only its own video's.
        if(this.videos.get(position).getThumbnail() != null){
            holder.snapshot.setImageBitmap(this.videos.get(position).getThumbnail());
            holder.snapshot.setBackgroundColor(Color.TRANSPARENT);
        } else if (this.videos.get(position).getThumbnail() == null){
            holder.snapshot.setImageDrawable(null);
            holder.snapshot.setBackgroundColor(Color.BLACK);
        }
        // Set on every bind so a recycled cell shows only this position's selection.
        if (this.selected.contains("" + position))
            holder.checkImage.setVisibility(View.VISIBLE);
        else holder.checkImage.setVisibility(View.GONE);

        System.out.println("photoadapter");
        return convertView;
    }
}
