/*
 * Full-screen Vitamio player for the path that VideoActivity last stored in its static
 * playingPath; it plays with a media controller and closes itself when playback completes.
 */
package com.syrivel.activity;

import android.app.Activity;
import android.os.Bundle;

import com.syrivel.R;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

public class MyVideoPlayer extends Activity {

    private String videoPath = null;

    private VideoView videoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken from a static field rather than the launching Intent, so playingPath must be set
        // before this activity starts; a null path is passed on as it is.
        videoPath = VideoActivity.playingPath;
        System.out.println("--------- 0-path:\ufffd?" + videoPath);
        System.out.println("--------- 1-path:\ufffd?" + videoPath);


        setContentView(R.layout.vitamio_videoview);
        videoView = (VideoView) findViewById(R.id.surface_view);
        videoView.setVideoPath(videoPath);
        videoView.setVideoQuality(MediaPlayer.VIDEOQUALITY_HIGH);
        videoView.setMediaController(new MediaController(this));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Ends the screen when the video finishes, returning to the previous activity
                // instead of leaving a stopped player.
                finish();
            }
        });

    }

    @Override
    protected void onPause() {
        System.out.println("onConfigurationChanged ");
        super.onPause();
    }

}
