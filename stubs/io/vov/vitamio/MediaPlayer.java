/*
 * Stand-in for Vitamio's MediaPlayer (not served here): the quality constant and the completion
 * callback that io.vov.vitamio.widget.VideoView hands on from Android's player.
 */
package io.vov.vitamio;

public class MediaPlayer {
    public static final int VIDEOQUALITY_HIGH = 16;

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }
}
