/*
 * Draws a draggable knob and turns touch positions into four static channel values from 0 to 255,
 * centred at 128. onTouchEvent records the touch point and posts a message code to a Handler on a
 * private HandlerThread. That thread moves the knob, recomputes the zones and channels, or
 * recentres on release, and redraws through postInvalidate. mode chooses which pair is written: 1
 * updates channel1 and channel2, and 2 updates channel3 and channel4. touchLocked, static like the
 * channels, blocks input only in modes 1 and 3.
 */
package com.syrivel.myview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syrivel.R;
import com.syrivel.activity.MyApplication;

@SuppressLint("ClickableViewAccessibility")
public class AirSld extends View {//与摇杆同
	private int screenSize = MyApplication.shortSide;//主界面下按组件大小获取相对尺寸

	public int mode = 1;//控制模式，默认是1

	//触摸锁定，默认关闭
	public static boolean touchLocked = false;

	/**
	 * Public and static, so every instance shares the same four values; 128 is the centre, and 255
	 * and 0 are the ends.
	 */
	public static int channel1Value = 128;	//竖直方向通道
	public static int channel2Value = 128;	//水平方向通道
	public static int channel3Value = 128;
	public static int channel4Value = 128;

	private float touchX;
	private float touchY;
	private Bitmap knobBitmap;
	private Bitmap thumbBitmap;
	/**
	 * Sizes come from the short side. For 1080: thumbSize 135, viewSize 540, thumbX and thumbY
	 * 202.5. thumbSize/2 is integer division (67), so the bounds are 67, 203, 337 and 473.
	 */
	public int thumbSize = screenSize/8; //球形旋钮尺寸
	public float viewSize = screenSize/2;
	public float thumbX = (viewSize-thumbSize)/2;  //旋钮X坐标
	public float thumbY = (viewSize-thumbSize)/2; //旋钮Y坐标

	private float leftBound = thumbSize/2; //平行于Y轴，控制旋钮的最左
	/**
	 * The band between centerLeftBound and centerRightBound, 203 to 337 for 1080, is a dead zone
	 * that forces 128.
	 */
	private float centerLeftBound = viewSize/2 -thumbSize/2; //平行于Y轴，控制旋钮的中央偏左坐标，Math.abs(旋钮中心 - viewSize/2)是旋钮最大可操作范围。
	private float centerRightBound = viewSize/2+thumbSize/2; //得到旋钮中心偏右坐标，
	private float rightBound = viewSize-thumbSize/2; //得到旋钮最右侧位置


	private float topBound = thumbSize/2;//平行于X轴，控制旋钮最上
	private float bottomBound = viewSize-thumbSize/2;
	private float travelRange = viewSize-thumbSize; //单向旋钮有效移动距离
	/**
	 * The zone flags are recomputed on each move, and several can be true at once, e.g. inMidZone
	 * and inCenterZone; the update methods resolve this by the order in which they test them.
	 */
	private boolean inTopZone;
	private boolean inMidZone;
	private boolean inBottomZone;
	private boolean inCenterZone;
	private boolean inLeftZone;
	private boolean inMidHorizZone;
	private boolean inRightZone;
	private boolean inCenterHorizZone;
	private boolean inTopBandZone;
	private boolean inMidBandZone;
	private boolean inBottomBandZone;

	private Handler handler = null;


	public AirSld(Context context, AttributeSet attrs) {

		super(context, attrs);  //单独构造

		Resources resources = getResources();
		knobBitmap = BitmapFactory.decodeResource(resources, R.mipmap.contrl_p);//得到大球图像
		thumbBitmap = ThumbnailUtils.extractThumbnail(knobBitmap, thumbSize, thumbSize);//按尺寸输出旋钮图像

		// Each view starts its own thread, named after the current time. The handler reads touchX
		// and touchY as they are when a message is handled, not when it was sent.
		HandlerThread mHandlerThread = new HandlerThread(System.currentTimeMillis()+"");
		mHandlerThread.start();//开始线程
		Looper looper = mHandlerThread.getLooper();
		handler = new Handler(looper){
			@Override
		public void handleMessage(Message msg) {//处理消息
				// Codes: 1 on down moves the knob only, 2 on move also updates the channels, 3 on
				// up recentres, and 4 quits the looper.
				switch (msg.what) {
				case 1:
					moveKnob(touchX, touchY);
					break;
				case 2:
					updateZones();
					break;
				case 3:
					resetValues();
					break;
				case 4:
					getLooper().quit();
					break;
				default:
					break;
				}
			}
		};
	}

	private void updateZones() { //对四个通道进行划分

		moveKnob(touchX, touchY); //旋钮按点击点移动

		//按触点坐标判定所属区域
		inTopZone = touchY <= leftBound;
		inMidZone =  touchY >= leftBound && touchY <= rightBound;
		inBottomZone = touchY >= rightBound;
		inCenterZone = touchY >= centerLeftBound &&  touchY <= centerRightBound;

		inLeftZone = touchX <= leftBound;
		inMidHorizZone = touchX >= leftBound && touchX <= rightBound;
		inRightZone = touchX >= rightBound;
		inCenterHorizZone = touchX >= centerLeftBound && touchX <= centerRightBound;

		inTopBandZone = touchY <= topBound;
		inMidBandZone = touchY >= topBound &&  touchY <= bottomBound;
		inBottomBandZone = touchY >= bottomBound;

		// Only modes 1 and 2 write channels; any other mode, such as 3, just moves the knob.
		if (mode==1) {
			updateChannel1();
			updateChannel2();
		}else if(mode==2){
			updateChannel3();
			updateChannel4();
		}
	}

