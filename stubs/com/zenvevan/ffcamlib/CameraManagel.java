/*
 * Stand-in for the camera SDK's CameraManagel (the camera is a device; its SDK is not served
 * here). It talks to no camera: it keeps the state the app reads back and accepts the app's
 * commands. No frames, pictures or recordings are made.
 */
package com.zenvevan.ffcamlib;

import android.content.Context;
import android.view.SurfaceView;

import com.zenvevan.listener.DataListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CameraManagel {
    public static boolean connect_status = false;
    public static boolean save_cover = false;

    public interface new_live_ui_listerner {
        void on_connect(int paramInt);

        void on_record(int paramInt);

        void on_video(int paramInt);
    }

    public new_live_ui_listerner liveListener;
    public Context context;
    public final List<DataListener> dataListeners = new CopyOnWriteArrayList<DataListener>();
    private boolean recording = false;
    private boolean display3d = false;

    public void play_video() {
    }

    public void startPlay() {
    }

    public void stop_video() {
    }

    public void exitApk() {
    }

    public void getCrt(Context context) {
    }

    public void stopGetCrt() {
    }

    public void set_live_listener(new_live_ui_listerner listener) {
        liveListener = listener;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setOnDataRecvLisenner(DataListener listener) {
        dataListeners.add(listener);
    }

    public void RemoveDataRecvLisenner(DataListener listener) {
        dataListeners.remove(listener);
    }

    public void startRecord() {
        recording = true;
    }

    public void stopRecord() {
        recording = false;
    }

    public boolean record_status() {
        return recording;
    }

    public void set3dDisplay(boolean enable) {
        display3d = enable;
    }

    public boolean get3dDisplay() {
        return display3d;
    }

    public void set_3dview(SurfaceView left, SurfaceView right) {
    }

    public void snapshot() {
    }

    public void sendCtrlData(byte[] data, int length) {
    }
}
