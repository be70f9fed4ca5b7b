/*
 * About screen: a back button that finishes the activity and a version line built from this
 * package's versionName.
 */
package com.zenronix.hbsjgclient;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 关于我们: who makes the app and its version.
 */
public class ShowUsActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showus);
		((TextView) findViewById(R.id.head_title)).setText(R.string.about_us);
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		try {
			// current_version must hold one format placeholder for the name; if the package lookup
			// fails, the version text keeps its layout value.
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.app_version)).setText(String.format(getString(R.string.current_version), versionName));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
