/*
 * Shows a live stream of raw RGB_565 frames from the shared camera manager on a SurfaceView. The
 * camera pushes frames through onDataReceived into a small static queue that drops its oldest
 * entry when full. A background thread started in surfaceCreated takes frames out, turns each into
 * a Bitmap, optionally rotates it 180 degrees, and stretches it over the whole surface.
 * surfaceCreated registers the listener and starts that thread. surfaceDestroyed unregisters the
 * listener and sets running to false, so the loop ends and the queue is cleared.
 */
package com.zenvevan.myview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zenvevan.listener.DataListener;
import com.zenvevan.ffcamlib.CameraManagel;
import com.syrivel.activity.MyApplication;

import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class MySurfaceView extends SurfaceView implements SurfaceHolder.Callback, DataListener {
    private CameraManagel camera = MyApplication.cameraManager;

    /**
     * A capacity of 5 bounds how many frames wait to be drawn. Because the queue is static, every
     * instance of this view shares it.
     */
    private static final BlockingQueue<Frame> frameQueue = new LinkedBlockingQueue<>(5);
    private ByteBuffer pixelBuffer;

    /**
     * Volatile so the render thread sees the false written by surfaceDestroyed and leaves its
     * loop.
     */
    private volatile boolean running = false;
    private Thread renderThread;
    private SurfaceHolder holder;

    /**
     * Static and only read here. When true, every frame is rotated 180 degrees before it is drawn.
     */
    private static boolean flipped = false;

    public MySurfaceView(Context context) {
        this(context, null);
    }

    public MySurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MySurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        holder = getHolder();
        holder.addCallback(this);
    }

    private void drawFrame(Bitmap bm) {
        try {
            // Locks the whole surface. A null canvas means the surface is not ready, and then
            // nothing is drawn.
            Canvas canvas = holder.lockCanvas(null);
            if (canvas != null) {
                Rect dstRect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
                canvas.drawColor(Color.BLACK);

                //用于拉伸图片
                canvas.drawBitmap(bm, null, dstRect, null);

                holder.unlockCanvasAndPost(canvas);
                // Each frame gets a fresh bitmap, so it is freed right after posting. This happens
                // only when a canvas was obtained.
                if (!bm.isRecycled()) {
                    bm.recycle();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public class Frame {
        public int timestamp;
        public int length;
        public byte[] data;
        public int type;
        public int height;
        public int width;
    }

    @Override
    public void onDataReceived(int width, int height, int timestamp, byte[] pix, int len) {
        // A null holder means the surface was destroyed, so incoming frames are ignored.
        if (holder != null ) {

                Log.e("Acodec", "videolist:" + frameQueue.size());
                Frame frame = new Frame();
                frame.timestamp = timestamp;
                // The pixel array is stored by reference, not copied. length comes from the array,
                // while the len argument is kept in type.
                frame.length = pix.length;
                frame.data = pix;
                frame.type = len;
                frame.height = height;
                frame.width = width;
                // When the queue is full, drop the oldest frame
                if(!frameQueue.offer(frame)){
                    frameQueue.poll();
                    frameQueue.offer(frame);
                }

        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.e("Mysurface", "surfaceChanged");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.e("Mysurface", "surfaceCreated");
        camera.setOnDataRecvLisenner(this);
        this.holder = holder;
        renderThread = new Thread(new FrameRenderer(), "videoThread");
        running = true;
        renderThread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        camera.RemoveDataRecvLisenner(this);
        running = false;
        // Clearing holder makes onDataReceived ignore any frames the camera still delivers.
        this.holder = null;
    }

    class FrameRenderer implements Runnable {
        @Override
        public void run() {
            while (running) {
                // The thread waits until at least two frames are queued, checking every 10 ms, so
                // one frame always stays buffered behind the one being drawn.
                if (frameQueue.size() < 2) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {

                    Frame frame = frameQueue.poll();
                    // copyPixelsFromBuffer needs width*height*2 bytes for RGB_565. For example, a
                    // 640x480 frame needs 614400 bytes, and a shorter array makes the call throw.
                    Bitmap bm = Bitmap.createBitmap(frame.width, frame.height, Bitmap.Config.RGB_565);
                    pixelBuffer = ByteBuffer.wrap(frame.data);
                    bm.copyPixelsFromBuffer(pixelBuffer);

                    if (flipped) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(180);
                        // Returns a new, filtered bitmap rotated by the matrix, and that is the
                        // bitmap drawn and recycled.
                        Bitmap nbm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
                        drawFrame(nbm);
                    } else {
                        drawFrame(bm);
                    }

                }

            }
            // Reached once running is false. The queued frames are discarded so a later render
            // thread starts with an empty queue.
            frameQueue.clear();
            renderThread = null;
        }
    }


}
