/*
 * Stand-in for AutoLayout's AutoLayoutActivity (the library is not served here): a plain Activity,
 * so the screens that extend it run. The screens size their views from MyApplication's sides.
 */
package com.zhy.autolayout;

import android.app.Activity;

public class AutoLayoutActivity extends Activity {
}
