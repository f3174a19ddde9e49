/*
 * Builds a TabActivity whose tabs each host an activity started by Intent, with a custom indicator
 * view for each tab. onCreate sets the layout, fetches the TabHost and its TabWidget, then lets
 * the subclass add tabs through addTab. addTab appends each TabItem to tabInfos and its index to
 * tabIndexById, so both line up with the widget's children. updateTabStyles relies on that
 * alignment to paint all tabs as normal and then highlight the current one. Orientation changes
 * move the tab strip to the left or the top.
 */
package com.welvelix.common.ui2;

import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.welvelix.common.CommonUtils;
import com.welvelix.privatespace.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * TabHostActivity abstracts the common implementation previously needed to
 * build a composite activity with TabHost technique. It makes concrete subclass
 * less error-prone. User needs to override {@link #createTabs} to provide
 * necessary information for each tab.
 */
public abstract class TabHostActivity extends TabActivity {

	/**
	 * Nested base type; TabItem supplies the title, normal icon and selected icon resource ids
	 * that updateTabStyles applies.
	 */
	public static abstract class TabFragmentActivity extends FragmentActivity
	{
		public interface TabItem
		{
			int getTitleResId();
			int getIconResId();
			int getSelectedIconResId();
		}
	}

	/**
	 * Index i describes widget child i, because addTab appends to this list and to the TabHost in
	 * the same call.
	 */
	private List<TabFragmentActivity.TabItem> tabInfos;

	/**
	 * A repeated tag overwrites the earlier entry with the later index.
	 */
	private Map<String, Integer> tabIndexById;

	private TabWidget tabWidget;
	private TabHost tabHost;
	
	
	/**
	 * Besides the TabHost, this layout must contain the maincontent LinearLayout that the
	 * layoutTabsOn methods reorient.
	 */
	private void setupContentView() {
		setContentView(R.layout.main);
	}

	private void setupTabs() {
		// createTabs must add at least one tab; with none, updateTabStyles fails when it reads
		// tabInfos at the current index.
		createTabs();

		tabHost.setCurrentTab(getInitialTab());
		updateTabStyles();

		// Registered after the explicit first styling pass above, so later tab switches restyle
		// through this listener.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				updateTabStyles();			
			}
		});

		// Only the strip's orientation changes here; the full left-side layout is applied only in
		// onConfigurationChanged.
		if (isLandscape()) {
			tabHost.getTabWidget().setOrientation(LinearLayout.VERTICAL);
		}
	}

	private boolean isLandscape() {
		boolean landscape;
		// An explicitly requested LANDSCAPE or PORTRAIT is trusted. Any other value, such as
		// unspecified or a sensor mode, falls back to comparing the display size; a 1280x720
		// display counts as landscape.
		int reqOrientationn = getRequestedOrientation();
		if (reqOrientationn != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				&& reqOrientationn != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			// When screen orientation is not set
			Display display = getWindowManager().getDefaultDisplay();
			// Equal width and height counts as portrait.
			if (display.getWidth() > display.getHeight()) {
				landscape = true;
			} else {
				landscape = false;
			}
		} else {
			// When screen orientation is set
			landscape = reqOrientationn == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}
		return landscape;
	}

	/**
	 * Two passes: every tab is reset, then the current one is highlighted. The reset loop also
	 * touches the current tab, so the highlight must come last.
	 */
	private void updateTabStyles() {		
		int curTabIndex = getTabHost().getCurrentTab();
		TabFragmentActivity.TabItem curInfo = tabInfos.get(curTabIndex);

		// Reset
		for (int i = 0; i < tabWidget.getChildCount(); i++) {	
			// Depends on tabInfos being in the same order as the widget's children.
			TabFragmentActivity.TabItem tabInfo = tabInfos.get(i);

			View tabIndicatorWidget = tabWidget.getChildAt(i);
			
			// Icon
			ImageView iv_tab_icon = (ImageView) tabIndicatorWidget.findViewById(R.id.iv_tab_icon);
			iv_tab_icon.setImageResource(tabInfo.getIconResId());
						
			// Text			
			TextView tv_tab_title = (TextView) tabIndicatorWidget.findViewById(R.id.tv_tab_title);
			// Colour for unselected titles; the current tab's title is switched to opaque white
			// below.
			tv_tab_title.setTextColor(0xffcccccc);
			TextView tab_title_view = tv_tab_title;
			int title_id = tabInfo.getTitleResId();
			tab_title_view.setText(title_id);

			// Seperate line
			View v_line = tabIndicatorWidget.findViewById(R.id.v_line);
			// INVISIBLE rather than GONE keeps the line's space, so indicators do not change size
			// when they are selected.
			v_line.setVisibility(View.INVISIBLE);
		}

		// Focused one
		ImageView iv_tab_icon = (ImageView) tabHost.getCurrentTabView().findViewById(R.id.iv_tab_icon);
		iv_tab_icon.setImageResource(curInfo.getSelectedIconResId());
		
		TextView tv_tab_title = (TextView) tabHost.getCurrentTabView().findViewById(R.id.tv_tab_title);
		tv_tab_title.setTextColor(0xffffffff);

		View v_line = tabHost.getCurrentTabView().findViewById(R.id.v_line);
		v_line.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Each width and height pair here is the transpose of the one in layoutTabsOnTop, so switching
	 * between the two restores the same arrangement.
	 */
	private void layoutTabsOnLeft() {
		LinearLayout maincontent = (LinearLayout) findViewById(R.id.maincontent);
		maincontent.setOrientation(LinearLayout.HORIZONTAL);

		FrameLayout fl = tabHost.getTabContentView();
		// The cast holds only while the content frame's parent is a LinearLayout.
		LinearLayout.LayoutParams flLp = (android.widget.LinearLayout.LayoutParams) fl.getLayoutParams();
		flLp.width = 0;
		flLp.height = LayoutParams.MATCH_PARENT;
		fl.setLayoutParams(flLp);

		// TabWidget
		TabWidget tw = tabHost.getTabWidget();
		tw.setOrientation(LinearLayout.VERTICAL);
		
		// tabWidget is the same object as tw, since both come from this TabHost.
		LinearLayout.LayoutParams twLp = (android.widget.LinearLayout.LayoutParams) tabWidget.getLayoutParams();
		twLp.width = LayoutParams.WRAP_CONTENT;
		twLp.height = LayoutParams.MATCH_PARENT;
		tabWidget.setLayoutParams(twLp);

		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			View tabIndicator = tabWidget.getChildAt(i);
			
			LinearLayout indicator_layout = (LinearLayout) tabIndicator.findViewById(R.id.indicator_layout);
			LinearLayout.LayoutParams indicator_layoutLp = (android.widget.LinearLayout.LayoutParams) indicator_layout.getLayoutParams();
			indicator_layoutLp.width = LayoutParams.MATCH_PARENT;
			indicator_layoutLp.height = 0;
			indicator_layout.setLayoutParams(indicator_layoutLp);
			indicator_layout.setOrientation(LinearLayout.HORIZONTAL);
			
			LinearLayout indicator_tag = (LinearLayout) tabIndicator.findViewById(R.id.indicator_tag);
			LinearLayout.LayoutParams indicator_tagLp = (android.widget.LinearLayout.LayoutParams) indicator_tag.getLayoutParams();
			indicator_tagLp.width = 0;
			indicator_tagLp.height = LayoutParams.MATCH_PARENT;
			indicator_tag.setLayoutParams(indicator_tagLp);

			ImageView iv_tab_prompt = (ImageView) tabIndicator.findViewById(R.id.iv_tab_prompt);
			RelativeLayout.LayoutParams iv_tab_promptLP = (android.widget.RelativeLayout.LayoutParams) iv_tab_prompt.getLayoutParams();
			// addRule with 0 removes a rule, so the prompt icon moves from the right edge to the
			// left; layoutTabsOnTop does the reverse.
			iv_tab_promptLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			iv_tab_promptLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			iv_tab_prompt.setLayoutParams(iv_tab_promptLP);
			
			View v_line = tabIndicator.findViewById(R.id.v_line);
			LinearLayout.LayoutParams v_lineLP = (android.widget.LinearLayout.LayoutParams) v_line.getLayoutParams();
			// The separator becomes a vertical bar: its width is the dipToPx value for 2.0 and its
			// height fills the indicator.
			v_lineLP.width = CommonUtils.dipToPx(getApplicationContext(), 2.0F);
			v_lineLP.height = LayoutParams.MATCH_PARENT;
			v_line.setLayoutParams(v_lineLP);
			
		}

	}

	/**
	 * Mirror of layoutTabsOnLeft for portrait: content stacked under a horizontal strip, with each
	 * separator as a horizontal bar.
	 */
	private void layoutTabsOnTop() {
		LinearLayout maincontent = (LinearLayout) findViewById(R.id.maincontent);
		maincontent.setOrientation(LinearLayout.VERTICAL);

		FrameLayout fl = tabHost.getTabContentView();
		LinearLayout.LayoutParams flLp = (android.widget.LinearLayout.LayoutParams) fl.getLayoutParams();
		flLp.width = LayoutParams.MATCH_PARENT;
		flLp.height = 0;
		fl.setLayoutParams(flLp);

		// TabWidget
		TabWidget tw = tabHost.getTabWidget();
		tw.setOrientation(LinearLayout.HORIZONTAL);
		
		LinearLayout.LayoutParams twLp = (android.widget.LinearLayout.LayoutParams) tabWidget.getLayoutParams();
		twLp.width = LayoutParams.MATCH_PARENT;
		twLp.height = LayoutParams.WRAP_CONTENT;
		tabWidget.setLayoutParams(twLp);

		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			
			View tabIndicator = tabWidget.getChildAt(i);
			
			LinearLayout indicator_layout = (LinearLayout) tabIndicator.findViewById(R.id.indicator_layout);
			LinearLayout.LayoutParams indicator_layoutLp = (android.widget.LinearLayout.LayoutParams) indicator_layout.getLayoutParams();
			indicator_layoutLp.width = 0;
			indicator_layoutLp.height = LayoutParams.WRAP_CONTENT;
			indicator_layout.setLayoutParams(indicator_layoutLp);
			indicator_layout.setOrientation(LinearLayout.VERTICAL);
			
			LinearLayout indicator_tag = (LinearLayout) tabIndicator.findViewById(R.id.indicator_tag);
			LinearLayout.LayoutParams indicator_tagLp = (android.widget.LinearLayout.LayoutParams) indicator_tag.getLayoutParams();
			indicator_tagLp.width = LayoutParams.MATCH_PARENT;
			indicator_tagLp.height = 0;
			indicator_tag.setLayoutParams(indicator_tagLp);

			ImageView iv_tab_prompt = (ImageView) tabIndicator.findViewById(R.id.iv_tab_prompt);
			RelativeLayout.LayoutParams iv_tab_promptLP = (android.widget.RelativeLayout.LayoutParams) iv_tab_prompt.getLayoutParams();
			iv_tab_promptLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			iv_tab_promptLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
			iv_tab_prompt.setLayoutParams(iv_tab_promptLP);
			
			View v_line = tabIndicator.findViewById(R.id.v_line);
			LinearLayout.LayoutParams v_lineLP = (android.widget.LinearLayout.LayoutParams) v_line.getLayoutParams();
			v_lineLP.width = LayoutParams.MATCH_PARENT;
			v_lineLP.height = CommonUtils.dipToPx(getApplicationContext(), 2.0F);
			v_line.setLayoutParams(v_lineLP);
		}
	}

	/**
	 * createTabs just iterates each tab info and adds the tabs to the
	 * TabWidget.
	 */
	protected abstract void createTabs();
	
	/**
	 * An unknown tag makes tabIndexById.get return null, and unboxing that to int throws
	 * NullPointerException; hideTabPrompt behaves the same way.
	 */
	public void showTabPrompt(String tabTag) {
		int index = tabIndexById.get(tabTag);
		View tabIndicatorWidget = tabWidget.getChildAt(index);
		ImageView iv_tab_prompt = (ImageView) tabIndicatorWidget.findViewById(R.id.iv_tab_prompt);
		iv_tab_prompt.setVisibility(View.VISIBLE);	
	}

	/**
	 * Adds tab to TabWidget
	 * 
	 * @param tagName
	 *            tag to identify tab
	 * @param tabInfo
	 *            information of tab used to create tab views
	 * @param materializedActivity
	 *            the activity to be materialized
	 */
	protected void addTab(String tagName,
			TabFragmentActivity.TabItem tabInfo,
			Class<?> materializedActivity) {
		TabHost.TabSpec spec = tabHost.newTabSpec(tagName);

		LayoutInflater inflater = LayoutInflater.from(this);

		// Inflated against tabWidget so it gets LayoutParams suited to it, but not attached,
		// because tabHost.addTab adds the view itself.
		LinearLayout tabView = (LinearLayout) inflater.inflate(R.layout.tab_indicator, tabWidget, false);

		spec.setIndicator(tabView);			

		// The tab's content is the given activity class, launched inside this TabActivity.
		spec.setContent(new Intent().setClass(this, materializedActivity));

		tabHost.addTab(spec);

		// Cache the tab info for later switching of styles
		tabInfos.add(tabInfo);
		// After the append, size - 1 is the new tab's position; for example, the third addTab
		// stores 2, matching the indicator just added to the widget.
		tabIndexById.put(tagName, tabInfos.size() - 1);
	}

	/**
	 * getInitialTab specifies which tab should be the initial tab in the
	 * TabWidget.
	 */
	protected abstract int getInitialTab();

	public void hideTabPrompt(String tabTag) {
		int index = tabIndexById.get(tabTag);
		View tabIndicatorWidget = tabWidget.getChildAt(index);
		ImageView iv_tab_prompt = (ImageView) tabIndicatorWidget.findViewById(R.id.iv_tab_prompt);
		iv_tab_prompt.setVisibility(View.INVISIBLE);
	}
	
	public void hideTabs() {
		tabWidget.setVisibility(View.GONE);
	}
	
	public void showTabs() {
		tabWidget.setVisibility(View.VISIBLE);
	}

	@Override
	public void onConfigurationChanged(Configuration _newConfig) {
		super.onConfigurationChanged(_newConfig);

		// Any orientation other than landscape or portrait leaves the layout unchanged. This
		// method runs only when the manifest declares that the activity handles configuration
		// changes itself.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			layoutTabsOnLeft();
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			layoutTabsOnTop();
		}

	}

	/**
	 * onCreate performs necessary initialization and sets up the tab views.
	 * Concrete sub class must call this method to do initialization.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setupContentView calls setContentView, since window features cannot be
		// requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Created before setupTabs, because addTab writes into both collections during createTabs.
		tabInfos = new ArrayList<TabFragmentActivity.TabItem>();
		tabIndexById = new HashMap<String, Integer>();

		setupContentView();

		// Fetched after setContentView because getTabHost needs the inflated layout.
		tabHost = getTabHost();
		tabWidget = tabHost.getTabWidget();

		setupTabs();
	}
}
