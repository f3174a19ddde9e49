package com.welvelix.privatespace;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welvelix.common.activity.ThemedActivity;
import com.welvelix.privatespace.setting.ChoosePasswordActivity;

/**
 * The first-run guide: tells what the private space is, then leads to choosing the PIN.
 */
public class AppGuideActivity extends ThemedActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_guide);
		findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AppGuideActivity.this, ChoosePasswordActivity.class));
				finish();
			}
		});
	}
}
