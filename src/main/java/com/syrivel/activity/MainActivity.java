/*
 * Home screen. It starts video on the camera manager shared through MyApplication, opens the
 * control, help or settings screen through one reused intent, and on destroy stops the video,
 * exits the camera library and ends the process.
 */
package com.syrivel.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.zenvevan.ffcamlib.CameraManagel;
import com.syrivel.R;
import com.zhy.autolayout.AutoLayoutActivity;

public class MainActivity extends AutoLayoutActivity {

    private Intent intent = new Intent();
    private CameraManagel cameraManager = MyApplication.cameraManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
       // The manager is a field on MyApplication, so playback started here is on the same object
       // ControlActivity uses for commands and snapshots.
       cameraManager.play_video();
        cameraManager.startPlay();
    }

    /**
     * The settings case is last, so its missing break falls through to nothing.
     */
    public void IntentClick(View v) {
        switch (v.getId()) {
            case R.id.start:

            intent.setClass(MainActivity.this,ControlActivity.class);
            startActivity(intent);
                break;
            case R.id.help:

                intent.setClass(MainActivity.this,HelpActivity.class);
                startActivity(intent);
                break;
            case R.id.setting:
                intent.setClass(MainActivity.this,SettingActivity.class);
                startActivity(intent);


        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Video is stopped and the camera library exited before System.exit ends the whole
        // process.
        cameraManager.stop_video();
        cameraManager.exitApk(); //exit the APK
        System.exit(0);

        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        am.killBackgroundProcesses(getPackageName());
        System.exit(0);


    }

}
