package com.welvelix.common.ui2;

import android.widget.Toast;

import com.welvelix.privatespace.R;

/**
 * Activity that forces to wait for a second press to exit when back key is
 * pressed
 */
public abstract class BackPressExitActivity extends TabHostActivity.TabFragmentActivity {
	
	private boolean exitArmed = false; 

	public void disarmExit() {
		this.exitArmed = false;
	}
	
	/**
	 * The first press arms and shows the toast, the second finishes. Arming has no timeout; resume
	 * and disarmExit reset it.
	 */
	@Override
	public void onBackPressed() {		
		if (exitArmed) {
			finish();			
		} else {
			exitArmed = true;
			Toast.makeText(this, R.string.toast_press_again_to_exit, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		exitArmed = false;
	}
	
}
