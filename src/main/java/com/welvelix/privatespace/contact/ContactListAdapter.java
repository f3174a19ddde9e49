/*
 * Feeds a list view with contact rows read from a ContactCursorSource, building ContactItemView
 * rows whose tag is a ContactViewHolder of reusable text buffers. getView creates or reuses a row,
 * bindView moves the source to that position and copies name, label, data, photo, check state and
 * call-block info into it, and bindSectionHeader then shows a header on the first row of each
 * section and hides the divider on the last. Section lookups go through a SectionIndexerImpl that
 * swapContactData rebuilds from the source's sections and counts, and every lookup yields -1 when
 * there is no indexer. Scroll callbacks move the pinned header and pause photo loading while
 * flinging. Photos, checking and call blocking stay off until setPhotoLoader, setSelectionChecker
 * and enableCallBlock are called.
 */
package com.welvelix.privatespace.contact;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.CharArrayBuffer;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.welvelix.common.Logger;
import com.welvelix.privatespace.R;
import com.welvelix.privatespace.contact.ContactLookup.ContactCursorSource;
import com.welvelix.privatespace.contact.model.ConciseContact;
import com.welvelix.privatespace.contact.view.ContactItemView;
import com.welvelix.privatespace.contact.view.PinnedHeaderListView;

/**
 * 联系人列表Adapter
 * 
 */
