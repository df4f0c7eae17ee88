/*
 * Stand-in for Vitamio's VideoView (not served here): Android's own VideoView plays the file,
 * and its completion is handed on to Vitamio's listener.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends android.widget.VideoView {
    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoQuality(int quality) {
    }

    public void setOnCompletionListener(final MediaPlayer.OnCompletionListener listener) {
        setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                listener.onCompletion(new MediaPlayer());
            }
        });
    }
}
