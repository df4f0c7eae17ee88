/*
 * Settings screen with three controls backed by two preference files: a mode switch stored as 1 or
 * 2 under "values" in test_info, a parameter switch stored as the boolean "paramset" in the
 * default preferences, and a reset that writes defaultValue into six integer keys. Turning the
 * parameter switch off stores defaultValue into a, b and c; turning it on copies a, b and c into
 * elev, rudd and aile. Each toggle commits the new value and reads it back, so the field matches
 * what is stored.
 */
package com.syrivel.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.syrivel.R;
import com.zhy.autolayout.AutoLayoutActivity;

public class SettingActivity extends AutoLayoutActivity {

    ImageView settingBackButton;
    ImageView paramsButton;
    ImageView resetButton;
    ImageView modeButton;
    SharedPreferences testPrefs;
    SharedPreferences defaultPrefs;
    /**
     * Mirrors the stored paramset flag, which counts as true when the key is absent.
     */
    boolean paramsOn;
    /**
     * Mirrors the stored values key: 1 shows the off icon and 2 the on icon; any other stored
     * number shows neither, and the mode button then ignores clicks.
     */
    int mode;
    /**
     * The centre trim, 32, written by a reset and read for missing keys.
     */
    private final int defaultValue = 0x20;


    public void onClick(View arg0) {
        switch (arg0.getId()) {

            case R.id.settingbackhome_iv:
                finish();
                break;
            default:
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_setting);
        // Mode 0 is Context.MODE_PRIVATE.
        testPrefs = getSharedPreferences("test_info", 0);
        settingBackButton = (ImageView) findViewById(R.id.settingbackhome_iv);
        paramsButton = (ImageView) findViewById(R.id.paramset);
        resetButton = (ImageView) findViewById(R.id.resetset);
        modeButton = (ImageView) findViewById(R.id.modeset);
        paramsButton.setOnClickListener(new ParamsClickListener());
        resetButton.setOnClickListener(new ResetClickListener());
        modeButton.setOnClickListener(new ModeClickListener());

        // A missing key counts as mode 1.
        mode = testPrefs.getInt("values", 1);
        if (mode == 1) {
            modeButton.setImageResource(R.mipmap.off_btn);
        } else if (mode == 2) {
            modeButton.setImageResource(R.mipmap.on_btn);
        }

        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        paramsOn = defaultPrefs.getBoolean("paramset", true);
        if (paramsOn) {
            paramsButton.setImageResource(R.mipmap.on_btn);
        } else if (paramsOn == false) {
            paramsButton.setImageResource(R.mipmap.off_btn);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the system-wide auto-rotate setting to enabled each time this screen comes to the
        // front.
        Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
    }

    class ParamsClickListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            if (paramsOn == true) {
                // Switching off: stores false, reloads the flag, then writes defaultValue into a,
                // b and c, one synchronous commit per key.
                defaultPrefs.edit().putBoolean("paramset", false).commit();
                paramsOn = defaultPrefs.getBoolean("paramset", false);
                paramsButton.setImageResource(R.mipmap.off_btn);
                defaultPrefs.edit().putInt("a", defaultValue).commit();
                defaultPrefs.edit().putInt("b", defaultValue).commit();
                defaultPrefs.edit().putInt("c", defaultValue).commit();
            } else if (paramsOn == false) {

                defaultPrefs.edit().putBoolean("paramset", true).commit();
                paramsOn = defaultPrefs.getBoolean("paramset", true);
                paramsButton.setImageResource(R.mipmap.on_btn);
                // Switching on copies a into elev, b into rudd and c into aile, using defaultValue
                // for any of a, b or c never written.
                defaultPrefs.edit().putInt("elev", defaultPrefs.getInt("a", defaultValue)).commit();
                defaultPrefs.edit().putInt("rudd", defaultPrefs.getInt("b", defaultValue)).commit();
                defaultPrefs.edit().putInt("aile", defaultPrefs.getInt("c", defaultValue)).commit();

            }
        }

    }

    class ResetClickListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            // Keys change only if YES is pressed; NO, or dismissing the dialog, leaves every key
            // as it was.
            AlertDialog.Builder resetAlert = new AlertDialog.Builder(SettingActivity.this).setTitle("Are you sure to reset the parameters");
            setResetConfirm(resetAlert);
            AlertDialog alert = setResetCancel(resetAlert).create();
            alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                }
            });
            alert.show();
        }

    }

    class ModeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            if (mode == 1) {
                // Toggles between 1 and 2, saving first and then reading the value back into mode.
                testPrefs.edit().putInt("values", 2).commit();
                mode = testPrefs.getInt("values", 2);
                modeButton.setImageResource(R.mipmap.on_btn);
            } else if (mode == 2) {
                testPrefs.edit().putInt("values", 1).commit();
                mode = testPrefs.getInt("values", 1);
                modeButton.setImageResource(R.mipmap.off_btn);
            }
        }

    }

    /**
     * Writes defaultValue into the live keys and the a, b, c copies alike, so a later switch-on
     * copies the default back as well.
     */
    private AlertDialog.Builder setResetConfirm(AlertDialog.Builder builder) {
        return builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                defaultPrefs.edit().putInt("elev", defaultValue).commit();
                defaultPrefs.edit().putInt("rudd", defaultValue).commit();
                defaultPrefs.edit().putInt("aile", defaultValue).commit();
                defaultPrefs.edit().putInt("a", defaultValue).commit();
                defaultPrefs.edit().putInt("b", defaultValue).commit();
                defaultPrefs.edit().putInt("c", defaultValue).commit();
            }
        });
    }

    private AlertDialog.Builder setResetCancel(AlertDialog.Builder builder) {
        return builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }
}
