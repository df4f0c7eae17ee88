/*
 * Brief launch screen that forwards to MainActivity by posting a Handler message with what code
 * 1000, then finishes so Back does not return to it. A flag in the my_pref preferences decides
 * whether that message is delayed or sent at once.
 */
package com.syrivel.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.syrivel.R;
import com.zhy.autolayout.AutoLayoutActivity;

public class SplashActivity extends AutoLayoutActivity {

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 1000 here is the message code, separate from the 1000 ms delay used when sending
                // it.
                case 1000:
                    Intent it = new Intent();
                    it.setClass(SplashActivity.this, MainActivity.class);
                    startActivity(it);
                    finish();
                    break;
            }
        }
    };

    /**
     * * my_pref 保存是否有引导页面的开关, "false" 代表关闭 name 为需要显示引导页面的界面
     */
    private boolean isGuideEnabled(Context mContext, String name) {
        // A null context or a null or empty name counts as disabled; the name's value is not
        // otherwise read. Otherwise it is enabled unless guide_activity holds "false" in any
        // letter case, and a missing key counts as enabled.
        if (mContext == null || name == null || "".equalsIgnoreCase(name)) {
            return false;
        }
        SharedPreferences shared = mContext.getSharedPreferences("my_pref",
                MODE_PRIVATE);
        String flag = shared.getString("guide_activity", "");
        if (flag.equalsIgnoreCase("false")) {
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spalsh);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        /**
         * 判断是否应该显示引导页面
         */
        if (isGuideEnabled(SplashActivity.this, this.getClass().getName())) {
            // After a 1000 ms delay this opens MainActivity. When the guide is disabled it opens
            // at once.
            handler.sendEmptyMessageDelayed(1000, 1000);
        } else {
            handler.sendEmptyMessage(1000);
        }
    }

    @Override
    protected void onDestroy() {
        // A splash left before its second is up opens nothing afterwards.
        handler.removeMessages(1000);
        super.onDestroy();
    }
}
