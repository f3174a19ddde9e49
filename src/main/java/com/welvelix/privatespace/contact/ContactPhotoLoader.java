/*
 * Loads contact photos by photo id on a background thread and binds them to ImageViews. loadPhoto
 * shows a cached bitmap or the default image and, on a miss, records view-to-id in pendingRequests
 * and posts MESSAGE_START_LOADING to a handler on the constructing thread. That starts or reuses a
 * PhotoLoaderThread, which marks waiting ids LOADING, fetches them through ContactLookup, caches
 * each as LOADED (with no photo if nothing came back) and posts MESSAGE_FINISH_LOADING. The main
 * thread then rebinds pending views and schedules another round while any remain. Bitmaps are held
 * by soft references, so a collected one sends its id back to INIT and it is fetched again; while
 * paused no rounds are scheduled and results are dropped.
 */
package com.welvelix.privatespace.contact;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.HandlerThread;
import android.os.Message;
import android.widget.ImageView;

import com.welvelix.privatespace.contact.model.ContactPhoto;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 异步加载联系人照片
 * 
 */
public class ContactPhotoLoader implements
		Callback {

	/** 上下文 */
	private final Context context;

	/** 数据提供源 */
	private ContactLookup contactDataSource;

	/** 默认联系人图片Id */
	private final int defaultImageResId;

	/** 缓存的联系人照片 */
	private final ConcurrentHashMap<Long, CachedPhoto> cachedPhotos = new ConcurrentHashMap<Long, CachedPhoto>();

	/** 待处理的请求 */
	private final ConcurrentHashMap<ImageView, Long> pendingRequests = new ConcurrentHashMap<ImageView, Long>();

	/** 处理请求 */
	private final Handler handler = new Handler(this);

	/** 照片加载线程 */
	private PhotoLoaderThread photoThread;

	/** 是否已安排加载 */
	private boolean loadScheduled;

	/** 是否已暂停 */
	private boolean paused;

	/**
	 * 构造
	 * 
	 * @param context
	 * @param resId
	 */
	public ContactPhotoLoader(Context context, int resId) {
		this.defaultImageResId = resId;
		this.context = context;
		this.contactDataSource = new ContactLookup(context);
	}

	/**
	 * 缓存由数据解析出的照片
	 * 
	 * @param photoId
	 * @param data
	 */
	private void cachePhoto(long photoId, byte[] data) {
		// A result arriving while paused is dropped; its entry stays LOADING until setCachedPhoto
		// next resets it to INIT, so it is requested again.
		if (paused)
			return;

		CachedPhoto cachedPhoto = new CachedPhoto();
		cachedPhoto.state = State.LOADED;
		// Null data stays LOADED with no bitmap, which binds the default image.
		if (data != null) {
			try {
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0,
						data.length, null);
				cachedPhoto.photo = new SoftReference<Bitmap>(bitmap);
			}

			// 如果照片过大, 则不显示
			catch (OutOfMemoryError e) {
			}
		}

		cachedPhotos.put(photoId, cachedPhoto);
	}

	/**
	 * 收集所有待处理的照片Id到指定数组, 并标识为加载中
	 * 
	 * @param ids
	 */
	private void collectPendingIds(ArrayList<Long> ids) {
		// Only entries in INIT are taken and flipped to LOADING, so an id shared by two pending
		// views is requested once.
		ids.clear();
		for (Long pendingId : pendingRequests.values()) {
			CachedPhoto cachedPhoto = cachedPhotos.get(pendingId);
			if (cachedPhoto == null)
				continue;

			if (cachedPhoto.state == State.INIT) {
				cachedPhoto.state = State.LOADING;
				ids.add(pendingId);
			}
		}
	}

	/**
	 * 使用已缓存或者默认照片信息填充ImageView
	 * 
	 * @param view
	 * @param photoId
	 * 
	 * @return 加载是否完成
	 */
	private boolean setCachedPhoto(ImageView view, long photoId) {
		CachedPhoto cachedPhoto = cachedPhotos.get(photoId);
		if (cachedPhoto == null) {
			cachedPhoto = new CachedPhoto();
			cachedPhotos.put(photoId, cachedPhoto);
		}

		else if (cachedPhoto.state == State.LOADED) {

			// 没有照片则使用默认联系人照片图标
			if (cachedPhoto.photo == null) {
				view.setImageResource(defaultImageResId);
				return true;
			}

			Bitmap photoBitmap = cachedPhoto.photo.get();
			if (photoBitmap != null) {
				view.setImageBitmap(photoBitmap);
				return true;
			}

			cachedPhoto.photo = null;
		}

		// Any not-yet-loaded case shows the default image and marks the entry INIT so the next
		// collectPendingIds picks it up.
		view.setImageResource(defaultImageResId);
		cachedPhoto.state = State.INIT;
		return false;
	}

	/**
	 * 安排一次加载
	 */
	private void scheduleLoad() {
		// Coalesces requests into one pending message; the flag is cleared when that message is
		// handled.
		if (loadScheduled)
			return;

		loadScheduled = true;
		handler.sendEmptyMessage(MESSAGE_START_LOADING);
	}

	/**
	 * 处理所有待处理的请求
	 */
	private void processPendingRequests() {
		// The concurrent map lets this iterate and remove while the loader thread reads the
		// values.
		Iterator<ImageView> iterator = pendingRequests.keySet().iterator();
		while (iterator.hasNext()) {

			// 填充view
			ImageView view = iterator.next();
			Long photoId = pendingRequests.get(view);
			boolean loaded = setCachedPhoto(view, photoId);

			// 移除pending request
			if (loaded) {
				iterator.remove();
			}
		}

		// 可能加载下一批数据
		if (!pendingRequests.isEmpty()) {
			scheduleLoad();
		}
	}

	/**
	 * 销毁照片加载器
	 */
	public void destroy() {
		// Pausing first makes any batch still running drop its results.
		pause();
		if (photoThread != null) {
			photoThread.quit();
			photoThread = null;
		}
		pendingRequests.clear();
		cachedPhotos.clear();
	}

	/**
	 * 从照片Id异步加载指定照片并填充到View(如果可用)
	 * 
	 * @param view
	 * @param photoId
	 */
	public void loadPhoto(ImageView view, long photoId) {

		// 如果是非法Id,使用默认图片
		if (photoId <= 0) {
			view.setImageResource(defaultImageResId);
			pendingRequests.remove(view);
		}

		else {

			// 如果图片已加载则直接填充
			boolean loaded = setCachedPhoto(view, photoId);
			if (loaded) {
				pendingRequests.remove(view);
			}

			// 如果不可用则加入待处理任务
			else {
				// Keyed by view, so rebinding a recycled view replaces its old request.
				pendingRequests.put(view, photoId);
				if (!paused) {
					scheduleLoad();
				}
			}
		}
	}

	/**
	 * 清除所有联系人照片信息
	 */
	public void clear() {
		pendingRequests.clear();
		cachedPhotos.clear();
	}

	/**
	 * 暂停
	 */
	public void pause() {
		paused = true;
	}

	/**
	 * 恢复
	 */
	public void resume() {
		paused = false;
		if (!pendingRequests.isEmpty()) {
			scheduleLoad();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		boolean handled = true;
		switch (msg.what) {

		// 进行加载
		case MESSAGE_START_LOADING:
			// Cleared first so requests arriving from now on can schedule a new round; the thread
			// is created on first use and then reused.
			loadScheduled = false;
			if (!paused) {
				if (photoThread == null) {
					photoThread = new PhotoLoaderThread(context
							.getContentResolver());
					photoThread.start();
				}

				photoThread.requestLoad();
			}
			break;

		// 完成加载
		case MESSAGE_FINISH_LOADING:
			// Skipped while paused; resume schedules a new round that rebinds these views.
			if (!paused) {
				processPendingRequests();
			}
			break;

		default:
			handled = false;
		}

		return handled;
	}

	private class PhotoLoaderThread extends HandlerThread implements Callback {

		/** 待处理的任务Id列表 */
		private final ArrayList<Long> pendingIds = new ArrayList<Long>();

		/** 请求任务Handler */
		private Handler requestHandler;

		public PhotoLoaderThread(ContentResolver resolver) {
			super("ContactPhotoLoader");
		}

		private void loadBatch() {
			// Runs on the loader thread and reuses one list for the ids.
			collectPendingIds(pendingIds);
			if (pendingIds.size() == 0) {
				return;
			}

			// 加载并缓存照片
			ArrayList<ContactPhoto> entries = contactDataSource
					.loadContactPhotos(pendingIds);
			if (entries != null) {
				for (ContactPhoto entry : entries) {
					cachePhoto(entry.getId(), entry.getData());
					// Boxing makes this remove the id by value rather than by index.
					pendingIds.remove(Long.valueOf(entry.getId()));
				}
			}

			// 缓存那些无效照片. 这样在ui中就可以绑定到默认照片
			int size = pendingIds.size();
			for (int i = 0; i < size; i++) {
				cachePhoto(pendingIds.get(i), null);
			}
		}

		/**
		 * 请求进行加载
		 */
		public void requestLoad() {
			// Created lazily on the thread's looper; getLooper waits until the started thread has
			// one.
			if (requestHandler == null) {
				requestHandler = new Handler(getLooper(), this);
			}

			requestHandler.sendEmptyMessage(0);
		}

		@Override
		public boolean handleMessage(Message msg) {
			loadBatch();
			// Each finished batch tells the main thread to rebind its pending views.
			handler.sendEmptyMessage(MESSAGE_FINISH_LOADING);
			return true;
		}
	}

	/** 启动加载 */
	private static final int MESSAGE_START_LOADING = 1;

	/** 完成加载 */
	private static final int MESSAGE_FINISH_LOADING = 2;

	/**
	 * 加载State
	 * 
	 */
	private static class State {

		/** 初始化 */
		private static final int INIT = 0;

		/** 加载中... */
		private static final int LOADING = 1;

		/** 加载完成 */
		private static final int LOADED = 2;
	}

	/**
	 * 已加载照片实体
	 * 
	 */
	private static class CachedPhoto {
		/** 当前加载状态 */
		int state;

		/** 照片引用 */
		SoftReference<Bitmap> photo;
	}
}