public class ContactListAdapter extends BaseAdapter implements
		OnScrollListener, SectionIndexer,
		PinnedHeaderListView.PinnedHeaderAdapter {

	/** 日志 */
	private static final Logger logger = new Logger(
			ContactListAdapter.class.getSimpleName());

	/** 上下文 */
	private Context context;

	/** 联系人数据提供者 */
	private ContactCursorSource contactData;

	/** Section索引 */
	private SectionIndexer sectionIndexer;

	/** 选择条件查询器 */
	private SelectionChecker selectionChecker;

	/** 联系人照片加载器 */
	private ContactPhotoLoader photoLoader;

	/** 拦截事件点击监听者 */
	private OnCallBlockClickListener callBlockClickListener;

	/** 未知联系人名字 */
	private CharSequence unknownName;

	/** 是否允许空内容列表 */
	private boolean allowEmpty = true;

	/** 是否支持照片显示 */
	private boolean photoEnabled = false;

	/** 是否显示Section头部 */
	private boolean sectionHeadersEnabled = false;

	/** Item是否可选中 */
	private boolean checkable = false;

	/** 是否支持电话拦截 */
	private boolean callBlockEnabled = false;

	/** 用户选择的电话拦截类型 */
	private int callBlockType = 0;

	/** 是否显示右边Padding */
	private boolean showRightPadding = false;

	/**
	 * 构造
	 * 
	 * @param context
	 */
	public ContactListAdapter(Context context) {
		this.context = context;
		// Fetched once and shown whenever a row's name buffer comes back empty.
		unknownName = context
				.getText(android.R.string.unknownName);
	}

	/**
	 * 联系人Item视图缓存
	 * 
	 */
	public static final class ContactViewHolder {
		/**
		 * The source copies text into these buffers on each bind instead of creating strings; only
		 * the first sizeCopied chars of data are valid.
		 */
		public CharArrayBuffer name = new CharArrayBuffer(128);
		public CharArrayBuffer label = new CharArrayBuffer(128);
		public CharArrayBuffer data = new CharArrayBuffer(128);

		/** 联系人照片Id */
		public long photoId = 0;
	}

	/**
	 * Section Header视图缓存
	 * 
	 */
	final static class SectionHeaderHolder {
		/**
		 * Filled from the pinned header view the first time configurePinnedHeader sees it, so
		 * later fades can restore the original colors and background.
		 */
		public TextView headerText;
		public ColorStateList textColors;
		public Drawable background;
	}

	/**
	 * 创建联系人列表Item
	 * 
	 * @param context
	 * @param parent
	 * 
	 * @return
	 */
	private View createView(Context context, ViewGroup parent) {
		// The holder tag is what getView checks before reusing a view, so a view without it is
		// never recycled.
		ContactItemView itemView = new ContactItemView(context, null);
		ContactViewHolder holder = new ContactViewHolder();
		itemView.setTag(holder);
		return itemView;
	}

	/**
	 * 填充Section Header到Item View
	 * 
	 * @param view
	 * @param position
	 * @param displaySectionHeaders
	 */
	private void bindSectionHeader(View view, int position,
			boolean displaySectionHeaders) {
		ContactItemView itemView = (ContactItemView) view;

		// 不需要显示则返回
		if (!displaySectionHeaders) {
			itemView.setSectionHeader(null);
			itemView.setDividerVisible(true);
		}

		// 设置当前section header
		else {
			// With counts {3, 2} the section starts are {0, 3}: position 3 is in section 1 and
			// equals that section's start, so it gets the header "section 1" title; position 1
			// gets none.
			final int section = getSectionForPosition(position);
			if (getPositionForSection(section) == position) {
				itemView.setSectionHeader((String) sectionIndexer
						.getSections()[section]);
			}

			else {
				// Rows after the first in a section show no header.
				itemView.setDividerVisible(false);
				itemView.setSectionHeader(null);
			}

			// 设置下面分隔线
			if (getPositionForSection(section + 1) - 1 == position) {
				itemView.setDividerVisible(false);
			}

			else {
				itemView.setDividerVisible(true);
			}
		}
	}

	/**
	 * 填充联系人信息到View
	 * 
	 * @param view
	 * @param context
	 * @param position
	 */
	private void bindView(View view, Context context, int position) {
		final ContactItemView itemView = (ContactItemView) view;
		final ContactViewHolder holder = (ContactViewHolder) itemView.getTag();

		// On failure the error is logged and nothing in the row is rebound.
		if (!contactData.moveToPosition(position)) {
			logger.logDeprecatedError("load contact failed in position "
					+ position);
			return;
		}

		// 填充姓名
		contactData.loadName(context, holder.name);
		final CharArrayBuffer nameBuffer = holder.name;
		TextView textView = itemView.getNameTextView();
		int size = nameBuffer.sizeCopied;
		// An empty name falls back to the system "unknown" label.
		if (size > 0) {
			textView.setText(nameBuffer.data, 0, size);
		} else {
			textView.setText(unknownName);
		}

		// 填充标签
		contactData.loadLabel(this.context, holder.label);
		final CharArrayBuffer labelBuffer = holder.label;
		size = labelBuffer.sizeCopied;
		if (size > 0) {
			itemView.setLabelText(labelBuffer.data, size);
		} else {
			itemView.setLabel(null);
		}

		// 填充数据
		contactData.loadData(holder.data);
		final CharArrayBuffer dataBuffer = holder.data;
		size = dataBuffer.sizeCopied;
		if (size > 0) {
			itemView.setDataText(dataBuffer.data, size);
		} else {
			itemView.setData(null);
		}

		// 填充联系人照片
		holder.photoId = contactData.getPhotoId();
		if (photoEnabled) {
			ImageView imageView = itemView.getPhotoView();
			// The loader shows a cached or default image at once and queues a fetch on a miss.
			photoLoader.loadPhoto(imageView, holder.photoId);
		}

		// 根据条件设置item是否选中
		if (checkable && selectionChecker != null) {
			itemView.setChecked(selectionChecker.isChecked(position));
		}

		// 填充拦截信息
		if (callBlockEnabled) {
			int blockState = contactData.getCallBlockState();
			// The row combines the type the user picked for the whole list with this contact's own
			// block state.
			itemView.setCallBlockInfo(callBlockType, blockState);

			// 设置点击拦截监听
			// 如设置了监听则点击事件交由回调处理
			final ImageView blockTypeView = itemView.getCallBlockTypeView();
			if (blockTypeView != null) {
				// A new listener is attached on every bind and captures this bind's view and
				// position, so a recycled row reports its current position; the callback field is
				// read at click time, so a listener set later still gets clicks.
				blockTypeView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (callBlockClickListener != null) {
							callBlockClickListener.onCallBlockClick(view,
									position);
						}
					}
				});
			}
		}

		// 设置右边padding
		itemView.setShowRightPadding(showRightPadding);
	}

	/**
	 * 更新Section索引
	 */
	private void updateSectionIndexer() {
		if (contactData != null) {
			String[] sections = contactData.getSections();
			int[] counts = contactData.getSectionCounts();
			// Without both arrays there is no indexer, so section lookups return -1 and
			// getSections returns one blank section.
			if (sections == null || counts == null) {
				sectionIndexer = null;
				return;
			}
			// The indexer trims the section titles in place and throws if the two arrays differ in
			// length.
			sectionIndexer = new SectionIndexerImpl(
					contactData.getSections(), contactData.getSectionCounts());
		} else {
			sectionIndexer = null;
		}
	}

	/**
	 * 获取指定位置的联系人信息
	 * 
	 * @param position
	 * 
	 * @return
	 */
	public ConciseContact getContact(int position) {
		// Needs a source set by swapContactData first; there is no null check here.
		return contactData.loadConciseContact(context, position);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public void configurePinnedHeader(View view, int position, int alpha) {
		final SectionHeaderHolder sectionHeaderHolder;
		final TextView headerText;
		// The title lookup below relies on an indexer being present and on this position mapping
		// to a valid section.
		final int section = getSectionForPosition(position);

		// Obtain view holder
		Object tag = view.getTag();
		// First call for this header view: cache its text view, original colors and background in
		// a tag.
		if (tag == null) {
			sectionHeaderHolder = new SectionHeaderHolder();
			sectionHeaderHolder.headerText = (TextView) view
					.findViewById(R.id.header_text);
			sectionHeaderHolder.textColors = sectionHeaderHolder.headerText
					.getTextColors();
			sectionHeaderHolder.background = view.getBackground();
			view.setTag(sectionHeaderHolder);
		} else {
			sectionHeaderHolder = (SectionHeaderHolder) tag;
		}
		headerText = sectionHeaderHolder.headerText;

		// Header text
		String title = (String) sectionIndexer.getSections()[section];
		headerText.setText(title);

		// Alpha and background
		if (alpha == 255) {
			view.setBackgroundDrawable(sectionHeaderHolder.background);
			headerText.setTextColor(sectionHeaderHolder.textColors);
		} else {
			final int textColor = sectionHeaderHolder.textColors
					.getDefaultColor();
			headerText.setTextColor(Color.argb(alpha, Color.red(textColor),
					Color.green(textColor), Color.blue(textColor)));
		}
	}

	@Override
	public int getCount() {
		// No source means an empty list rather than an error.
		return contactData != null ? contactData.getCount() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Contacts are read through getContact instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change when the data is swapped.
		return position;
	}

	/**
	 * Pinned header状态: 无Section索引时为0, Section最后一项为2, 其余为1
	 */
	@Override
	public int getItemSectionType(int position) {
		if (sectionIndexer == null) {
			return 0;
		}

		int section = getSectionForPosition(position);
		// With counts {3, 2}: position 2 has next start 3 and returns 2 (last in section);
		// position 4 is in the last section, next start is -1, so it returns 1.
		int nextSectionPosition = getPositionForSection(section + 1);
		if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
			return 2;
		}

		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public int getPositionForSection(int section) {
		return sectionIndexer == null ? -1 : sectionIndexer
				.getPositionForSection(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		return sectionIndexer == null ? -1 : sectionIndexer
				.getSectionForPosition(position);
	}

	@Override
	public Object[] getSections() {
		// A single blank section stands in when there is no indexer, so callers always get a
		// non-empty array.
		return sectionIndexer == null ? new String[] { " " } : sectionIndexer
				.getSections();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;

		// 建立新视图
		if (convertView == null || convertView.getTag() == null) {
			view = createView(context, parent);
		}

		// 复用旧视图
		else {
			view = convertView;
		}

		// 填充view
		bindView(view, context, position);
		bindSectionHeader(view, position, sectionHeadersEnabled);

		return view;
	}

	@Override
	public boolean isEmpty() {
		// Until swapContactData turns this off, the adapter never reports itself empty, so an
		// attached empty view stays hidden.
		if (allowEmpty) {
			return false;
		}

		return super.isEmpty();
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The first visible item decides which header is pinned and how it is pushed.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).updatePinnedHeader(firstVisibleItem);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (photoEnabled) {
			// Flinging pauses photo fetches; any other state resumes them, which schedules
			// requests queued meanwhile.
			if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
				photoLoader.pause();
			}

			else {
				photoLoader.resume();
			}
		}
	}

	/**
	 * 更换联系人数据
	 * 
	 * @param contactData
	 */
	public void swapContactData(ContactCursorSource contactData) {
		// The indexer is rebuilt before notifying so rows rebound after the change use the new
		// sections.
		setAllowEmpty(false);
		this.contactData = contactData;
		updateSectionIndexer();
		notifyDataSetChanged();
	}

	/**
	 * 设置选择条件查询器
	 * 
	 * @param selectionChecker
	 */
	public void setSelectionChecker(SelectionChecker selectionChecker) {
		this.checkable = true;
		this.selectionChecker = selectionChecker;
	}

	/**
	 * 设置拦截Item点击监听者
	 * 
	 * @param listener
	 */
	public void setCallBlockClickListener(OnCallBlockClickListener listener) {
		this.callBlockClickListener = listener;
	}

	/**
	 * 设置照片加载器
	 * 
	 * @param photoLoader
	 */
	public void setPhotoLoader(ContactPhotoLoader photoLoader) {
		this.photoEnabled = true;
		this.photoLoader = photoLoader;
	}

	/**
	 * 设置是否显示section头部
	 * 
	 * @param enabled
	 */
	public void setSectionHeadersEnabled(boolean enabled) {
		sectionHeadersEnabled = enabled;
	}

	/**
	 * 检查是否设置了显示section头部
	 * 
	 * @return
	 */
	public boolean isSectionHeadersEnabled() {
		return sectionHeadersEnabled;
	}

	/**
	 * 关闭联系人查询游标
	 */
	public void releaseCursor() {
		// Only the cursor is dropped; the source object stays assigned.
		if (contactData != null)
			contactData.changeCursor(null);
	}

	/**
	 * 设置是否允许显示空内容的列表
	 * 
	 * @param allowEmpty
	 */
	public void setAllowEmpty(boolean allowEmpty) {
		this.allowEmpty = allowEmpty;
	}

	/**
	 * 允许电话拦截
	 */
	public void enableCallBlock() {
		this.callBlockEnabled = true;
	}

	/**
	 * 设置是否显示右边padding
	 * 
	 * @param showPadding
	 */
	public void setShowRightPadding(boolean showPadding) {
		this.showRightPadding = showPadding;
	}

	/**
	 * 设置电话拦截类型
	 * 
	 * @param type
	 */
	public void setCallBlockType(int type) {
		// Rows pick up the new type only when they are next bound.
		this.callBlockType = type;
	}

	/**
	 * 联系人选择条件查询器
	 * 
	 */
	public interface SelectionChecker {

		/**
		 * 在指定位置是否选中
		 * 
		 * @param position
		 * 
		 * @return
		 */
		public boolean isChecked(int position);
	}

	/**
	 * 拦截图标点击监听者
	 *
	 */
	public interface OnCallBlockClickListener {

		/**
		 * 拦截图标点击事件
		 * 
		 * @param contactView The view of clicked
		 * @param position the clicked view index in adapter
		 */
		public void onCallBlockClick(View contactView, int position);
	}
}
