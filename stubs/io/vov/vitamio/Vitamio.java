/*
 * Stand-in for Vitamio (not served here): playback is handed on to Android's own VideoView,
 * which needs no native libraries to be unpacked first.
 */
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {
    public static boolean isInitialized(Context context) {
        return true;
    }
}
