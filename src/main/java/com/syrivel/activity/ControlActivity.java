/*
 * Drives a remote craft over the camera link. A 20 ms timer packs slider and seekbar positions,
 * plus button and mode flags, into a 10-byte packet with a checksum, and sends it through the
 * camera manager that MyApplication holds. Camera callbacks are forwarded as messages to a handler
 * on the main thread. That handler shows the video, and after a lost link it runs an 8 s countdown
 * that hides the video, stops any recording and leaves 3D mode. The same screen also handles
 * recording with a minute:second display, snapshots, a side-by-side 3D view, an orientation flip,
 * and hiding the controls, which stops sending. onCreate must bind the views before it lays them
 * out and applies the stick mode, and onDestroy detaches the listener and stops sending.
 */
package com.syrivel.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvevan.util.DirUtil;
import com.zenvevan.ffcamlib.CameraManagel;
import com.zenvevan.ffcamlib.Ipcameral;
import com.zenvevan.myview.MySurfaceView;
import com.syrivel.R;
import com.syrivel.myview.AirSld;
import com.syrivel.myview.Seekbar_package;
import com.zhy.autolayout.AutoLayoutActivity;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class ControlActivity extends AutoLayoutActivity implements CameraManagel.new_live_ui_listerner {
    private AirSld leftSlider;
    /**
     * Ten-byte control packet, rebuilt in place on every send tick and passed to sendCtrlData.
     * Bytes 0 to 3 carry the stick channels, byte 4 is fixed, bytes 5 to 8 pack trims with flags,
     * and byte 9 is the checksum.
     */
    private byte[] commandBuffer = new byte[10];
    private AirSld rightSlider;
    /**
     * Either 0x80 while high speed is on or 0x00; it is added into byte 5, so it sets that byte's
     * top bit.
     */
    private int speedBits;
    /**
     * Added into byte 8 together with speedLevel and auxButtons; onCreate clears it.
     */
    private int modeBits;
    private Seekbar_package seekbarFirst, seekbarSecond, seekbarThird;
    private Timer sendTimer;
    /**
     * Stick mode read from preferences by applyStickMode; only the values 1 and 2 change the
     * controls.
     */
    private int stickMode;
    private TimerTask sendTask;
    private MySurfaceView mainSurface;
    private MySurfaceView surface3d;
    private TextView recordTimeView; // record time text
    private ImageView recordButton; // record button
    SharedPreferences speedPrefs;
    private SharedPreferences testPrefs;
    private Timer recordTimer;
    private ImageView speedButton, turnButton;
    private ImageView takeoffButton, landingButton;

    /**
     * Bit 0x40 is the takeoff flag, held for one second after a takeoff press; the whole value is
     * added into byte 7.
     */
    private int commandButtons; // command buttons
    /**
     * Bit 0x08 is the landing flag, held for one second after a landing press; the whole value is
     * added into byte 8.
     */
    private int auxButtons; // aux buttons

    private ImageView view3dButton;
    private FrameLayout controlLayout;
    private CameraManagel cameraManager = MyApplication.cameraManager;
    private boolean wifiConnected = MyApplication.isWifi;
    /**
     * The layout math treats the long side as the width, so these sizes assume a landscape screen.
     */
    private int screenWidth = MyApplication.longSide;
    private int screenHeight = MyApplication.shortSide;
    /**
     * Added into byte 5: 0x40 in stick mode 1 and 0x00 in mode 2. Offsets B and C go into byte 6
     * and D into byte 7, and onCreate zeroes all of them.
     */
    private int channelOffsetA;
    private int channelOffsetB;
    private int channelOffsetC;
    private int channelOffsetD;
    private final int maxValue = 100;
    private String mirrorCommand = "MirrorImg=6;";
    /**
     * Elapsed recording time kept by the record timer; the two text fields hold the zero-padded
     * form that MSG_UPDATE_RECORD_TIME shows.
     */
    private int secondCounter = 0;
    private int minuteCounter = 0;
    private String secondText;
    private String minuteText;
    private String photoDir = DirUtil.getPhotoDir(); // photo path
    private String videoDir = DirUtil.getVideoDir(); // video path
    public static boolean mirrorFlag = false;
    /**
     * Public and static, so one value is shared by every instance; it is added into byte 8 and
     * reset to 0 by each onCreate.
     */
    public static int speedLevel = 0;



    /**
     * A Handler made in a field initializer binds to the main looper, so timer threads and camera
     * callbacks post here whenever views must change.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {

            super.handleMessage(message);
            switch (message.what) {
                case MSG_CONNECT_TRUE:

                    // Clearing the flag first makes a countdown tick already in flight skip its
                    // work before the timer is cancelled.
                    if (countdownActive) {
                        countdownActive = false;
                    }

                    cancelCountdown();

                    break;
                // A second drop while a countdown runs does nothing, because startCountdown only
                // acts when no countdown timer exists.
                case MSG_CONNECT_FALSE:
                    startCountdown();
                    break;
                case MSG_VIDEO_SHOW:
                    mainSurface.setVisibility(View.VISIBLE);
                    break;
                // Reached when the link stays down for the whole countdown. It hides both
                // surfaces, stops any recording and resets its display, and leaves 3D mode with
                // the main surface back at full screen.
                case MSG_VIDEO_HIDE:
                    mainSurface.setVisibility(View.GONE); // mainSurface摄像隐藏
                    surface3d.setVisibility(View.GONE);

                    if (cameraManager.record_status()) {
                        cameraManager.stopRecord(); // 停止录像
                        stopRecordTimer();
                        recordTimeView.setVisibility(View.GONE);
                        recordTimeView.setText(R.string.recordtime);
                        recordButton.setImageResource(R.mipmap.video_nor);
                    }
                    if (cameraManager.get3dDisplay()) {
                        cameraManager.set3dDisplay(false);
                        view3dButton.setImageResource(R.mipmap.d3_nor);
                        mainSurface.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, screenHeight)); // mainSurface set
                        controlLayout.setBackgroundResource(R.mipmap.file_bg);
                        surface3d.setVisibility(View.GONE);
                        cameraManager.set_3dview(mainSurface, null);
                    }

                    break;
                // Runs on the main thread; the record timer wrote both strings just before it
                // posted this message.
                case MSG_UPDATE_RECORD_TIME:
                    recordTimeView.setText(minuteText + ":" + secondText);
                    break;
            }
        }
    };

    private static final int MSG_UPDATE_RECORD_TIME = 100;
    private static final int MSG_CONNECT_FALSE = 2;
    private static final int MSG_RECORD_ON = 6;
    private static final int MSG_RECORD_OFF = 7;
    private static final int MSG_CONNECT_TRUE = 1;
    private static final int MSG_VIDEO_SHOW = 11;
    private static final int MSG_VIDEO_HIDE = 12;

    /**
     * countdownTimer is non-null only while a countdown runs, countdownValue holds the ticks left,
     * and countdownActive gates each tick.
     */
    private Timer countdownTimer = null;
    private int countdownValue;
    private boolean countdownActive = false;
    /**
     * True while the controls are hidden; sending is stopped then, and onResume checks this flag
     * before restarting it.
     */
    private boolean uiHidden = false;
    private boolean highSpeedOn = false;
    /**
     * Starts false on each creation whatever value was stored, so the first turn180 press always
     * picks normal landscape.
     */
    private boolean landscapeOn = false;
    private String mirrorDefaultCommand = "MirrorImg=0;";
    private String mirrorAltCommand = "MirrorImg=3;";

    /**
     * Counts down about 8 s after a lost link, with ticks at 0, 1, 2 s and so on. The tick at 0 s
     * drops 8 to 7 and the tick at 7 s drops 1 to 0; the tick at 8 s sees 0, posts MSG_VIDEO_HIDE
     * and cancels the timer.
     */
    private void startCountdown() {
        if (countdownTimer == null) {
            countdownValue = 8;
            countdownActive = true; // 设置倒计时状态为激活
            countdownTimer = new Timer();
            countdownTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (countdownActive) {
                        if (countdownValue == 0) {
                            messageHandler.sendEmptyMessage(MSG_VIDEO_HIDE);
                            // Runs on the timer's own thread; cancel lets this tick finish and
                            // stops all later ones.
                            cancelCountdown(); // 使用实例方法关闭倒计时
                        } else {
                            countdownValue--;
                        }
                    }
                }
            }, 0, 1000); // 0 - 立刻执行，1000 - 每1秒执行一次
        }
    }

    /**
     * Cancels the countdown and clears the field so the next lost link can start a fresh one,
     * since a cancelled Timer cannot be scheduled again.
     */
    private void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null; // 清除计时器实例
        }
    }

    /**
     * Turns off data sending in the camera library and cancels the send timer and task. Nulling
     * both lets onResume and startSending tell that sending is stopped.
     */
    private void stopSending() {
        Ipcameral.setEnableSendData(0);
        if (sendTimer != null) {
            sendTimer.cancel();
            sendTimer = null;
        }
        if (sendTask != null) {
            sendTask.cancel();
            sendTask = null;
        }
    }

    /**
     * Each call creates a new timer, so a running one must be stopped first. onResume only calls
     * this when sendTimer is null and the controls are showing, and the hide toggle pairs it with
     * stopSending. At 20 ms per tick that is 50 packets a second.
     */
    private void startSending() {
        // Library sending is enabled before the timer starts, so the first tick at 0 ms can
        // already go out.
        Ipcameral.setEnableSendData(1);
        // send control data to the camera every 20 ms
        sendTimer = new Timer();
        sendTimer.schedule(sendTask = new TimerTask() {
            @Override
            public void run() {

                // While the camera is disconnected the timer keeps ticking but sends nothing.
                if (CameraManagel.connect_status) {
                    commandBuffer[0] = (byte) AirSld.channel3Value;
                    // Byte 1 folds the channel about 128. Values above centre have 128 subtracted
                    // (200 gives 72), values below become 255 minus the value (100 gives 155), and
                    // exactly 128 passes through.
                    if (AirSld.channel1Value > 128) {
                        commandBuffer[1] = (byte) (AirSld.channel1Value - 128);
                    } else {
                        if (AirSld.channel1Value < 128) {
                            commandBuffer[1] = (byte) (255 - AirSld.channel1Value);
                        } else {
                            commandBuffer[1] = (byte) AirSld.channel1Value;
                        }
                    }

                    // For bytes 2 and 3, values from 128 up pass unchanged and lower ones become
                    // 127 minus the value, so 100 gives 27 and 0 gives 127.
                    if (AirSld.channel4Value >= 128) {
                        commandBuffer[2] = (byte) AirSld.channel4Value;
                    } else {
                        commandBuffer[2] = (byte) (127 - AirSld.channel4Value);

                    }

                    if (AirSld.channel2Value >= 128) {
                        commandBuffer[3] = (byte) AirSld.channel2Value;
                    } else {
                        commandBuffer[3] = (byte) (127 - AirSld.channel2Value);
                    }

                    commandBuffer[4] = (byte) 0x20;// 0x20
                    // Addition binds tighter than the mask, so the sum is formed first and then
                    // cut to 8 bits. For example, elevValue 20 reverses to 12; adding 0x40 in
                    // stick mode 1 and 0x80 at high speed gives 0xCC.
                    commandBuffer[5] = (byte) (reverseChannel(Seekbar_package.elevValue)
                            + channelOffsetA + speedBits & 0xFF);
                    commandBuffer[6] = (byte) (reverseChannel(Seekbar_package.rudderValue)
                            + channelOffsetB + channelOffsetC & 0xFF);
                    commandBuffer[7] = (byte) (reverseChannel(Seekbar_package.aileValue)
                            + commandButtons + channelOffsetD & 0xFF);

                    // Byte 8 sums the mode bits, the shared speed level and the landing flag 0x08.
                    commandBuffer[8] = (byte) (modeBits + speedLevel
                            + auxButtons & 0xFF);

                    // checksum: XOR of bytes 0..8 plus 0x55
                    commandBuffer[9] = (byte) ((commandBuffer[0]
                            ^ commandBuffer[1] ^ commandBuffer[2]
                            ^ commandBuffer[3] ^ commandBuffer[4]
                            ^ commandBuffer[5] ^ commandBuffer[6]
                            ^ commandBuffer[7] ^ commandBuffer[8]) + 0x55);
                    // The checksum sum is cut to 8 bits by the byte cast, so an XOR of 0xB0 gives
                    // 0xB0 + 0x55 = 0x105 and goes out as 0x05.
                    cameraManager.sendCtrlData(commandBuffer, commandBuffer.length);

                }
            }
        }, 0, 20);
    }

    /**
     * Reads the stored stick mode, defaulting to 1. Modes 1 and 2 swap which mode each slider uses
     * and which channels the first two seekbars drive. Any other value leaves sliders and seekbars
     * untouched. The views must already be bound.
     */
    private void applyStickMode() {
        stickMode = testPrefs.getInt("values", 1);
        if (stickMode == 1) {
            // While mode 1 is set, 0x40 is added into byte 5 of every packet.
            channelOffsetA = 0x40;
            leftSlider.mode = 2;
            rightSlider.mode = 1;
            seekbarFirst.setChannel(2);
            seekbarSecond.setChannel(3);
            seekbarThird.setChannel(1);
        } else if (stickMode == 2) {
            channelOffsetA = 0x00;
            leftSlider.mode = 1;
            rightSlider.mode = 2;
            seekbarFirst.setChannel(3);
            seekbarSecond.setChannel(2);
            seekbarThird.setChannel(1);
        }
    }

    private void layoutViews() {
        // The third seekbar's length is 33% of the width and its thickness 5.1% of the height.
        // Passing 0 as its height keeps WRAP_CONTENT.
        double seekbarThirdWidth = screenWidth * 0.33;
        double seekbarThirdHeight = 0.051 * screenHeight;
        FrameLayout.LayoutParams seekbarThirdParams = createLayoutParams(
                screenWidth - seekbarThirdWidth / 2 - seekbarThirdHeight / 2 - 20,
                (screenHeight / 2 - seekbarThirdHeight / 2), seekbarThirdWidth, 0.0);
        seekbarThird.setLayoutParams(seekbarThirdParams);
        // The view rotates about its centre, which the margins place at the screen width minus
        // half the thickness minus 20 across and at mid-height down, so the upright bar ends 20 px
        // from the right edge. On a 1920 x 1080 screen the margins come to 1555 and 512.
        seekbarThird.setRotation(-90f);

        // Both sliders are squares of half the screen height, placed 27% of the height down; on a
        // 1080 px height that is 540 px square at a top of 291.
        double sliderTop = screenHeight * 0.27;
        FrameLayout.LayoutParams leftSliderParams = createLayoutParams(screenWidth * 0.048, sliderTop,
                screenHeight / 2, screenHeight / 2);
        leftSlider.setLayoutParams(leftSliderParams);

        FrameLayout.LayoutParams rightSliderParams = createLayoutParams(screenWidth * 0.622, sliderTop,
                screenHeight / 2, screenHeight / 2);
        rightSlider.setLayoutParams(rightSliderParams);

        // The existing params are changed in place rather than replaced; this runs in onCreate,
        // before the first layout pass.
        mainSurface.getLayoutParams().width = screenWidth;
        surface3d.getLayoutParams().width = screenWidth / 2;
    }

    /**
     * The int casts cut margins and sizes to whole pixels, and a width or height of exactly 0
     * keeps WRAP_CONTENT.
     */
    private FrameLayout.LayoutParams createLayoutParams(double left, double top, double width, double height) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins((int) left, (int) top, 0, 0);
        if (width != 0) {
            params.width = (int) width;
        }
        if (height != 0) {
            params.height = (int) height;
        }
        return params;
    }

    /**
     * Looks up every view that the layout, handler and click code use; all later methods rely on
     * these fields being set.
     */
    private void bindViews() {
        view3dButton = (ImageView) findViewById(R.id.d3);
        controlLayout = (FrameLayout) findViewById(R.id.activity_control);

        seekbarFirst = (Seekbar_package) findViewById(R.id.seekbar1);
        seekbarThird = (Seekbar_package) findViewById(R.id.seekbar3);
        seekbarSecond = (Seekbar_package) findViewById(R.id.seekbar2);

        leftSlider = (AirSld) findViewById(R.id.sliderleft);
        rightSlider = (AirSld) findViewById(R.id.silderright);
        mainSurface = (MySurfaceView) findViewById(R.id.surface_allview);
        recordTimeView = (TextView) findViewById(R.id.recordtime);
        recordButton = (ImageView) findViewById(R.id.record);
        speedButton = (ImageView) findViewById(R.id.hightspeed);
        surface3d = (MySurfaceView) findViewById(R.id.d3surface_view);
        turnButton = (ImageView) findViewById(R.id.turn180);
        takeoffButton = (ImageView) findViewById(R.id.takeoff_iv);
        landingButton = (ImageView) findViewById(R.id.landing_iv);

    }

    /**
     * Resets the counters and schedules ticks from 1 s on. Each tick adds a second, carries into
     * minutes at 60 and posts the padded text, so at 5 s the display reads 00:05.
     */
    private void startRecordTimer() {
        secondCounter = 0;
        minuteCounter = 0;
        secondText = null;
        minuteText = null;
        recordTimer = new Timer();
        recordTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                secondCounter++;
                if (secondCounter == 60) {
                    secondCounter = 0;
                    minuteCounter++;
                    // After 60 minutes the camera is asked to stop recording.
                    if (minuteCounter == 60) {
                        cameraManager.stopRecord();

                    }
                }
                minuteText = minuteCounter + "";
                secondText = secondCounter + "";
                // Single digits get a leading zero, so 7 seconds shows as 07.
                if (secondCounter < 10) {
                    secondText = "0" + secondCounter;
                }
                if (minuteCounter < 10) {
                    minuteText = "0" + minuteCounter;
                }

                Message message = new Message();
                message.what = MSG_UPDATE_RECORD_TIME;
                messageHandler.sendMessage(message);
            }
        }, 1000, 1000);
    }

    /**
     * Cancels without clearing the field. startRecordTimer always creates a new Timer, so a
     * cancelled one is never reused.
     */
    private void stopRecordTimer() {
        if (recordTimer != null) {
            recordTimer.cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // bindViews must run before layoutViews and applyStickMode, which both use the bound
        // views.
        bindViews();
        layoutViews();
        // The preferences load after layoutViews but must come before applyStickMode, which reads
        // testPrefs.
        testPrefs = getSharedPreferences("test_info",Context.MODE_PRIVATE);
        speedPrefs = getSharedPreferences("select_speed", Context.MODE_PRIVATE);
        // Registers this activity for on_connect, on_record and on_video; onDestroy removes it
        // again.
        cameraManager.set_live_listener(ControlActivity.this);
        cameraManager.setContext(this);
        cameraManager.getCrt(this);

        // Every flag and offset field is zero after this, so the first packets carry no button or
        // speed bits; applyStickMode then sets the offset of the stored mode.
        channelOffsetA = 0x00;
        speedBits = 0x00;
        channelOffsetB = 0x00;
        channelOffsetC = 0x00;
        commandButtons = 0x00;
        channelOffsetD = 0x00;
        modeBits = 0x00;
        auxButtons = 0x00;
        speedLevel = 0x00;
        applyStickMode();

        // Creates the photo and video folders when they do not exist yet.
        File photoDirFile = new File(photoDir);
        File videoDirFile = new File(videoDir);
        if (!photoDirFile.exists()) {
            photoDirFile.mkdirs();
        }
        if (!videoDirFile.exists()) {
            videoDirFile.mkdirs();
        }

    }


    @Override
    protected void onDestroy() {
        // Stops the camera hooks and slider handlers and detaches the listener and context, so the
        // shared manager stops calling into this activity; sending is stopped last.
        cameraManager.stopGetCrt();
        System.out.println("--------LiveActivity onDestroy--------");
        leftSlider.stopHandler();
        rightSlider.stopHandler();
        cameraManager.set_live_listener(null);
        cameraManager.setContext(null);
        stopSending();

        super.onDestroy();
    }



    /**
     * Leaving the screen stops an ongoing recording and resets its display. Sending is left
     * running; onResume restarts it only when it was stopped and the controls are showing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (cameraManager.record_status()) {
            cameraManager.stopRecord();//stop record
            recordTimeView.setVisibility(View.GONE);
            recordTimeView.setText(R.string.recordtime);
            recordButton.setImageResource(R.mipmap.video_nor);
            stopRecordTimer();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // sendTimer is null on the first resume and after stopSending, so this starts at most one
        // sender; while the controls are hidden, sending stays off.
        if (sendTimer == null && !uiHidden) {
            startSending();
        }
    }

    /**
     * Mirrors the low range: values up to 31 map to 32 minus the value, capped at 31, so 0 and 1
     * give 31, 5 gives 27 and 31 gives 1. Larger values pass through unchanged.
     */
    public int reverseChannel(int value) {
        int maxDeviation = 31; // Initial constant maximum deviation
        if (value <= maxDeviation) {
            int deviation = maxDeviation - value + 1;
            if (deviation > maxDeviation) {
                deviation = maxDeviation;
            }
            return deviation;
        } else {
            return value;
        }
    }


    /**
     * Starts recording only while connected, then shows the timer and restarts it from zero. When
     * already recording it stops, clears save_cover and resets the record display.
     */
    public void toggleRecording() {
        Log.e("record","------1");
        if (!cameraManager.record_status()) {
            Log.e("record","------2");
            if (CameraManagel.connect_status){
                Log.e("record","------3");
                cameraManager.startRecord();
                recordButton.setImageResource(R.mipmap.video_sel);
                recordTimeView.setVisibility(View.VISIBLE);
                // Cancels any leftover timer so that two timers never count at once.
                stopRecordTimer();
                startRecordTimer();
            }
        } else {
            CameraManagel.save_cover = false;
            cameraManager.stopRecord();
            recordTimeView.setVisibility(View.GONE);
            recordTimeView.setText(R.string.recordtime);
            recordButton.setImageResource(R.mipmap.video_nor);
            stopRecordTimer();
        }

    }

    public void mControlClick(View view) {
        switch (view.getId()) {
            case R.id.control_back:
                // Sending stops before finish, so no packets go out during teardown.
                stopSending();
                finish();
                break;
            case R.id.control_takephoto://photo
                // A snapshot is only tried while connected; otherwise a toast reports the missing
                // link.
                if (!CameraManagel.connect_status) {
                    Toast.makeText(ControlActivity.this, "The camera is not connected", Toast.LENGTH_SHORT).show();

                } else {
                    cameraManager.snapshot();
                    Toast.makeText(ControlActivity.this, "snapshot", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.record:
                toggleRecording();
                break;
            case R.id.photofiles://enter file
                Intent intent = new Intent(ControlActivity.this, FilesActivity.class);
                startActivity(intent);
                break;
            case R.id.hightspeed:

                // While high speed is on, 0x80 is added into byte 5 of every packet.
                highSpeedOn = !highSpeedOn;
                if (highSpeedOn) {
                    speedBits = 0x80;
                    speedButton.setImageResource(R.mipmap.speed_min);
                } else {
                    speedBits = 0x00;
                    speedButton.setImageResource(R.mipmap.speed_max);
                }
                break;
            case R.id.control_hide:
                // Hiding stops the send timer altogether, so no control packets go out until the
                // controls are shown again.
                uiHidden = !uiHidden;
                if (uiHidden) {
                    stopSending();
                    rightSlider.setVisibility(View.GONE);
                    leftSlider.setVisibility(View.GONE);
                    seekbarFirst.setVisibility(View.GONE);
                    seekbarSecond.setVisibility(View.GONE);
                    seekbarThird.setVisibility(View.GONE);
                    takeoffButton.setVisibility(View.GONE);
                    landingButton.setVisibility(View.GONE);
                } else {
                    startSending();
                    rightSlider.setVisibility(View.VISIBLE);
                    leftSlider.setVisibility(View.VISIBLE);
                    seekbarFirst.setVisibility(View.VISIBLE);
                    seekbarSecond.setVisibility(View.VISIBLE);
                    seekbarThird.setVisibility(View.VISIBLE);
                    takeoffButton.setVisibility(View.VISIBLE);
                    landingButton.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.turn180:

                // The chosen orientation is saved under "screenorientation" and read back into
                // landscapeOn. The first press stores true and picks landscape; the next stores
                // false and picks reverse landscape.
                if (landscapeOn) {
                    testPrefs.edit().putBoolean("screenorientation",false).commit();
                    turnButton.setImageResource(R.mipmap.turn180_sel);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    landscapeOn = testPrefs.getBoolean("screenorientation",true);
                } else if (!landscapeOn) {
                    testPrefs.edit().putBoolean("screenorientation",true).commit();
                    turnButton.setImageResource(R.mipmap.turn180_nor);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    landscapeOn = testPrefs.getBoolean("screenorientation",true);
                }

                break;
            case R.id.d3:
                // 3D toggling is ignored while disconnected.
                if (CameraManagel.connect_status) {
                    if (!cameraManager.get3dDisplay()) { // start the 3D function
                        cameraManager.set3dDisplay(true);
                        // Each side-by-side half has a 4:3 height (its width times 0.75) and is
                        // centred vertically. On 1920 x 1080 each half is 960 x 720 with a top
                        // margin of 180, and the second half starts 960 px in.
                        int aspectRatioHeight = (int) ((screenWidth / 2) * 0.75);
                        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(screenWidth / 2, aspectRatioHeight);
                        params1.setMargins(0, (screenHeight - aspectRatioHeight) / 2, 0, 0);
                        mainSurface.setLayoutParams(params1);

                        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(screenWidth / 2, aspectRatioHeight);
                        params2.setMargins(screenWidth / 2, (screenHeight - aspectRatioHeight) / 2, 0, 0);
                        surface3d.setLayoutParams(params2);

                        controlLayout.setBackgroundResource(R.color.black);
                        view3dButton.setImageResource(R.mipmap.d3_sel);
                        surface3d.setVisibility(View.VISIBLE);
                    } else { // not open 3D
                        // Turning 3D off returns the main surface to the full screen and hides the
                        // second surface.
                        cameraManager.set3dDisplay(false);
                        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(screenWidth, screenHeight);
                        mainSurface.setLayoutParams(params1);
                        controlLayout.setBackgroundResource(R.mipmap.file_bg);
                        surface3d.setVisibility(View.GONE);
                        view3dButton.setImageResource(R.mipmap.d3_nor);
                    }

                }
                break;
            case R.id.takeoff_iv://takeoff bottons
                // The takeoff flag rides in byte 7 for one second, about 50 packets at 20 ms each,
                // and the landing flag is cleared so these buttons never set both flags at once.
                commandButtons |= 0x40; // Set the 7th bit of the control button 1 to 1
                auxButtons &= 0xF7; // Set the 4th bit of aux button 1 to 0
                takeoffButton.setImageResource(R.mipmap.takeoff_sel); // Update the takeoff button icon
                // 使用Runnable来定义要执行的操作
                Runnable removeTakeoffRunnable = new Runnable() {
                    @Override
                    public void run() {
                        takeoffButton.setImageResource(R.mipmap.takeoff_nor); // Restore the takeoff button icon
                        commandButtons = commandButtons & 0xBF; // Set the 7th bit of the control button 1 to 0
                    }
                };
                // This Handler is made on the main thread, so the delayed reset runs there too and
                // can update the icon.
                new Handler().postDelayed(removeTakeoffRunnable, 1000); // Set the time interval to 1 second
                break;
            case R.id.landing_iv://landing button
                // Landing clears any takeoff flag still held, then sends 0x08 in byte 8 for one
                // second.
                commandButtons &= 0xBF; // Clear bit 6 of command button 1, value 191 (0xBF in hexadecimal)
                auxButtons |= 0x08; // Set bit 3 of the aux button, value 8
                landingButton.setImageResource(R.mipmap.landing_sel); // Update the landing button icon
                // 使用Runnable来定义要执行的操作
                Runnable removeLandingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        landingButton.setImageResource(R.mipmap.landing_nor); // Restore the landing button icon
                        auxButtons = auxButtons & 0xF7; // Clear the 4th bit of the aux button, value 247 (0xF7 in hexadecimal)
                    }
                };
                new Handler().postDelayed(removeLandingRunnable, 1000); // Set the time interval to 1 second
                break;
        }

    }

    @Override
    public void on_connect(int paramInt) {
        // Only status 1 counts as connected; any other value starts the lost-link countdown.
        switch (paramInt) {
            case 1:
                messageHandler.sendEmptyMessage(MSG_CONNECT_TRUE);
                break;
            default:
                messageHandler.sendEmptyMessage(MSG_CONNECT_FALSE);
                break;
        }
    }

    @Override
    public void on_record(int paramInt) {
        // Any status of 1 or more maps to MSG_RECORD_ON, and every other value to MSG_RECORD_OFF.
        if (paramInt >= 1) {
            messageHandler.sendEmptyMessage(MSG_RECORD_ON);
        } else {
            messageHandler.sendEmptyMessage(MSG_RECORD_OFF);
        }
    }

    @Override
    public void on_video(int paramInt) {
        // Any video callback makes the main surface visible, whatever its value.
        messageHandler.sendEmptyMessage(MSG_VIDEO_SHOW);
    }


}
