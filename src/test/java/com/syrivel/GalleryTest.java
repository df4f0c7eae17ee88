/*
 * Exercises the photo and video galleries and the video player against real files written into
 * DirUtil's folders under Robolectric. file() gives each file a set modification time so the list
 * order is known, and encodes .jpg files as real JPEGs so their thumbnails can be decoded.
 * clickItem and confirmDelete drive the grid and the delete dialog the way a user would. The tests
 * check which extensions are listed, newest-first order, select mode before delete, the
 * empty-folder messages, and which activity or intent each click starts.
 */
package com.syrivel;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.VideoView;

import com.syrivel.activity.FilesActivity;
import com.syrivel.activity.MyVideoPlayer;
import com.syrivel.activity.PhotoActivity;
import com.syrivel.activity.VideoActivity;
import com.syrivel.adapter.VideoAdapter;
import com.zenvevan.util.DirUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /** A file in dir, modified at the given second; .jpg files are real JPEG images at 4:3. */
    private static File file(String dir, String name, long second) throws IOException {
        return file(dir, name, second, 8);
    }

    private static File file(String dir, String name, long second, int width) throws IOException {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        if (name.endsWith(".jpg")) {
            // Height is width * 3 / 4 in integer arithmetic, so the default 8 gives an 8x6 image
            // and 1600 gives 1600x1200.
            ImageIO.write(new BufferedImage(width, width * 3 / 4, BufferedImage.TYPE_INT_RGB), "jpg", f);
        } else {
            // Other names get three bytes, enough for a file that exists and is not empty.
            Files.write(f.toPath(), new byte[]{1, 2, 3});
        }
        // setLastModified takes milliseconds, hence second * 1000; the galleries order their
        // entries by this time.
        f.setLastModified(second * 1000);
        return f;
    }

    private static void clickItem(GridView grid, int position) {
        // Builds a fresh cell from the adapter so the click does not depend on the grid having
        // laid out its children; performItemClick then fires the grid's item listener with it.
        View cell = grid.getAdapter().getView(position, null, grid);
        grid.performItemClick(cell, position, position);
    }

    private static void confirmDelete() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets work posted from the dialog's button run before the files
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void filesScreenOpensPhotosAndVideos() {
        FilesActivity files = Ui.start(FilesActivity.class);
        files.findViewById(R.id.photofile_iv).performClick();
        assertEquals(PhotoActivity.class.getName(),
                shadowOf(files).getNextStartedActivity().getComponent().getClassName());
        files.findViewById(R.id.videofile_iv).performClick();
        assertEquals(VideoActivity.class.getName(),
                shadowOf(files).getNextStartedActivity().getComponent().getClassName());
        files.findViewById(R.id.backhome_iv).performClick();
        assertTrue(files.isFinishing());
    }

    @Test
    public void photoGalleryListsOpensAndDeletes() throws Exception {
        // Of four files only the two lowercase .jpg ones are listed, not notes.txt or upper.JPG;
        // new.jpg at 3000 s comes before old.jpg at 1000 s.
        String dir = DirUtil.getPhotoDir();
        File old = file(dir, "old.jpg", 1000);
        File newest = file(dir, "new.jpg", 3000, 1600);
        file(dir, "notes.txt", 4000);
        file(dir, "upper.JPG", 5000);
        PhotoActivity photos = Ui.start(PhotoActivity.class);
        // The count is polled because the list is filled after the screen starts.
        Ui.waitFor(() -> photos.imageAdapter.getCount() == 2);
        assertEquals(newest.getAbsolutePath(), photos.imageAdapter.getPhotoPath(0));
        assertEquals(old.getAbsolutePath(), photos.imageAdapter.getPhotoPath(1));
        // a 1600x1200 photo is kept near the grid cell's size, not at half its own
        assertTrue(photos.imageAdapter.getPhoto(0).getBitmap().getHeight() < 200);
        GridView grid = (GridView) photos.findViewById(R.id.photo_recyclerview);

        clickItem(grid, 0);
        Intent view = shadowOf(photos).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("file://" + newest.getAbsolutePath(), view.getDataString());
        assertEquals("image/*", view.getType());

        // In select mode, delete with nothing picked gives the Select Picture toast; picking
        // position 1 (old.jpg) and confirming deletes only that file and shrinks the list to one.
        photos.findViewById(R.id.photoselect_iv).performClick();
        photos.findViewById(R.id.photodelete_iv).performClick();
        assertEquals("Select Picture", ShadowToast.getTextOfLatestToast());
        clickItem(grid, 1);
        photos.findViewById(R.id.photodelete_iv).performClick();
        confirmDelete();
        assertFalse(old.exists());
        assertTrue(newest.exists());
        assertEquals(1, photos.imageAdapter.getCount());
        // The taps made in select mode started no viewer.
        assertNull(shadowOf(photos).getNextStartedActivity());
    }

    @Test
    public void emptyGalleriesSayNothingIsThere() throws InterruptedException {
        PhotoActivity photos = Ui.start(PhotoActivity.class);
        // Each empty gallery toasts its own message and disables a button: select for photos,
        // delete for videos.
        Ui.waitFor(() -> "No Picture".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(photos.findViewById(R.id.photoselect_iv).isEnabled());
        VideoActivity videos = Ui.start(VideoActivity.class);
        Ui.waitFor(() -> "No Video".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(videos.findViewById(R.id.photodelete_iv).isEnabled());
    }

    @Test
    public void videoGalleryMatchesThumbnailsPlaysAndDeletes() throws Exception {
        // a.mp4 and a.jpg share a base name and form one entry whose path is the .jpg's and which
        // has a thumbnail; b.mov, newer at 2000 s, comes first without one, and c.txt is ignored.
        String dir = DirUtil.getVideoDir();
        File clip = file(dir, "a.mp4", 1000);
        File thumb = file(dir, "a.jpg", 1000);
        File movie = file(dir, "b.mov", 2000);
        file(dir, "c.txt", 3000);
        VideoActivity videos = Ui.start(VideoActivity.class);
        Ui.waitFor(() -> videos.videoAdapter.getCount() == 2);
        assertEquals(movie.getAbsolutePath(), videos.videoAdapter.getVideoPath(0));
        assertNull(videos.videoAdapter.getVideo(0).getThumbnail());
        assertEquals(thumb.getAbsolutePath(), videos.videoAdapter.getVideoPath(1));
        assertNotNull(videos.videoAdapter.getVideo(1).getThumbnail());
        GridView grid = (GridView) videos.findViewById(R.id.photo_recyclerview);

        // a cell recycled between a video with a thumbnail and one without shows only its own
        ImageView snapshot = ((VideoAdapter.VideoViewHolder) grid.getAdapter().getView(1, null, grid).getTag()).snapshot;
        // Reusing the thumbnail cell for the entry without one must clear its image and paint it
        // black; reusing it again for entry 1 restores the image on a transparent background.
        View recycled = grid.getAdapter().getView(0, (View) snapshot.getParent(), grid);
        assertNull(snapshot.getDrawable());
        assertEquals(Color.BLACK, ((ColorDrawable) snapshot.getBackground()).getColor());
        grid.getAdapter().getView(1, recycled, grid);
        assertNotNull(snapshot.getDrawable());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) snapshot.getBackground()).getColor());

        clickItem(grid, 0);
        assertEquals(MyVideoPlayer.class.getName(),
                shadowOf(videos).getNextStartedActivity().getComponent().getClassName());
        // The chosen path is handed over through the static VideoActivity.playingPath, the same
        // field the player test sets directly.
        assertEquals(movie.getAbsolutePath(), VideoActivity.playingPath);

        videos.findViewById(R.id.photoselect_iv).performClick();
        videos.findViewById(R.id.photodelete_iv).performClick();
        assertEquals("Select Video", ShadowToast.getTextOfLatestToast());
        // Picking position 1 shows its check mark; deleting it removes both a.mp4 and a.jpg and
        // keeps b.mov.
        View cell = grid.getAdapter().getView(1, null, grid);
        grid.performItemClick(cell, 1, 1);
        assertEquals(View.VISIBLE, ((VideoAdapter.VideoViewHolder) cell.getTag()).checkImage.getVisibility());
        videos.findViewById(R.id.photodelete_iv).performClick();
        confirmDelete();
        assertFalse(clip.exists());
        assertFalse(thumb.exists());
        assertTrue(movie.exists());
        assertEquals(1, videos.videoAdapter.getCount());
    }

    @Test
    public void playerPlaysTheChosenFileAndClosesAtTheEnd() {
        // The player takes its file from playingPath; calling its completion listener by hand must
        // finish the activity.
        VideoActivity.playingPath = "/sdcard/Video/b.mov";
        MyVideoPlayer player = Ui.start(MyVideoPlayer.class);
        VideoView video = (VideoView) player.findViewById(R.id.surface_view);
        assertEquals("/sdcard/Video/b.mov", shadowOf(video).getVideoPath());
        assertFalse(player.isFinishing());
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
    }
}
