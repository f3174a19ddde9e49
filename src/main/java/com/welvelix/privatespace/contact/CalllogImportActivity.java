/*
 * Shows the device's system call log as one row per phone number, so the user can pick a caller to
 * import as a private contact. onCreate sets up the title bar and the list, then LoadCallLogTask
 * queries SystemCallLogStore off the UI thread and passes the cursor to
 * CallLogAdapter.changeCursor. The adapter groups cursor rows by number and maps each list
 * position to the cursor row of that number's first call. Tapping a row starts ContactEditActivity
 * with request code 27, and onActivityResult passes an OK result back to this screen's caller.
 */
package com.welvelix.privatespace.contact;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CallLog.Calls;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvelix.common.CommonUtils;
import com.welvelix.common.Logger;
import com.welvelix.common.activity.ThemedActivity;
import com.welvelix.privatespace.R;
import com.welvelix.privatespace.calllog.db.SystemCallLogStore;
import com.welvelix.privatespace.message.mms.data.Contact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalllogImportActivity extends ThemedActivity implements 
		View.OnClickListener, AdapterView.OnItemClickListener {
    private final static Logger LOG = new Logger(CalllogImportActivity.class.getSimpleName());

    private ImageButton backButton;    
    private ListView listView;
    private CallLogAdapter adapter;
    private Context context;
        
    private void initTitleBar() {
        Button titleLeftButtonTxt = (Button) findViewById(R.id.btn_title_left_button_txt);
        titleLeftButtonTxt.setVisibility(View.INVISIBLE);
        backButton = (ImageButton) findViewById(R.id.btn_title_left_button);
        backButton.setImageResource(R.drawable.title_button_back_select);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(R.string.title_import_calllog);
    }
    
    /**
     * Loading is flagged before the task starts so the list's empty view stays hidden until the
     * cursor arrives.
     */
    private void loadCalllogs() {
		adapter.setLoading(true);
		new LoadCallLogTask().execute();
	}
    
    private void initListView() {
		listView = (ListView) findViewById(R.id.lv_calllogs);
		listView.setEmptyView(findViewById(R.id.list_empty_view));
		listView.setOnCreateContextMenuListener(this);
		adapter = new CallLogAdapter(context);		
		listView.setAdapter(adapter);
		listView.setOnScrollListener(adapter);
		listView.setOnItemClickListener(this);
		listView.setSaveEnabled(false);
	}
    
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // Only the request code used in onItemClick is handled here. The screen finishes whether
        // the edit was saved or cancelled, and only an OK result is passed on to the caller.
        case 27:
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
            }
            finish();
            break;
        default:
        }
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getApplicationContext();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_calllog_import_select);
        initTitleBar();
        initListView();
        loadCalllogs();
    }
    

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    	if (backButton == v) {
    		setResult(RESULT_CANCELED);
            finish();
        }
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (adapter.getCount() > position) {
			Contact info = adapter.getContactInfo(position);
			if (info != null) {
				Intent intent = new Intent(CalllogImportActivity.this, ContactEditActivity.class);
				// A positive person id means the number already belongs to a contact, so the id is
				// passed for import; otherwise only the raw number is sent with an insert action.
				if (info.getPersonId() > 0) {
					long contactId = info.getPersonId();
					intent.setAction("ActionImport");
					intent.putExtra("ContactId", contactId);
				} else {	
					String phoneNumber = info.getNumber();
					intent.setAction("android.intent.action.INSERT");
					intent.putExtra("PhoneNumber", phoneNumber);
				}				
				startActivityForResult(intent, 27);
			}
		}
	}
	
	private class LoadCallLogTask extends AsyncTask<Void, Void, Cursor> {

		@Override
		protected Cursor doInBackground(Void... params) {
			// Runs on a worker thread; the resulting cursor is delivered to onPostExecute on the
			// UI thread.
			SystemCallLogStore systemCallLogStore = new SystemCallLogStore(context);
			return systemCallLogStore.queryAll();
		}
		
		@Override
		protected void onPostExecute(Cursor cursor) {
			adapter.changeCursor(cursor);
		}
	}
    
    /**
     * Adapts the call log cursor to one row per distinct number. groupsByNumber counts the calls
     * for each number. groupPositions lists, in cursor order, the row where each number first
     * appears, so list position i reads cursor row groupPositions.get(i). The system query sorts
     * newest first, so each row shows that number's latest call.
     */
    public class CallLogAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
		private Context context;
		private Cursor cursor;
		private int groupCount;
		private boolean scrolling = false;
		private ContactPhotoLoader thumbnails = null;
		private boolean loading = true;

		private Map<String, CallGroup> groupsByNumber = new HashMap<String, CallGroup>();
		private List<Integer> groupPositions= new ArrayList<Integer>();
		
		private Drawable incomingIcon;
		private Drawable outgoingIcon;
		private Drawable missedIcon;

		public int idColumn;
		public int numberColumn;
		public int dateColumn;
		public int typeColumn;

		/**
		 * Tally for one number: position is the cursor row of the first call seen for it, and
		 * count is the total number of its calls.
		 */
		protected class CallGroup {
			int position;
			int count = 1;
		}

		public CallLogAdapter(Context ctx) {
			context = ctx;
			
			Resources rc = CalllogImportActivity.this.getResources();
			incomingIcon = rc.getDrawable(R.drawable.ic_calllog_incomming);
			outgoingIcon = rc.getDrawable(R.drawable.ic_calllog_outgoing);
			missedIcon = rc.getDrawable(R.drawable.ic_calllog_missed);
		}
				
		private View newView(Context context, ViewGroup parent) {
			View v = LayoutInflater.from(context).inflate(R.layout.calllog_select_list_item, parent, false);
			ViewHolder holder = new ViewHolder();
			holder.icon = (ImageView) v.findViewById(R.id.iv_type);
			holder.name = (TextView) v.findViewById(R.id.tv_name);
			holder.date = (TextView) v.findViewById(R.id.tv_date);
			holder.label = (TextView) v.findViewById(R.id.tv_label);
			holder.number = (TextView) v.findViewById(R.id.tv_number);
			v.setTag(holder);
			return v;
		}
		
		/**
		 * Looks up columns by name; a missing column is only logged, which leaves that index at
		 * its earlier value.
		 */
		private void initColumnIndices() {
			try {
				idColumn = cursor.getColumnIndexOrThrow("_id");
				numberColumn = cursor.getColumnIndexOrThrow("number");
				dateColumn = cursor.getColumnIndexOrThrow("date");
				typeColumn = cursor.getColumnIndexOrThrow("type");
			} catch (IllegalArgumentException e) {
				LOG.logDeprecatedError("column not exist in the cusor, " + e.getMessage());				
			}
		}

		private void bindView(View itemView, Context context, Cursor c,
				int position) {
			ViewHolder holder = (ViewHolder) itemView.getTag();
			
			String number = c.getString(numberColumn);
			long date = c.getLong(dateColumn);
			int type = c.getInt(typeColumn);

			TextView dateView = holder.date;
			TextView nameView = holder.name;
			
			Contact info = Contact.get(number, true);
			String label = info.getName();
			CallGroup cg = groupsByNumber.get(number);
			int count = 0;
			if (cg != null) {
				count = cg.count;
			}
			// The call count is appended only for numbers with more than one call; for example,
			// three calls give the name followed by " (3) ".
			if (count > 1) {
				label += (" (" + count + ") ");
			}						
			
			nameView.setText(label);
			
			// Calls from today show a time, older calls show a date.
			if (DateUtils.isToday(date)) {
				dateView.setText(CommonUtils.formatTime(date));
			} else {
				dateView.setText(CommonUtils.formatDate(date));
			}
			
			// The number line is filled only for numbers that resolve to a contact and is left
			// blank otherwise.
			if (info.getPersonId() > 0) {
				holder.number.setText(number);
			} else {
				holder.number.setText("");
			}

			if (holder.icon != null) {
				// Any type other than the three handled keeps whatever icon the recycled view
				// showed last.
				switch (type) {
				case Calls.INCOMING_TYPE:
					holder.icon.setImageDrawable(incomingIcon);
					break;
				case Calls.OUTGOING_TYPE:
					holder.icon.setImageDrawable(outgoingIcon);
					break;
				case Calls.MISSED_TYPE:
					holder.icon.setImageDrawable(missedIcon);
					break;
				}
			}
		}

		/**
		 * A groupCount of -1 marks the count as not yet computed; getCount recomputes it from
		 * groupPositions each time it is called.
		 */
		private void resetState() {
			groupCount = -1;
			groupsByNumber = new HashMap<String, CallGroup>();
			groupPositions = new ArrayList<Integer>();
		}

		/**
		 * A null cursor leaves both grouping collections empty, so the list shows no rows.
		 */
		private void regroup() {
			if (cursor == null) return;
			groupRows(cursor);
		}
		
		public Contact getContactInfo(int position) {
			if (cursor == null) {
				return null;
			} else {
				// Positions the shared cursor on the group's first row. getView and onItemClick
				// both move the cursor, so its position is only meaningful right after this call.
				moveToGroup(position);
				String number = cursor.getString(numberColumn);
				return Contact.get(number, false);
			}
		}
		
		public void changeCursor(Cursor newCursor) {
			// Column indices are looked up only after setCursor has grouped the rows, which is why
			// groupRows reads the number at the fixed index 1 instead of using numberColumn.
			if (newCursor != cursor) {
				setCursor(newCursor);
				if (newCursor != null) {
					initColumnIndices();
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		}
		
		void setLoading(boolean loading) {
			this.loading = loading;
		}
		
		public void moveToGroup(int position) {
			// Throws IndexOutOfBoundsException for a position not in groupPositions; getCount
			// limits the positions the list asks for.
			int pos = groupPositions.get(position);
			cursor.moveToPosition(pos);
		}
		
		/**
		 * Replacing the cursor discards all grouping and rebuilds it from the new cursor before
		 * listeners are notified.
		 */
		public void setCursor(Cursor newCursor) {
			if (newCursor != cursor) {
				cursor = newCursor;
				resetState();
				regroup();
				if (newCursor != null) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		}

		/**
		 * Walks the cursor forward from its current position, which for a fresh cursor is before
		 * the first row. For example, numbers A, B, A, A in rows 0 to 3 give groupPositions [0,
		 * 1], with a count of 3 for A and 1 for B.
		 */
		public void groupRows(Cursor cursor) {
			if (cursor.getCount() == 0) {
				return;
			}
			while (cursor.moveToNext()) {
				String number = cursor.getString(1);
				CallGroup cg = groupsByNumber.get(number);
				if (cg != null) {
					cg.count++;
				} else {
					cg = new CallGroup();
					cg.position = cursor.getPosition();
					cg.count = 1;
					groupsByNumber.put(number, cg);
					groupPositions.add(cursor.getPosition());
				}
			}
		}

		@Override
		public int getCount() {
			if (cursor == null) {
				return 0;
			} else {
				// The count is the number of distinct phone numbers, not the number of cursor
				// rows.
				groupCount = groupPositions.size();
				return groupCount;
			}
		}

		@Override
		public Object getItem(int position) {
			return getContactInfo(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are just list positions, so they change whenever the grouping changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// A recycled view without a ViewHolder tag is replaced by a newly inflated view.
			if (convertView == null || convertView.getTag() == null) {
				view = newView(CalllogImportActivity.this, parent);
			} else {
				view = convertView;
			}
			moveToGroup(position);
			bindView(view, CalllogImportActivity.this, cursor, position);
			return view;
		}

		@Override
		public boolean isEmpty() {
			if (loading) {
				// We don't want the empty state to show when loading.
				return false;
			} else {
				return super.isEmpty();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrolling) {
				  if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
		                thumbnails.pause();
		            } else {
		                thumbnails.resume();
		            }
			}
		}

		private class ViewHolder {
			public TextView date;
			public ImageView icon;
			public TextView name;
			public TextView label;
			public TextView number;
		}
	}
}
