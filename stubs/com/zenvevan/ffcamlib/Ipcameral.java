/*
 * Stand-in for the camera SDK's Ipcameral (the camera is a device; its SDK is not served here):
 * keeps whether control data may be sent.
 */
package com.zenvevan.ffcamlib;

public class Ipcameral {
    public static int enableSendData;

    public static void setEnableSendData(int enable) {
        enableSendData = enable;
    }
}
