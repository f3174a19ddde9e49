/*
 * Builds a dialog listing release notes, one row per string in whatIsNew, with the title formatted
 * from appVersionName and one positive button wired to the caller's listener. Each string is
 * wrapped in a single-key map for SimpleAdapter, and a custom ViewBinder writes it into the row's
 * content TextView. The dialog is created but not shown; whatIsNew must not be null.
 */
package com.welvelix.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.welvelix.common.ui.ThDialogFragment;
import com.welvelix.privatespace.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WhatIsNewDialog {

	/**
	 * Shared map key linking each row's data to the content TextView through dataFrom and dataTo.
	 */
	private static final String KEY_LIST_ITEM_WHAT_IS_NEW_CONTENT = "ItemMessage";

	public static Dialog showWhatIsNewDialog(final Context context, String[] whatIsNew, String appVersionName, DialogInterface.OnClickListener positiveListener) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View contentView = inflater.inflate(R.layout.dialog_what_is_new, null);
		ListView whatIsNewListView = (ListView) contentView.findViewById(R.id.lv_what_is_new);
		
		String[] dataFrom = new String[]{KEY_LIST_ITEM_WHAT_IS_NEW_CONTENT};
		int[] dataTo = new int[]{R.id.tv_list_item_what_is_new_content};
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		
		for (int i=0; i<whatIsNew.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put(KEY_LIST_ITEM_WHAT_IS_NEW_CONTENT, whatIsNew[i]);
			data.add(map);
		}
		
		SimpleAdapter adapter = new SimpleAdapter(context
        		, data, R.layout.list_item_what_is_new
        		, dataFrom, dataTo);
		adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			
			@Override
			public boolean setViewValue(View view, Object data,
					String textRepresentation) {
				//判断是否为我们要处理的对象
                if(data == null){
                    // Returning false hands a null value back to SimpleAdapter's default binding.
                    return false;
                } else {
                    switch (view.getId()) {
                        case R.id.tv_list_item_what_is_new_content:
                            TextView contentTextView = (TextView) view;
                            contentTextView.setText((String) data);
                            break;

                        default:
                            break;
                    }
                    // Returns true for every non-null value, so views other than the content
                    // TextView are reported as bound without being changed.
                    return true;
                }
			}
		});
		whatIsNewListView.setAdapter(adapter);
		
		// The title string resource must take one format argument, which receives appVersionName.
		Dialog dialog = new ThDialogFragment.ThDialogBuilder(context).setTitle(context.getString(R.string.dialog_what_is_new_title, appVersionName))
                .setPositiveButton(R.string.dialog_what_is_new_button_ok, positiveListener)
                .setCustomView(contentView)
                .create();
		return dialog;
	}
}
