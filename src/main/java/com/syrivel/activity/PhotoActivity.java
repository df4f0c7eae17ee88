/*
 * Shows the .jpg files in the photo directory as a grid of thumbnails, newest first, and lets the
 * user open one in an external viewer or select several and delete them. A background task lists
 * and decodes the files and hands each finished item to the UI thread through publishProgress,
 * where it is appended to the adapter, so the grid fills while loading goes on. Selection is kept
 * in two places: as position strings inside the adapter, and as PhotoItem objects in
 * selectedPhotos, which drive deletion. Every click handler that changes the selection updates
 * both together.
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenvevan.util.DirUtil;
import com.syrivel.R;
import com.syrivel.adapter.PhotoAdapter;
import com.zhy.autolayout.AutoLayoutActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class PhotoActivity extends AutoLayoutActivity {
    public PhotoAdapter imageAdapter;
    PhotoItem selectedItem;
    /**
     * Last hint toast, kept so a repeated tap cancels it before showing a new one instead of
     * queueing another.
     */
    Toast toast;
    private GridView gridView;
    private ImageView backButton, deleteButton, selectButton;
    /**
     * Copied from MyApplication when the instance is constructed, so they hold the screen size
     * measured at process start.
     */
    private int longSide = MyApplication.longSide;
    private int shortSide = MyApplication.shortSide;
    /**
     * When true, grid taps toggle selection; when false, a tap opens the photo.
     */
    private boolean selectMode = false;
    private List<PhotoItem> selectedPhotos = new ArrayList<PhotoItem>();

    String photoDir = DirUtil.getPhotoDir();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        backButton = (ImageView) findViewById(R.id.backfile_iv);
        deleteButton = (ImageView) findViewById(R.id.photodelete_iv);
        selectButton = (ImageView) findViewById(R.id.photoselect_iv);
        gridView = (GridView) findViewById(R.id.photo_recyclerview);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // For a 1920x1080 screen the grid is 702 px high and 1670 px wide (1920 minus two margins
        // of 124.8), placed 124 px from the left and 253 px from the top (140.4 + 113.4,
        // truncated); both spacings are 21 px.
        layoutParams.height = (int) (shortSide * 0.65);
        layoutParams.width = (int) (longSide - longSide * 0.065 * 2);
        layoutParams.setMargins(
                (int) (longSide * 0.065),
                (int) (shortSide * 0.13 + shortSide * 0.07 * 1.5),
                0, 0);
        gridView.setHorizontalSpacing((int) (shortSide * 0.6 / 30));
        gridView.setVerticalSpacing((int) (shortSide * 0.6 / 30));
        gridView.setLayoutParams(layoutParams);

        imageAdapter = new PhotoAdapter(this);

        // Items reach the adapter only through onProgressUpdate, which runs on the UI thread after
        // onCreate returns, so the adapter attached on the next line is in place first.
        new LoadPhotosTask().execute();
        gridView.setAdapter(imageAdapter);

        backButton.setOnClickListener(new BackClickListener());
        deleteButton.setOnClickListener(new DeleteClickListener());
        selectButton.setOnClickListener(new SelectClickListener());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped cell's check mark is toggled directly through its view holder, and
                // the same position, as a string, is added to or removed from the adapter's
                // selection.
                selectedItem = imageAdapter.getPhoto(position);
                PhotoAdapter.PhotoViewHolder viewHolder = (PhotoAdapter.PhotoViewHolder) view.getTag();
                if (selectMode) {
                    // Tapping an already selected item deselects it, so two taps on the same cell
                    // leave it unselected.
                    if (selectedPhotos.contains(selectedItem)) {
                        viewHolder.checkImage.setVisibility(View.GONE);
                        imageAdapter.removeSelection("" + position);
                        selectedPhotos.remove(selectedItem);
                    } else {
                        viewHolder.checkImage.setVisibility(View.VISIBLE);
                        imageAdapter.addSelection("" + position);
                        selectedPhotos.add(selectedItem);
                    }
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse("file://" + imageAdapter.getPhotoPath(position)), "image/*");
                    startActivity(intent);
                }
            }
        });
    }

    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            finish();
        }
    }

    class DeleteClickListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            // Outside select mode the delete button does nothing; in select mode with nothing
            // chosen it only shows a hint.
            if (selectMode) {
                if (selectedPhotos.isEmpty()) {
                    if (toast == null) {
                        toast = Toast.makeText(PhotoActivity.this, "Select Picture", Toast.LENGTH_SHORT);
                        toast.show();
                    } else {
                        toast.cancel();
                        toast = Toast.makeText(PhotoActivity.this, "Select Picture", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } else {
                    // Deletion waits for confirmation; the builder passes through both helpers,
                    // which add a button each and return it.
                    AlertDialog.Builder deleteAlert = new AlertDialog.Builder(PhotoActivity.this).setTitle("Tips");
                    setDeleteAction(deleteAlert);
                    setCancelAction(deleteAlert).create().show();
                }

            }
        }
    }

    /**
     * Adds the confirm button: it removes the selected items from the adapter, deletes each file,
     * has the media scanner rescan its path, then leaves select mode and resets both icons.
     */
    private AlertDialog.Builder setDeleteAction(AlertDialog.Builder builder) {
        return builder.setPositiveButton("delete", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                imageAdapter.removePhotos(selectedPhotos);
                for (PhotoItem photoItem : selectedPhotos) {
                    File file = new File(photoItem.getPath());
                    file.delete();
                    // Scanning the now-missing path lets the media store drop its entry for the
                    // deleted photo.
                    scanMedia(file.getAbsolutePath());
                }
                // Removing a list from itself empties it, the same as clear().
                selectedPhotos.removeAll(selectedPhotos);
                selectMode = false;
                selectButton.setImageResource(R.mipmap.selected_nor);
                deleteButton.setImageResource(R.mipmap.delete_nor);
                // With no photos left, both buttons are disabled, the same state as after a load
                // that found nothing.
                if (imageAdapter.getCount() == 0) {
                    deleteButton.setEnabled(false);
                    selectButton.setEnabled(false);
                }
            }
        });
    }

    /**
     * Adds a cancel button whose handler is empty; the dialog closes and the selection stays as it
     * was.
     */
    private AlertDialog.Builder setCancelAction(AlertDialog.Builder builder) {
        return builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }


    class SelectClickListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            // Leaving select mode drops the whole selection in both places, so entering it again
            // starts empty.
            if (selectMode == false) {
                selectMode = true;
                selectButton.setImageResource(R.mipmap.selected_sel);
                deleteButton.setImageResource(R.drawable.delete_bg);
            } else {
                selectMode = false;
                selectButton.setImageResource(R.mipmap.selected_nor);
                deleteButton.setImageResource(R.mipmap.delete_nor);
                imageAdapter.clearSelection();
                selectedPhotos.removeAll(selectedPhotos);
            }
        }
    }


    /**
     * Runs loadPhotos on a worker thread, passes each decoded item to addPhotos on the UI thread,
     * and at the end reports whether any photo decoded.
     */
    class LoadPhotosTask extends AsyncTask<Object, PhotoItem, Boolean> {

        protected Boolean loadPhotos(Object... params) {
            boolean hasPictures = false;
            File dir = null;
            File[] files = null;
            String path;
            dir = new File(photoDir);
            // A missing directory is created and reported as empty, and a directory that listFiles
            // cannot read, returning null, is reported as empty too.
            if (!dir.exists()) {
                dir.mkdirs();
                return hasPictures;
            } else {
                files = dir.listFiles();
                if (files == null) {
                    return hasPictures;
                } else {
                    // newest files first
                    Arrays.sort(files, new Comparator() {
                        public int compare(Object o1, Object o2) {
                            return compareFiles((File) o1, (File) o2);
                        }

                        ;

                        public int compareFiles(File f1, File f2) {
                            // The difference is taken in long arithmetic and reduced to its sign:
                            // f1 at 1000 and f2 at 2000 give 1000, so compare returns 1 and f1
                            // goes after the newer f2.
                            long diff = f2.lastModified() - f1.lastModified();
                            return diff > 0 ? 1 : diff == 0 ? 0 : -1;
                        }
                    });
                }
            }

            for (int i = 0; i < files.length; i++) {
                // Only regular files whose names end in lowercase .jpg are loaded; names ending in
                // .JPG or .png are skipped.
                if (files[i].isFile() && files[i] != null && files[i].getName().endsWith(".jpg")) {
                    path = files[i].getAbsolutePath();

                    Bitmap bm = null;
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // Reads the size first, then decodes near the height of a grid row, half the
                    // grid's: a 4000x3000 photo becomes 500x375 for a short side of 1080. Files that
                    // fail to decode are skipped and do not count as pictures.
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, opts);
                    // Integer division: a photo under 351 px tall (for a short side of 1080) gives
                    // 0, and a bounds pass that could not read the file leaves outHeight at -1;
                    // max raises both to 1, full size.
                    opts.inSampleSize = Math.max(1, opts.outHeight / (int) (shortSide * 0.65 / 2));
                    opts.inJustDecodeBounds = false;
                    bm = BitmapFactory.decodeFile(path, opts);

                    if (bm != null) {
                        hasPictures = true;
                        PhotoItem item = new PhotoItem(path, bm);
                        // Each item goes to the UI thread as soon as it decodes, not after the
                        // whole folder is read.
                        publishProgress(item);
                    }
                }
            }
            return hasPictures;
        }

        /**
         * Only a false result shows the No Picture toast and disables select and delete; a true
         * result changes nothing.
         */
        protected void onLoadFinished(Boolean result) {
            if (result) {
            } else {
                Toast.makeText(PhotoActivity.this, "No Picture", Toast.LENGTH_SHORT).show();
                deleteButton.setEnabled(false);
                selectButton.setEnabled(false);
            }
        }

        public void addPhotos(PhotoItem... photoItems) {
            for (PhotoItem item : photoItems) {
                imageAdapter.addPhoto(item);
            }
        }

        @Override
        protected Boolean doInBackground(Object[] params) {
            return loadPhotos(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onLoadFinished(result);
        }

        /**
         * Runs on the UI thread, so the adapter is only modified there.
         */
        public void onProgressUpdate(PhotoItem... values) {
            addPhotos(values);
        }
    }

    /**
     * Asks the platform media scanner to re-examine one path; the completion callback is empty, so
     * the scan's result is not used.
     */
    private void scanMedia(String filePath) {
        MediaScannerConnection.scanFile(this, new String[]{filePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String s, Uri uri) {
            }
        });
    }

    /**
     * Pairs a file path with its downsampled bitmap; hashCode follows the path, while equals is
     * inherited from Object, so contains and remove on selectedPhotos match the same object
     * instance.
     */
    public class PhotoItem {
        private String path;
        private Bitmap bitmap;

        public PhotoItem(String path, Bitmap bitmap) {
            this.path = path;
            this.bitmap = bitmap;
        }

        public String getPath() {
            return this.path;
        }

        public Bitmap getBitmap() {
            return this.bitmap;
        }

        public int hashCode() {
            return getPath().hashCode();
        }
    }
}
