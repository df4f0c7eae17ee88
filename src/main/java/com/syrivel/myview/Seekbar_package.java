/*
 * A horizontal adjuster row that steps one of three stored trim values between 0 and 63 and shows
 * it shifted by 32, so 32 reads as 0. setChannel loads all three from the default
 * SharedPreferences, under the keys elev, aile and rudd with default 32, and picks which one the
 * row edits. A press near the left or right end of the bar calls decrement or increment, and each
 * saves the new value at once. The values are static, so every instance shares them.
 */
package com.syrivel.myview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrivel.R;
import com.syrivel.activity.MyApplication;

public class Seekbar_package extends RelativeLayout {

	private int screenSize = MyApplication.shortSide;
	//布局填充器
	private LayoutInflater inflater;

	//package控件引用
	private RelativeLayout barLayout;
	private ImageView subButton;
	private ImageView addButton;
	private ImageView barImage;
	private ImageView backgroundImage;
	private TextView valueText;

	//功能组件引用
	private RelativeLayout.LayoutParams knobParams;
	SharedPreferences prefs;

	//初始化变量
	public int barWidth;
	public int barHeight;
	/**
	 * The value shown, in 0..63 before the -32 shift.
	 */
	private int currentValue;
	/**
	 * 1 edits elevValue, 2 rudderValue and 3 aileValue.
	 */
	private int channel = 1; //调节通道

	//调整值
	public static int elevValue;
	public static int aileValue;
	public static int rudderValue;

	public Seekbar_package(Context context) {
		super(context);
	}

	public Seekbar_package(Context context, AttributeSet attrs){

		super(context, attrs);

		//创建布局填充器
		inflater = LayoutInflater.from(context);
		//加载布局
		inflater.inflate(R.layout.activity_seekbar, this, true);

		//获取控件
		barImage = (ImageView)findViewById(R.id.seekbar_barth);
		barLayout = (RelativeLayout)findViewById(R.id.seekbar_layout);
		subButton = (ImageView)findViewById(R.id.slidersub);
		addButton = (ImageView)findViewById(R.id.slideradd);
		backgroundImage = (ImageView)findViewById(R.id.sliderbg);
		valueText = (TextView)findViewById(R.id.slidertext);

		//设置控件大小
		barWidth = barLayout.getLayoutParams().width = (int)(screenSize*0.5);
		barHeight = barLayout.getLayoutParams().height = (int)(screenSize*0.13);
		subButton.getLayoutParams().width = (int)(screenSize*0.2);
		subButton.getLayoutParams().height = barHeight;
		addButton.getLayoutParams().width = (int)(screenSize*0.2);
		addButton.getLayoutParams().height = barHeight;
		backgroundImage.getLayoutParams().width = barWidth;
		backgroundImage.getLayoutParams().height = (int)(screenSize*0.06);
		int textBoxSize = (int)(screenSize*0.09);
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(textBoxSize, textBoxSize);
		// For 1080 the text box is 97 square, placed at (225, 86).
		textParams.setMargins((int)((screenSize*0.5-screenSize*0.09)/2+4), (int)(screenSize*0.08), 0, 0);

		//设置barImage大小
		int trackWidth = (int) (MyApplication.longSide*0.016);
		int trackHeight = (int) (screenSize*0.06);
		valueText.setLayoutParams(textParams);
		knobParams = new RelativeLayout.LayoutParams(trackWidth, trackHeight);
		// The track marker is centred in the bar, e.g. margins 255 and 38 for a 30 by 64 marker in
		// a 540 by 140 bar.
		knobParams.setMargins((barWidth-trackWidth)/2, (barHeight-trackHeight)/2, 0, 0);
		barImage.setLayoutParams(knobParams);

		//获取偏好存储
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		//触摸监听
		barLayout.setOnTouchListener(touchListener);

	}

	private void updateText(){
		// The shown range is -32 to 31.
		valueText.setText(currentValue-32+"");
	}

	private OnTouchListener touchListener = new View.OnTouchListener() {
		@SuppressLint("ClickableViewAccessibility")
		public boolean onTouch(View v, MotionEvent event) {

			float mX = event.getX();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				// Only presses count: x up to 10% of the short side (108 for 1080) decrements, x
				// from 40% (432) increments, and the middle does nothing.
				if(mX<=screenSize*0.1){
					decrement();
				}else if (mX>=screenSize*0.4) {
					increment();
				}
				break;

			default:
				break;	

			}
			return true;
		}
	};

	//默认调节类型为elevation
	public void setChannel(int ch){

		// Re-reads all three values on every call, so values changed elsewhere are picked up; a
		// channel outside 1 to 3 shows 32, which reads as 0.
		elevValue = prefs.getInt("elev", 32);
		aileValue = prefs.getInt("aile", 32);
		rudderValue = prefs.getInt("rudd", 32); 
		channel = ch;
		currentValue = 32;
		//根据情况显示调节条作用项目、现在数值
		if (channel == 1) {
			currentValue = elevValue;//elevation
		}else if (channel == 2) {
			currentValue = rudderValue;
		}else if (channel == 3) {
			currentValue = aileValue;
		}
		updateText();

	}

	//调节值增加减少
	public void decrement(){

		if (channel == 1) {

			// For channel 1, decrement raises elevValue up to 63; channels 2 and 3 lower their
			// value down to 0. commit writes each change synchronously.
			if( (elevValue+1)<=63){
				elevValue++;
				//实时存储当前调节值
				prefs.edit().putInt("elev", elevValue).commit();
				currentValue = elevValue;

			}
		}
		if ( channel == 2) {

			if( (rudderValue-1)>=0){
				rudderValue--;
				prefs.edit().putInt("rudd", rudderValue).commit();
				currentValue = rudderValue;

			}
		}
		if ( channel == 3) {

			if( (aileValue-1)>=0){
				aileValue--;
				prefs.edit().putInt("aile", aileValue).commit();
				currentValue = aileValue;

			}

		}
		updateText();

	}

	public void increment(){

		if (channel == 1) {

			// Mirrors decrement: channel 1 lowers elevValue down to 0, while channels 2 and 3 rise
			// up to 63. At a limit nothing changes and the old text is shown again.
			if(elevValue-1>=0){
				elevValue--;
				//实时存储当前调节值
				prefs.edit().putInt("elev", elevValue).commit();
				currentValue = elevValue;

			}
		}
		else if ( channel == 2) {

			if(rudderValue+1<=63){
				rudderValue++;
				prefs.edit().putInt("rudd", rudderValue).commit();
				currentValue = rudderValue;

			}
		}
		else if ( channel == 3) {

			if(aileValue+1<=63){
				aileValue++;
				prefs.edit().putInt("aile", aileValue).commit();
				currentValue = aileValue;

			}
		}
		updateText();
	}
}
