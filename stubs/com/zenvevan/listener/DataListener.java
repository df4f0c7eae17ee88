/*
 * Stand-in for the camera SDK's frame listener (the camera is a device; its SDK is not served
 * here). CameraManagel hands each decoded frame to the registered listeners.
 */
package com.zenvevan.listener;

public interface DataListener {
    void onDataReceived(int width, int height, int timestamp, byte[] pix, int len);
}
