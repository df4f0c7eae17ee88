/*
 * Menu screen that opens the photo or video browser or closes itself, retargeting one reused
 * Intent with setClass before each start.
 */
package com.syrivel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.syrivel.R;
import com.zhy.autolayout.AutoLayoutActivity;

public class FilesActivity extends AutoLayoutActivity {

	public void mFileClick(View v) {
		switch (v.getId()) {
		case R.id.photofile_iv:
			intent.setClass(FilesActivity.this, PhotoActivity.class);
			startActivity(intent);
			break;

		case R.id.videofile_iv:
			intent.setClass(FilesActivity.this, VideoActivity.class);
			startActivity(intent);
			break;

		case R.id.backhome_iv:
			finish();
			break;

		}
	}

	/**
	 * Shared by both branches of mFileClick; setClass replaces its target each time, and no extras
	 * are ever put on it here.
	 */
	Intent intent = new Intent();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_files);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

}
