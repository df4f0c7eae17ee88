/*
 * Covers the help pager and the settings screen, including how a setting made there is read back
 * by the control screen. Settings land in two stores that the tests check: the default shared
 * preferences for trims, the paramset flag and the a, b, c copies, and the test_info file for the
 * stick mode under values. The icon an ImageView or page dot shows is told apart by the resource
 * id its drawable was made from.
 */
package com.syrivel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrivel.activity.ControlActivity;
import com.syrivel.activity.HelpActivity;
import com.syrivel.activity.SettingActivity;
import com.syrivel.myview.AirSld;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpAndSettingsTest {

    private static int image(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static int dot(ViewGroup dots, int index) {
        return shadowOf(dots.getChildAt(index).getBackground()).getCreatedFromResId();
    }

    @Test
    public void helpPagesShowTheImagesWithPageDots() throws InterruptedException {
        // Two help pages give two dots with the first focused; the first page's image is polled
        // until it replaces the empty_photo placeholder.
        HelpActivity help = Ui.start(HelpActivity.class);
        ViewPager pager = (ViewPager) help.findViewById(R.id.help_viewpager);
        ViewGroup dots = (ViewGroup) help.findViewById(R.id.viewGroup);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, dots.getChildCount());
        assertEquals(R.mipmap.page_indicator_focused, dot(dots, 0));
        ImageView first = (ImageView) pager.getChildAt(0).findViewById(R.id.help_viewpager_iv);
        Ui.waitFor(() -> first.getDrawable() != null && image(first) != R.drawable.empty_photo);

        // Turning to page 1 moves the focus to the second dot.
        pager.setCurrentItem(1);
        assertEquals(R.mipmap.page_indicator_unfocused, dot(dots, 0));
        assertEquals(R.mipmap.page_indicator_focused, dot(dots, 1));
        help.findViewById(R.id.helpback_iv).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void stickModeToggleIsReadByTheControlScreen() {
        SettingActivity setting = Ui.start(SettingActivity.class);
        // An aileron trim of 40 is saved first so the control screen's bar can show 8, which is 40
        // minus 32.
        PreferenceManager.getDefaultSharedPreferences(setting).edit().putInt("aile", 40).commit();
        ImageView mode = (ImageView) setting.findViewById(R.id.modeset);
        assertEquals(R.mipmap.off_btn, image(mode));
        // Switching the mode on stores 2 under values in test_info; a control screen opened
        // afterwards gives the left stick mode 1, the right mode 2, and puts the aileron on bar 1.
        mode.performClick();
        assertEquals(R.mipmap.on_btn, image(mode));
        assertEquals(2, setting.getSharedPreferences("test_info", Context.MODE_PRIVATE).getInt("values", 0));

        ActivityController<ControlActivity> controller = Robolectric.buildActivity(ControlActivity.class).setup();
        ControlActivity control = controller.get();
        assertEquals(1, ((AirSld) control.findViewById(R.id.sliderleft)).mode);
        assertEquals(2, ((AirSld) control.findViewById(R.id.silderright)).mode);
        // mode 2: bar 1 is the aileron
        assertEquals("8", ((TextView) control.findViewById(R.id.seekbar1).findViewById(R.id.slidertext))
                .getText().toString());
        controller.pause().stop().destroy();

        // Switching it off again stores 1.
        mode.performClick();
        assertEquals(R.mipmap.off_btn, image(mode));
        assertEquals(1, setting.getSharedPreferences("test_info", Context.MODE_PRIVATE).getInt("values", 0));
    }

    @Test
    public void paramsToggleKeepsAndRestoresTrims() {
        SettingActivity setting = Ui.start(SettingActivity.class);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(setting);
        // a starts at 1 so the off switch can be seen to overwrite it with 32.
        prefs.edit().putInt("a", 1).commit();
        ImageView params = (ImageView) setting.findViewById(R.id.paramset);
        assertEquals(R.mipmap.on_btn, image(params));
        // Turning params off saves false and sets a to 32; after a, b and c are set to 10, 20 and
        // 30, turning it on copies them into elev, rudd and aile.
        params.performClick();
        assertEquals(R.mipmap.off_btn, image(params));
        assertFalse(prefs.getBoolean("paramset", true));
        assertEquals(32, prefs.getInt("a", 0));
        prefs.edit().putInt("a", 10).putInt("b", 20).putInt("c", 30).commit();
        params.performClick();
        assertEquals(R.mipmap.on_btn, image(params));
        assertTrue(prefs.getBoolean("paramset", false));
        assertEquals(10, prefs.getInt("elev", 0));
        assertEquals(20, prefs.getInt("rudd", 0));
        assertEquals(30, prefs.getInt("aile", 0));
    }

    @Test
    public void resetAsksBeforeCentringTheTrims() {
        SettingActivity setting = Ui.start(SettingActivity.class);
        // Once the screen is open, auto-rotate is expected to read 1.
        assertEquals(1, Settings.System.getInt(setting.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(setting);
        String[] keys = {"elev", "rudd", "aile", "a", "b", "c"};
        for (String key : keys) {
            prefs.edit().putInt(key, 5).commit();
        }
        setting.findViewById(R.id.resetset).performClick();
        // The negative button leaves every trim at 5.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, prefs.getInt("elev", 0));

        setting.findViewById(R.id.resetset).performClick();
        // The positive button sets all six keys to 32, while values in the default preferences
        // must not be set to 32.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (String key : keys) {
            assertEquals(key, 32, prefs.getInt(key, 0));
        }
        assertNotEquals(32, prefs.getInt("values", 1));
        setting.findViewById(R.id.settingbackhome_iv).performClick();
        assertTrue(setting.isFinishing());
    }
}
