/*
 * Checks start-up: the launcher activity is SplashActivity, which opens MainActivity after one
 * second of main-looper time, or as soon as it runs when the guide flag is FALSE, finishing itself
 * either way. The main menu's three buttons each open their own screen.
 */
package com.syrivel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.syrivel.activity.ControlActivity;
import com.syrivel.activity.HelpActivity;
import com.syrivel.activity.MainActivity;
import com.syrivel.activity.MyApplication;
import com.syrivel.activity.SettingActivity;
import com.syrivel.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherOpensMainMenuAfterOneSecond() {
        Context app = RuntimeEnvironment.getApplication();
        // as on a current release, where world-readable preferences throw
        app.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
        // Portrait 320x470 screen: the sides are stored independent of orientation.
        assertEquals(470, MyApplication.longSide);
        assertEquals(320, MyApplication.shortSide);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage("com.syrivel");
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        // At 900 ms nothing has started; the next 100 ms makes one second, MainActivity is started
        // and the splash finishes.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void guideFlagFalseOpensTheMainMenuAtOnce() {
        // guide_activity saved as the string FALSE in my_pref makes the splash skip its delay, so
        // idle() runs it without moving the clock.
        RuntimeEnvironment.getApplication().getSharedPreferences("my_pref", Context.MODE_PRIVATE)
                .edit().putString("guide_activity", "FALSE").commit();
        Activity splash = Ui.start(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainMenuButtonsOpenTheirScreens() {
        MainActivity main = Ui.start(MainActivity.class);
        // Buttons and screens are parallel arrays; getNextStartedActivity takes each intent off
        // the queue, so every pass sees only its own button's start.
        int[] buttons = {R.id.start, R.id.help, R.id.setting};
        Class<?>[] screens = {ControlActivity.class, HelpActivity.class, SettingActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
