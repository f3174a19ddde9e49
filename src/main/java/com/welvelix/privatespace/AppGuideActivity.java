package com.welvelix.privatespace;

import android.accounts.Account;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.welvelix.common.Utils;
import com.welvelix.common.activity.ThemedActivity;
import com.welvelix.privatespace.setting.ChoosePasswordActivity;

/**
 * The first-run guide: tells what the private space is and asks for the recovery e-mail that a
 * forgotten PIN's authentication code is sent to, then leads to choosing the PIN.
 */
public class AppGuideActivity extends ThemedActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_guide);
		final EditText emailField = (EditText) findViewById(R.id.et_email);
		Account[] accounts = Utils.getGoogleAccounts(this);
		if (accounts != null && accounts.length > 0) {
			emailField.setText(accounts[0].name);
		}
		findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String email = emailField.getText().toString().trim();
				if (!Utils.isValidEmail(email)) {
					emailField.setError(getString(R.string.prompt_invalid_email));
					return;
				}
				PrivateSpacePrefs.setAuthenticationEmail(AppGuideActivity.this, email);
				startActivity(new Intent(AppGuideActivity.this, ChoosePasswordActivity.class));
				finish();
			}
		});
	}
}