	/**
	 * Recentres the knob and the active pair to 128 when the finger lifts; in any other mode
	 * nothing is reset.
	 */
	private void resetValues() {//依据模式重置通道值
		if (mode==1) {
			channel1Value=128;
			channel2Value=128;
			thumbX = (viewSize-thumbSize)/2;
			thumbY = (viewSize-thumbSize)/2;
			postInvalidate();
		}else if(mode==2){
			channel4Value=128;
			channel3Value=128;
			thumbX = (viewSize-thumbSize)/2;
			thumbY = (viewSize-thumbSize)/2;
			postInvalidate();
		}
	}

	/**
	 * Up is high: the top edge gives 255 and the bottom edge 0. For 1080, touchY = 135 gives
	 * round(255*(135-473)/(67-473)) = 212.
	 */
	public void updateChannel1() {//更新通道1

		if (inTopZone) {
			channel1Value = 255;
		}
		if (inMidZone){
			//取值占可取最大区域的百分比乘以最大值
			channel1Value = Math.round (255*(touchY-rightBound)/(leftBound-rightBound));
		}
		
		// This test comes after the linear case so the dead band overrides it, and the bottom test
		// comes last so touches at or past rightBound end at 0.
		if (inCenterZone) {
			channel1Value = 128;
		}
		if (inBottomZone) {
			channel1Value = 0;
		}
	}

	/**
	 * Keeps the knob inside a circle of radius max_r, 202.5 for 1080, around (viewSize/2, viewSize/2).
	 * It uses postInvalidate because it runs off the UI thread.
	 */
	public void moveKnob(float touchX,float touchY) {//更新球体动画
		float rocker_x =viewSize/2;
		float rocker_y =viewSize/2;
		float max_r=(viewSize-thumbSize)/2f;//max_r为浮点
		double r = Math.sqrt((touchX-rocker_x)*(touchX-rocker_x)+(touchY-rocker_y)*(touchY-rocker_y));
		// Inside the circle the knob is centred on the finger; outside, it is projected onto the
		// rim along the same direction. For 1080, a touch at (540, 270) gives r = 270, so thumbX =
		// 270 + 202.5 - 67 = 405.5 and thumbY = 203.
		if(r<max_r){
			thumbX = touchX -thumbSize / 2;
			thumbY = touchY - thumbSize / 2;
		}else {
			thumbX = (rocker_x+(float)(max_r*(touchX-rocker_x)/r)) -thumbSize / 2;
			thumbY =(rocker_y-(float)(max_r*(rocker_y-touchY)/r)) -thumbSize / 2;
		}
		postInvalidate();
	}

	public void updateChannel2() {//与通道一式
		if (inLeftZone) {
			channel2Value = 0; 
		}
		if (inMidHorizZone){
			// Left is low here, unlike up in channel 1: touchX = 135 gives round(255*68/406) = 43.
			channel2Value = Math.round (255*(touchX-leftBound)/(rightBound-leftBound));
		}
		if (inCenterHorizZone) {
			channel2Value = 128;
		}
		if (inRightZone) {
			channel2Value = 255;
		}
	}

	/**
	 * Linear over the whole height with no dead band; up gives 255.
	 */
	public void updateChannel3() {
		if (inTopBandZone) {
			channel3Value = 255;
		}
		if (inMidBandZone) {
			channel3Value = Math.round (255*(bottomBound-touchY)/(bottomBound-topBound));
		}
		if (inBottomBandZone) {
			channel3Value = 0;
		}
	}

	public void updateChannel4() {//与通道二同式，中段归中
		if (inLeftZone) {
			channel4Value = 0;
		}
		if (inMidHorizZone){
			channel4Value = Math.round (255*(touchX-leftBound)/(rightBound-leftBound));
		}

		// Any result strictly between 64 and 192 snaps to 128, so the middle half of the travel
		// reads as centre; e.g. touchX = 300 gives 146, then 128.
		if (channel4Value>64&&channel4Value<192) {
			channel4Value = 128;
		}

		if (inRightZone) {
			channel4Value = 255;
		}
	}

	/**
	 * Quits the handler thread's looper; messages sent after that are not handled.
	 */
	public void stopHandler() {
		handler.sendEmptyMessage(4);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawBitmap(thumbBitmap, thumbX, thumbY, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);		
		touchY = event.getY();
		touchX = event.getX();

		// When locked in mode 1 or 3, the event is consumed but ignored.
		if ((mode==1||mode==3)&&touchLocked) {		}
		else {
			try {
				switch (event.getAction()){
				case MotionEvent.ACTION_DOWN:
					handler.sendEmptyMessage(1);
					System.out.println("------down-------");
					break;
				case MotionEvent.ACTION_MOVE:
					handler.sendEmptyMessage(2);

					break;
				case MotionEvent.ACTION_UP:
					handler.sendEmptyMessage(3);
					System.out.println("up");
					break;
				default:
					break;
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
		// Always returns true, so the view keeps receiving the move and up events of the gesture.
		return true;
	}
}
