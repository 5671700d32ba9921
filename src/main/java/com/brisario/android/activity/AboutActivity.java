/*
 * Fills the about screen once in onCreate: one label gets the app name resource, the other the
 * version name that the package manager reports for this app's own package.
 */
package com.brisario.android.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.brisario.android.R;
import com.brisario.android.base.BaseActivity;
import com.brisario.android.base.NApplication;

/**
 * 关于: the app's name and installed version.
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		NApplication.getInstance().addActivity(this);

		setTitle("关于");
		setLeftMenuBack(0);

		TextView nameTextView = (TextView) findViewById(R.id.nameTvId);
		nameTextView.setText(getString(R.string.app_name));

		// Stays empty if the lookup throws, so the label then shows only the prefix followed by a
		// space.
		String versionName = "";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		TextView versionTextView = (TextView) findViewById(R.id.versionTvId);
		versionTextView.setText("版本 " + versionName);
	}
}
