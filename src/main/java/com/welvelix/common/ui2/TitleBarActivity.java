package com.welvelix.common.ui2;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvelix.privatespace.R;

/**
 * An Activity that manages a title bar. It provides a ready for use
 * implementation of {@link #onCreate} that initializes the title bar. User
 * needs to override method {@link #onTitleBarReady} to customize it. The
 * {@link #setContentView} method is disabled.
 */
public abstract class TitleBarActivity extends BackPressExitActivity {

	protected TabHostActivity tabContainer;
	
	protected ImageButton leftButton;
	protected TextView titleView;
	protected ImageButton rightButton;
	
	private void setupTitleBar()
	{
		// Text variants of both buttons are hidden so only the image buttons show.
		findViewById(R.id.btn_title_left_button_txt).setVisibility(View.GONE);
		leftButton = (ImageButton) findViewById(R.id.btn_title_left_button);
        leftButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				onLeftClick();
			}
		});
        
        titleView = (TextView) findViewById(R.id.tv_title);
        
        findViewById(R.id.btn_title_right_button_txt).setVisibility(View.GONE);
        rightButton = (ImageButton) findViewById(R.id.btn_title_right_button);
        rightButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				onRightClick();
			}
		});
	}
	
	protected abstract int getLayoutResId();
	
	/**
	 * Called in onCreate() after title bar has been set up to certain right
	 * state.
	 */
	protected abstract void onTitleBarReady(ImageButton leftButton, TextView titleView, ImageButton rightButton);
	
	protected void onLeftClick()
	{		
	}

	protected void onRightClick()
	{		
	} 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The window feature must be requested before content is set. super.setContentView is used
		// because this class's override always throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(getLayoutResId());
		
		setupTitleBar();
		// Runs after setupTitleBar so the subclass receives wired buttons, not nulls.
		onTitleBarReady(leftButton, titleView, rightButton);
		
		// getParent is null when not embedded in a parent activity, leaving tabContainer null.
		tabContainer = (TabHostActivity)getParent();
	}

	@Override
	public final void setContentView(int layoutResId) {
		throw new IllegalStateException("Should not call setContentView() in derived classes of SimpleTabContentActivity");
	}
	
}
