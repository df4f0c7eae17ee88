/*
 * Shows the videos in the directory from DirUtil.getVideoDir() as a grid, plays one on tap, and
 * deletes a multi-selection after confirmation. LoadVideosTask scans the directory off the main
 * thread, pairs each .mp4 or .mov file with a same-named .jpg thumbnail, and publishes one
 * VideoItem per video to VideoAdapter. The grid position indexes both the adapter and videoPaths,
 * so selection keeps two parallel lists: selectedItems for adapter entries and selectedPaths for
 * video files. Outside select mode a tap stores the path in the static playingPath and starts
 * MyVideoPlayer; in select mode the delete button opens a dialog whose confirm action removes the
 * entries and files.
 */
package com.syrivel.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syrivel.R;
import com.syrivel.adapter.VideoAdapter;
import com.zhy.autolayout.AutoLayoutActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class VideoActivity extends AutoLayoutActivity {

	private ImageView backButton;
	private ImageView deleteButton;
	private ImageView selectButton;
	private GridView gridView;

	private String selectedPath;
	/**
	 * Holds the last tapped video path and is set just before MyVideoPlayer starts; the Intent
	 * carries no extras.
	 */
	public static String playingPath;
	VideoItem selectedItem;

	/**
	 * The long side is taken as width and the short side as height, so the layout math in onCreate
	 * treats the screen as landscape.
	 */
	private int screenWidth = MyApplication.longSide;
	private int screenHeight = MyApplication.shortSide;

	Toast toast;
	private boolean selectMode = false;
	/**
	 * Parallel to selectedPaths: a tap in select mode adds or removes the same position in both
	 * lists.
	 */
	private List<VideoItem> selectedItems = new ArrayList<>();
	/**
	 * Thumbnail items decoded from .jpg files during the scan; the pairing loop in scanVideos
	 * searches this list for each video.
	 */
	private List<VideoItem> videoItems = new ArrayList<>();
	/**
	 * Absolute paths of the .mp4 and .mov files, newest first; scanVideos fills it on the
	 * background thread and onItemClick indexes it by grid position.
	 */
	private List<String> videoPaths = new ArrayList<>();
	private List<String> selectedPaths = new ArrayList<>();
	String videoDir = com.zenvevan.util.DirUtil.getVideoDir();

	public VideoAdapter videoAdapter;

	/**封装缩略图对象*/
	public class VideoItem{

		private String path;
		private Bitmap thumbnail;

		public VideoItem(String path, Bitmap thumbnail) {
			this.path = path;
			this.thumbnail = thumbnail;
		}

		public String getPath() {
			return path;
		}

		public Bitmap getThumbnail() {
			return thumbnail;
		}

		/**
		 * Only hashCode is overridden, not equals, so List.contains and List.remove on VideoItem
		 * still compare by identity.
		 */
		@Override
		public int hashCode() {
			return this.getPath().hashCode();
		}

	}

	/**扫描本地视频，在后台获得视频和缩略图信息，在界面刷新加载*/
	class LoadVideosTask extends AsyncTask {

		protected Boolean scanVideos(Object[] params){//扫描视频

			boolean hasVideos = false;
			// A missing directory is created and reported as having no videos, so onPostExecute
			// shows the empty state.
			File file = new File(videoDir);  //探测路径下有无文件
			if(!file.exists()){
				file.mkdirs();
				return false;
			}

			// listFiles returns null when the path is not a readable directory, and that case is
			// treated as empty too.
			File[] files = file.listFiles();
			if(files==null){
				return false;
			}
			// Sorts newest first: the comparator returns 1, putting o1 after o2, when o2 is newer.
			// Testing the sign of the long difference avoids narrowing it to int.
			Arrays.sort(files, new Comparator() {//按文件修改时间排序，最近的在前
				public int compare(Object o1, Object o2) {
					if (((File)o2).lastModified() - ((File)o1).lastModified()>0) {
						return 1;
					} else if (((File)o2).lastModified() - ((File)o1).lastModified() == 0){
						return 0;
					}else {
						return -1;
					}
				}
			});

			for(int i=0;i<files.length;i++){
				if(files[i].isFile()){
					String fileName = files[i].getName();
					String path;
					// Video and thumbnail files share the directory; only these three extensions
					// are used and everything else is skipped.
					if(fileName.endsWith(".mp4") || fileName.endsWith(".mov")){//过滤其他文件，对.mp4和.mov操作
						path = files[i].getAbsolutePath();	 //获得路径
						videoPaths.add(path); //路径集合
					}
					if(fileName.endsWith(".jpg")){
						path = files[i].getAbsolutePath();
						//获取缩略图
						BitmapFactory.Options options = new BitmapFactory.Options();
						// A sample size of 2 decodes at half width and half height, a quarter of
						// the pixels; files that fail to decode return null and are dropped.
						options.inSampleSize =2;  //设置图片采样率
						Bitmap bitmap = BitmapFactory.decodeFile(path, options);  //解析文件得到Bitmap对象
						if(bitmap!=null){
							VideoItem item = new VideoItem(path, bitmap);
							videoItems.add(item);
						}
					}
				}
			}//for循环结束

			// Each video is paired with the first thumbnail whose path matches once the
			// four-character extension is cut off, e.g. /v/clip.mp4 and /v/clip.jpg both give
			// /v/clip. Thumbnails with no matching video are never shown.
			for(String videoPath:videoPaths){//对有无空缺视频匹配
				VideoItem item = null;
				String videoPathNoEx = videoPath.substring(0, videoPath.length()-4);
				for(VideoItem videoItem:videoItems){
					String thumbPathNoEx = videoItem.getPath().substring(0,videoItem.getPath().length()-4);
					if(videoPathNoEx.equals(thumbPathNoEx)){
						item = videoItem;
						break;
					}
				}
				// A video without a thumbnail still gets an item, with a null bitmap.
				if(item==null){
					item = new VideoItem(videoPath, null);
				}
				hasVideos = true;
				// Items are published one per video in videoPaths order, so the adapter receives
				// them in the same order as videoPaths.
				publishProgress(new VideoItem[]{item});
			}
			// True when at least one .mp4 or .mov file was found, whether or not any thumbnail
			// exists.
			return hasVideos;
		}

		/**
		 * Runs on the main thread from onPostExecute; with no videos both action buttons are
		 * disabled, so select mode cannot be entered.
		 */
		protected void showEmptyState(Boolean hasVideos) {
			if (!hasVideos) {
				Toast.makeText(VideoActivity.this, "No Video", Toast.LENGTH_SHORT).show();
				selectButton.setEnabled(false);
				deleteButton.setEnabled(false);
			}
		}

		public void addVideos(VideoItem... videoItems) {
			for (VideoItem videoItem : videoItems) {
				videoAdapter.addVideo(videoItem);
			}
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return scanVideos(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showEmptyState((Boolean)result);
		}

		@Override
		public void onProgressUpdate(Object[] values) {
			// scanVideos always passes a VideoItem[] to publishProgress, so the array cast holds.
			addVideos((VideoItem[])values);
		}
	}


	/**
	 * Asks the media scanner to rescan a path after its file is deleted, so the system media index
	 * drops the entry; the completion callback does nothing.
	 */
	private void scanMedia(String path){
		String[] paths = {path};
		MediaScannerConnection.scanFile(this, paths, null, new MediaScannerConnection.OnScanCompletedListener() {
			public void onScanCompleted(String path, Uri uri) {
			}
		});
	}


	private AlertDialog.Builder setDeleteButton(AlertDialog.Builder builder){
		return builder.setPositiveButton("delete", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Entries leave the adapter first, then the files behind them are deleted.
				videoAdapter.removeVideos(selectedItems);

				// An item's path is its thumbnail .jpg, or the video file itself when the video
				// had no thumbnail.
				for (VideoItem item : selectedItems) {
					File file = new File(item.getPath());   //依据路径获取文件
					file.delete();
					scanMedia(file.getAbsolutePath());
				}
				// Calling removeAll with the list itself empties it.
				selectedItems.removeAll(selectedItems);

				// Deleted videos are dropped from videoPaths, so the list shrinks along with the
				// adapter.
				for (String mPath : selectedPaths) {
					if(videoPaths.contains(mPath)){
						videoPaths.remove(mPath);
					}
				}

				// The video files are deleted by the paths in selectedPaths, separately from the
				// thumbnails above.
				for (String mPath : selectedPaths) {
					File file = new File(mPath);
					file.delete();
					scanMedia(file.getAbsolutePath());
				}
				selectedPaths.removeAll(selectedPaths);

				// Deleting also leaves select mode and restores the normal icons.
				selectMode = false;
				selectButton.setImageResource(R.mipmap.selected_nor);
				deleteButton.setImageResource(R.mipmap.delete_nor);
				// With nothing left, both buttons are disabled, as after an empty scan.
				if (videoAdapter.getCount() == 0){   //如果适配器为空
					deleteButton.setEnabled(false);
					selectButton.setEnabled(false);
				}
			}
		});
	}

	/**
	 * Cancel only dismisses the dialog. Both helpers return the builder they were given, since
	 * AlertDialog.Builder setters return the same builder.
	 */
	private AlertDialog.Builder setCancelButton(AlertDialog.Builder builder){
		return builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_photo);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		backButton = (ImageView) findViewById(R.id.backfile_iv);
		deleteButton = (ImageView) findViewById(R.id.photodelete_iv);
		selectButton = (ImageView) findViewById(R.id.photoselect_iv);
		gridView = (GridView) findViewById(R.id.photo_recyclerview);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// Grid size on a 1920x1080 screen: height 1080*0.65 = 702, width 1920 - 2*124.8 = 1670.4,
		// truncated to 1670.
		params.height = (int)(screenHeight*0.65);
		params.width = (int)(screenWidth-screenWidth*0.065*2);
		// Left margin 1920*0.065 = 124; top margin 1080*(0.13 + 0.105) = 253.8, truncated to 253.
		params.setMargins((int)(screenWidth*0.065), (int)(screenHeight*0.13+screenHeight*0.07*1.5),0,0);

		// Cell spacing is 1/50 of the short side, 21 px for 1080.
		gridView.setHorizontalSpacing((int)(screenHeight*0.6/30));
		gridView.setVerticalSpacing((int)(screenHeight*0.6/30));

		gridView.setLayoutParams(params);

		backButton.setOnClickListener(new BackClickListener());
		deleteButton.setOnClickListener(new DeleteClickListener());
		selectButton.setOnClickListener(new SelectClickListener());

		// The task starts before videoAdapter is assigned. Its progress callbacks are queued to
		// the main thread and run only after onCreate returns, so the adapter exists by then.
		LoadVideosTask loadVideosTask = new LoadVideosTask();
		loadVideosTask.execute();



		videoAdapter = new VideoAdapter(VideoActivity.this);
		gridView.setAdapter(videoAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedItem = videoAdapter.getVideo(position);
				VideoAdapter.VideoViewHolder holder = (VideoAdapter.VideoViewHolder) view.getTag();
				selectedPath = videoPaths.get(position);
				// In select mode a tap toggles the cell: the check mark, the adapter selection
				// keyed by the position as a string, and both selection lists change together.
				if(selectMode){
					// 如果已经选择
					if(selectedItems.contains(selectedItem)){
						holder.checkImage.setVisibility(View.GONE);
						videoAdapter.removeSelection(position+"");
						selectedItems.remove(selectedItem);
						selectedPaths.remove(selectedPath);
					}else {
						holder.checkImage.setVisibility(View.VISIBLE);
						videoAdapter.addSelection(position+"");
						selectedItems.add(selectedItem);
						selectedPaths.add(selectedPath);
					}

				}else {
					playingPath = selectedPath;
					Intent intent = new Intent(VideoActivity.this, MyVideoPlayer.class);
					startActivity(intent);
				}
			}
		});
	}

	class BackClickListener implements View.OnClickListener{

		public void onClick(View v) {
			finish();
		}
	}

	class SelectClickListener implements View.OnClickListener{
		public void onClick(View v) {
			if(!selectMode){//进入选择模式
				selectMode = true;
				selectButton.setImageResource(R.mipmap.selected_sel);
				deleteButton.setImageResource(R.drawable.delete_bg);
			}else {//退出选择模式，复原图标和清空选择内容
				selectMode = false;
				selectButton.setImageResource(R.mipmap.selected_nor);
				deleteButton.setImageResource(R.mipmap.delete_nor);
				videoAdapter.clearSelection();
				// Clearing both lists here keeps them matched with the adapter's cleared
				// selection.
				selectedItems.removeAll(selectedItems);
				selectedPaths.removeAll(selectedPaths);
			}
		}
	}

	class DeleteClickListener implements View.OnClickListener{

		public void onClick(View v) {
			if(selectMode){
				if(selectedItems.isEmpty()){
					// The previous toast is cancelled before a new one is shown, so repeated taps
					// do not queue several messages.
					if(toast == null){
						toast =  Toast.makeText(VideoActivity.this, "Select Video", Toast.LENGTH_SHORT);
						toast.show();
					}else {
						toast.cancel();
						toast =  Toast.makeText(VideoActivity.this, "Select Video", Toast.LENGTH_SHORT);
						toast.show();
					}
				}else {
					// Delete taps outside select mode do nothing. The dialog's confirm button runs
					// the listener from setDeleteButton.
					AlertDialog.Builder dialog = new AlertDialog.Builder(VideoActivity.this).setTitle("Tips");
					setDeleteButton(dialog);
					setCancelButton(dialog).create().show();
				}
			}
		}
	}
}
