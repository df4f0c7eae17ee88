/*
 * Drives the flight-control screen under Robolectric with a recording camera in place of the real
 * one, checking the bytes of each packet it sends and how its sticks, trim bars and buttons change
 * the screen. setUp centres all four stick channels at 128, marks the link as up and installs the
 * recording camera before any test opens the screen, so every packet starts from a known neutral
 * state. tearDown clears the link flag and takes an opened screen through pause, stop and destroy.
 * Packets keep arriving over time rather than on the click, so the checks poll camera.last through
 * Ui.waitFor instead of reading it once.
 */
package com.syrivel;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrivel.activity.ControlActivity;
import com.syrivel.activity.FilesActivity;
import com.syrivel.activity.MyApplication;
import com.syrivel.myview.AirSld;
import com.syrivel.myview.Seekbar_package;
import com.zenvevan.ffcamlib.CameraManagel;
import com.zenvevan.ffcamlib.Ipcameral;
import com.zenvevan.myview.MySurfaceView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ControlActivityTest {
    /**
     * Stands in for MyApplication.cameraManager and keeps what the screen hands it: the last
     * packet (last), the number of sends (sent), the record and 3D flags, and the registered
     * listeners that the tests read back or call.
     */
    private final Ui.RecordingCamera camera = new Ui.RecordingCamera();
    /**
     * Kept so tearDown can end the lifecycle and a test can pause and resume the same screen.
     */
    private ActivityController<ControlActivity> controller;
    private ControlActivity control;

    @Before
    public void setUp() {
        // The channels are static fields, so they are reset before each test; 128 is the value the
        // packet carries for a stick nobody touches.
        AirSld.channel1Value = AirSld.channel2Value = AirSld.channel3Value = AirSld.channel4Value = 128;
        // The screen sends only while this flag is set; nothingIsSentWithoutTheLink clears it to
        // check exactly that.
        CameraManagel.connect_status = true;
        MyApplication.cameraManager = camera;
        // as on a current release, where world-readable preferences throw
        RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
    }

    @After
    public void tearDown() {
        CameraManagel.connect_status = false;
        // Only tests that called open() have a controller to wind down.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private void open() {
        // setup() runs create, start, resume and the visible step, so the screen is ready for
        // clicks and touches.
        controller = Robolectric.buildActivity(ControlActivity.class).setup();
        control = controller.get();
    }

    private void trims(int elev, int rudd, int aile) {
        // Trims go into the default preferences under elev, rudd and aile and must be written
        // before open(), since the screen reads them when it starts; commit() writes them
        // synchronously.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("elev", elev).putInt("rudd", rudd).putInt("aile", aile).commit();
    }

    private void click(int id) {
        control.findViewById(id).performClick();
    }

    /**
     * Reads the byte unsigned through & 0xFF, so value 200 matches a stored (byte) -56.
     */
    private void awaitByte(int index, int value) throws InterruptedException {
        Ui.waitFor(() -> camera.last != null && (camera.last[index] & 0xFF) == value);
    }

    /**
     * Narrows each int to a byte, so 255 becomes -1, then waits until the whole last packet equals
     * it; a packet of another length never matches.
     */
    private void awaitPacket(int... bytes) throws InterruptedException {
        byte[] expected = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            expected[i] = (byte) bytes[i];
        }
        Ui.waitFor(() -> Arrays.equals(camera.last, expected));
    }

    /**
     * Gives the resource id the icon's drawable was made from, which is how the tests tell a
     * selected icon from a normal one.
     */
    private int image(int id) {
        return shadowOf(((ImageView) control.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Each trim bar has its own slidertext label, so it is looked up under that bar's view.
     */
    private String trimText(int seekbar) {
        return ((TextView) control.findViewById(seekbar).findViewById(R.id.slidertext)).getText().toString();
    }

    private void move(View slider, float x, float y) {
        Ui.touch(slider, MotionEvent.ACTION_MOVE, x, y);
    }

    @Test
    public void sticksAndTrimsFeedThePacket() throws InterruptedException {
        trims(10, 39, 0);
        open();
        View right = control.findViewById(R.id.silderright);
        // Down and then move at (80, 30) put the right knob in its upper part, which the packet
        // below shows as channel 1 at 234.
        Ui.touch(right, MotionEvent.ACTION_DOWN, 80, 30);
        move(right, 80, 30);
        // the rudder bar's "+" end
        Ui.touch(control.findViewById(R.id.seekbar1).findViewById(R.id.seekbar_layout), MotionEvent.ACTION_DOWN, 150, 10);
        // The "+" press raises the saved rudder trim from 39 to 40 straight away, before any
        // packet is checked.
        assertEquals(40, PreferenceManager.getDefaultSharedPreferences(control).getInt("rudd", 0));
        // channel 1 234 folds to 106; elevator 10 and aileron 0 are reversed to 22 and 31, and
        // setting 1 adds 0x40 to the elevator byte
        awaitPacket(128, 106, 128, 128, 0x20, 22 + 0x40, 40, 31, 0, 0);
        // Letting go of the right stick brings channel 1 back to centre, seen as 128 at index 1.
        Ui.touch(right, MotionEvent.ACTION_UP, 80, 30);
        awaitByte(1, 128);
    }

    @Test
    public void packetFoldsChannelsAndReversesTrims() throws InterruptedException {
        open();
        // The checked points fit 32 minus the value (10 gives 22, 31 gives 1), with 0 giving the
        // same 31 as 1 and 32 left as it is.
        assertEquals(31, control.reverseChannel(0));
        assertEquals(31, control.reverseChannel(1));
        assertEquals(22, control.reverseChannel(10));
        assertEquals(1, control.reverseChannel(31));
        assertEquals(32, control.reverseChannel(32));
        // Setting the static channels directly skips the sticks; the next packet must carry the
        // new values.
        AirSld.channel1Value = 0;
        AirSld.channel2Value = 100;
        AirSld.channel3Value = 0;
        AirSld.channel4Value = 0;
        // No trims are saved here, so bytes 5 to 7 all carry 32, which reverseChannel leaves
        // unchanged, with 0x40 added to byte 5.
        awaitPacket(0, 255, 127, 27, 0x20, 32 + 0x40, 32, 32, 0, 48);
        AirSld.channel1Value = 200;
        AirSld.channel4Value = 200;
        // Only channels 1 and 4 change, and the test waits for bytes 1 and 2 to reach 72 and 200.
        awaitByte(1, 72);
        awaitByte(2, 200);
    }

    @Test
    public void nothingIsSentWithoutTheLink() throws InterruptedException {
        // With the link down the screen still sets enableSendData to 1, yet the camera must see no
        // packet within 200 ms; raising the flag later starts packets without reopening the
        // screen.
        CameraManagel.connect_status = false;
        open();
        assertEquals(1, Ipcameral.enableSendData);
        Thread.sleep(200);
        assertEquals(0, camera.sent);
        CameraManagel.connect_status = true;
        Ui.waitFor(() -> camera.sent > 0);
    }

    @Test
    public void takeoffAndLandingAreOneSecondPulses() throws InterruptedException {
        open();
        // Take-off shows its selected icon and adds 0x40 to byte 7 for one second of main-looper
        // time, after which both go back.
        click(R.id.takeoff_iv);
        assertEquals(R.mipmap.takeoff_sel, image(R.id.takeoff_iv));
        awaitByte(7, 32 + 0x40);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(R.mipmap.takeoff_nor, image(R.id.takeoff_iv));
        awaitByte(7, 32);

        // Landing pressed right after take-off sets 0x08 on byte 8 while byte 7 is already back at
        // 32 without any idling, so the newer pulse replaces the older one.
        click(R.id.takeoff_iv);
        click(R.id.landing_iv);
        awaitByte(8, 0x08);
        awaitByte(7, 32);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        awaitByte(8, 0);
    }

    @Test
    public void highSpeedToggleAddsTheSpeedBit() throws InterruptedException {
        open();
        // The first press shows the speed_min icon and adds 0x80 to byte 5 on top of 32 and 0x40;
        // the second press shows speed_max and removes it.
        click(R.id.hightspeed);
        assertEquals(R.mipmap.speed_min, image(R.id.hightspeed));
        awaitByte(5, 32 + 0x40 + 0x80);
        click(R.id.hightspeed);
        assertEquals(R.mipmap.speed_max, image(R.id.hightspeed));
        awaitByte(5, 32 + 0x40);
    }

    @Test
    public void hidingTheControlsStopsSending() throws InterruptedException {
        open();
        Ui.waitFor(() -> camera.sent > 0);
        // Hiding sets enableSendData to 0 and hides the sticks and buttons, and the send count
        // must then stay still for 200 ms.
        click(R.id.control_hide);
        assertEquals(0, Ipcameral.enableSendData);
        assertEquals(View.GONE, control.findViewById(R.id.sliderleft).getVisibility());
        assertEquals(View.GONE, control.findViewById(R.id.takeoff_iv).getVisibility());
        int sent = camera.sent;
        Thread.sleep(200);
        assertEquals(sent, camera.sent);
        // Showing again sets the flag back to 1 and sends resume.
        click(R.id.control_hide);
        assertEquals(1, Ipcameral.enableSendData);
        assertEquals(View.VISIBLE, control.findViewById(R.id.seekbar3).getVisibility());
        Ui.waitFor(() -> camera.sent > sent);

        // hidden across a pause and resume: showing them again leaves one timer, which hiding stops
        click(R.id.control_hide);
        // Had the pause and resume left a second timer running, the count would still move after
        // the final hide.
        controller.pause().resume();
        click(R.id.control_hide);
        click(R.id.control_hide);
        // The count after the last hide must be the same 200 ms later.
        int stopped = camera.sent;
        Thread.sleep(200);
        assertEquals(stopped, camera.sent);
    }

    @Test
    public void snapshotNeedsTheLink() {
        open();
        // With the link up the shutter gives the "snapshot" toast; with it down the not-connected
        // toast instead.
        click(R.id.control_takephoto);
        assertEquals("snapshot", ShadowToast.getTextOfLatestToast());
        CameraManagel.connect_status = false;
        click(R.id.control_takephoto);
        assertEquals("The camera is not connected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordToggleRunsTheTimer() throws InterruptedException {
        open();
        TextView time = (TextView) control.findViewById(R.id.recordtime);
        // Recording switches the camera flag and the icon and shows the time label, which reaches
        // 00:01 in real time; stopping resets the label to 00:00 and hides it.
        click(R.id.record);
        assertTrue(camera.record_status());
        assertEquals(R.mipmap.video_sel, image(R.id.record));
        assertEquals(View.VISIBLE, time.getVisibility());
        Ui.waitFor(() -> "00:01".contentEquals(time.getText()));
        click(R.id.record);
        assertFalse(camera.record_status());
        assertEquals("00:00", time.getText().toString());
        assertEquals(View.GONE, time.getVisibility());

        // With the link down a record press leaves recording off.
        CameraManagel.connect_status = false;
        click(R.id.record);
        assertFalse(camera.record_status());
    }

    @Test
    public void threeDSplitsTheViewWhileConnected() {
        open();
        View main = control.findViewById(R.id.surface_allview);
        View second = control.findViewById(R.id.d3surface_view);
        // 3D sets the camera flag, shows the second surface and narrows the main one to longSide /
        // 2; turning it off restores the full longSide width.
        click(R.id.d3);
        assertTrue(camera.get3dDisplay());
        assertEquals(View.VISIBLE, second.getVisibility());
        assertEquals(MyApplication.longSide / 2, main.getLayoutParams().width);
        assertEquals(R.mipmap.d3_sel, image(R.id.d3));
        click(R.id.d3);
        assertFalse(camera.get3dDisplay());
        assertEquals(View.GONE, second.getVisibility());
        assertEquals(MyApplication.longSide, main.getLayoutParams().width);

        // With the link down a 3D press leaves the flag off.
        CameraManagel.connect_status = false;
        click(R.id.d3);
        assertFalse(camera.get3dDisplay());
    }

    @Test
    public void turn180FlipsTheLandscape() {
        open();
        // The first press asks for plain landscape, the second for reverse landscape with the
        // selected icon, saving false under screenorientation in test_info.
        click(R.id.turn180);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, control.getRequestedOrientation());
        click(R.id.turn180);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, control.getRequestedOrientation());
        assertEquals(R.mipmap.turn180_sel, image(R.id.turn180));
        assertFalse(control.getSharedPreferences("test_info", Context.MODE_PRIVATE)
                .getBoolean("screenorientation", true));
    }

    @Test
    public void liveVideoHidesAboutEightSecondsAfterTheLinkDrops() throws InterruptedException {
        open();
        MySurfaceView video = (MySurfaceView) control.findViewById(R.id.surface_allview);
        // surfaceCreated is called by hand to register the video view as a data listener;
        // surfaceDestroyed at the end must remove it.
        video.surfaceCreated(video.getHolder());
        assertTrue(camera.dataListeners.contains(video));
        // Recording and 3D are switched on so the drop can be seen to switch them off.
        click(R.id.record);
        click(R.id.d3);

        // a drop that the link recovers from hides nothing
        camera.liveListener.on_connect(0);
        camera.liveListener.on_connect(1);
        // Idling the main looper runs what the reconnect posted before the three-second wait
        // starts.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(3000);
        long dropped = System.currentTimeMillis();
        camera.liveListener.on_connect(0);
        Ui.waitFor(() -> video.getVisibility() == View.GONE);
        // Measured from the second drop: had the first drop's countdown outlived on_connect(1),
        // the view would hide about three seconds sooner and this bound would fail.
        assertTrue(System.currentTimeMillis() - dropped > 7500);
        // Hiding the video after the drop also ends recording and 3D and hides the record time.
        assertFalse(camera.record_status());
        assertFalse(camera.get3dDisplay());
        assertEquals(View.GONE, control.findViewById(R.id.recordtime).getVisibility());

        // A video callback shows the view again once the main looper runs it.
        camera.liveListener.on_video(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, video.getVisibility());
        video.surfaceDestroyed(video.getHolder());
        assertFalse(camera.dataListeners.contains(video));
    }

    @Test
    public void filesAndBackButtons() {
        open();
        // The files button starts FilesActivity; back finishes the screen and sets enableSendData
        // to 0.
        click(R.id.photofiles);
        assertEquals(FilesActivity.class.getName(),
                shadowOf(control).getNextStartedActivity().getComponent().getClassName());
        click(R.id.control_back);
        assertTrue(control.isFinishing());
        assertEquals(0, Ipcameral.enableSendData);
    }

    @Test
    public void stickZonesGiveChannelValues() throws InterruptedException {
        open();
        // 320 px short side: each stick is 160 px, the knob 40 px, the centre band 60..100
        View right = control.findViewById(R.id.silderright);
        // Touching the centre (80, 80) and moving to the top edge gives channel 1 255; the bottom
        // edge gives 0.
        Ui.touch(right, MotionEvent.ACTION_DOWN, 80, 80);
        move(right, 80, 10);
        Ui.waitFor(() -> AirSld.channel1Value == 255);
        move(right, 80, 150);
        Ui.waitFor(() -> AirSld.channel1Value == 0);
        // At y 80, inside the 60..100 band, channel 1 snaps to 128, while x 30 left of centre
        // gives channel 2 21.
        move(right, 30, 80);
        Ui.waitFor(() -> AirSld.channel1Value == 128 && AirSld.channel2Value == 21);
        move(right, 150, 80);
        Ui.waitFor(() -> AirSld.channel2Value == 255);

        View left = control.findViewById(R.id.sliderleft);
        Ui.touch(left, MotionEvent.ACTION_DOWN, 80, 80);
        // (40, 50) is off centre on both axes, giving channel 3 191 and channel 4 43.
        move(left, 40, 50);
        Ui.waitFor(() -> AirSld.channel3Value == 191 && AirSld.channel4Value == 43);
        // below the travel range but above the bottom bound channel 3 still falls smoothly
        move(left, 70, 130);
        Ui.waitFor(() -> AirSld.channel3Value == 21);
        // Moving to the top gives channel 3 its highest value, 255, and x 70 lands channel 4 back
        // on 128.
        move(left, 70, 10);
        // channel 4 snaps 65..191 to the centre; channel 3 has no centre band
        Ui.waitFor(() -> AirSld.channel3Value == 255 && AirSld.channel4Value == 128);

        // Letting go of only the right stick returns channel 2 to 128; the left stick's channel 3
        // keeps 255.
        Ui.touch(right, MotionEvent.ACTION_UP, 150, 80);
        Ui.waitFor(() -> AirSld.channel2Value == 128);
        assertEquals(255, AirSld.channel3Value);
    }

    @Test
    public void trimBarsShowTheTrimTheyChangeWithinLimits() {
        // Labels show the saved value minus 32: rudd 40 as 8, aile 63 as 31 and elev 0 as -32.
        trims(0, 40, 63);
        open();
        // setting 1: bar 1 is the rudder, bar 2 the aileron, bar 3 the elevator
        assertEquals("8", trimText(R.id.seekbar1));
        assertEquals("31", trimText(R.id.seekbar2));
        assertEquals("-32", trimText(R.id.seekbar3));
        // The "+" end (x 150) at 63 leaves the aileron at 63, its upper limit.
        trimPress(R.id.seekbar2, 150);
        assertEquals(63, Seekbar_package.aileValue);
        // The rudder's "-" end lowers 40 to 39, shown as 7; a press at x 80 changes nothing, so 39
        // is what stays saved.
        trimPress(R.id.seekbar1, 10);
        assertEquals("7", trimText(R.id.seekbar1));
        trimPress(R.id.seekbar1, 80);
        assertEquals(39, PreferenceManager.getDefaultSharedPreferences(control).getInt("rudd", 0));
        // the elevator's "+" lowers it and stops at 0; its "-" raises it
        trimPress(R.id.seekbar3, 150);
        assertEquals(0, Seekbar_package.elevValue);
        // From 0 the elevator's "-" end raises it to 1, shown as -31.
        trimPress(R.id.seekbar3, 10);
        assertEquals("-31", trimText(R.id.seekbar3));
    }

    /**
     * Presses inside the bar's seekbar_layout at y 10; x near 10 hits the "-" end and x near 150
     * the "+" end.
     */
    private void trimPress(int seekbar, float x) {
        Ui.touch(control.findViewById(seekbar).findViewById(R.id.seekbar_layout), MotionEvent.ACTION_DOWN, x, 10);
    }
}
