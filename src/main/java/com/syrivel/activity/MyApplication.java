/*
 * Runs once when the process starts and fills static fields that activities read later: the
 * screen's longer and shorter pixel sides, whether Wi-Fi was connected at launch, and a shared
 * camera manager. It also initialises Vitamio and configures the global ImageLoader singleton, so
 * later display calls find it already set up.
 */
package com.syrivel.activity;

import android.app.Application;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zenvevan.ffcamlib.CameraManagel;
import com.syrivel.R;
import com.syrivel.utils.NetworkUtils;

import io.vov.vitamio.Vitamio;

public class MyApplication extends Application {
    /**
     * Longer display side in pixels, whatever the orientation at launch; PhotoActivity copies it
     * when an instance is constructed.
     */
    public static int longSide;
    public static int shortSide;
    /**
     * Set here only, at start-up, so it reflects the network at launch.
     */
    public static boolean isWifi;
    public static CameraManagel cameraManager = null;
    public static boolean paused = false;

    @Override
    public void onCreate() {
        super.onCreate();

        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        // Sorts the sides by size rather than orientation: a 1920x1080 landscape screen and a
        // 1080x1920 portrait one both give longSide 1920 and shortSide 1080.
        if (dm.widthPixels < dm.heightPixels) {
            shortSide = dm.widthPixels;
            longSide = dm.heightPixels;
        } else {
            longSide = dm.widthPixels;
            shortSide = dm.heightPixels;
        }
        isWifi = NetworkUtils.isWifiConnected(this);
        System.out.println("***********\u65b0wifi");
        cameraManager = new CameraManagel();
        Vitamio.isInitialized(this);
        // 缓存图片
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.empty_photo)
                .showImageOnFail(R.drawable.empty_photo).cacheInMemory(true).cacheOnDisk(true).build();
        // The disk cache is capped at 50 MiB (52,428,800 bytes) and 1000 files, and any display
        // call without its own options shows empty_photo while loading or on failure.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions).diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(1000).build();
        ImageLoader.getInstance().init(config);
        System.out.println("heigth : " + dm.heightPixels);
        System.out.println("width : " + dm.widthPixels);

    }

}
