package com.welvelix.common.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.welvelix.common.CommonUtils;

public class MarketHelper {
	
	public enum MarketType {
		AndroidMarket, AmazonMarket
	}
	
	/**
	 * Carries the startActivity failure as its cause, with a message already resolved from string
	 * resources, so callers can show getMessage() directly.
	 */
	public static class MarketException extends Exception {
		public MarketException(String detailMessage, Exception raw) {
			super(detailMessage, raw);
		}
	}
	
	// App store this build targets; decides which store links are opened
	public static final MarketType market = MarketType.AndroidMarket;
	
	/**
	 * Returns "-Amazon" only for the Amazon build and an empty string otherwise, so appending the
	 * suffix leaves a string unchanged on the Android build.
	 */
	public static String getMarketSuffix() {
		if(market == MarketType.AmazonMarket) {
			return "-Amazon";
		} else {
			return "";
		}
	}
	
	public static void showMarketDetails(Activity activity, String pkgName) {
		if(market == MarketType.AndroidMarket) {
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName)));
			} catch (ActivityNotFoundException e) {
				CommonUtils.showLongToast(activity, activity.getString(ThinkUiResources.Strings.th_dialog_content_no_android_market));
			} catch (Exception e) {
				CommonUtils.showLongToast(activity, activity.getString(ThinkUiResources.Strings.th_dialog_content_open_android_market_failed));
			}
		} else if(market == MarketType.AmazonMarket) {
			// The Amazon branch catches every Exception in one clause and shows a single failure
			// message.
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse(String.format("http://www.amazon.com/gp/mas/dl/android?p=%s", Uri.encode(activity.getPackageName())))));
			} catch (Exception e) {
				CommonUtils.showLongToast(activity, activity.getString(ThinkUiResources.Strings.th_dialog_content_open_amazon_market_failed));
			}
		}
	}
	
	/**
	 * Opens this app's own listing, taking the package name from the context, and throws instead
	 * of reporting, so the caller decides how to show the message.
	 */
	public static void openAppInMarket(Context context) throws MarketException {
		if(market == MarketType.AndroidMarket) {
			try {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
			} catch (ActivityNotFoundException e) {
				throw new MarketException(context.getString(ThinkUiResources.Strings.th_dialog_content_no_android_market), e);
			} catch (Exception e) {
				throw new MarketException(context.getString(ThinkUiResources.Strings.th_dialog_content_open_android_market_failed), e);
			}
		} else if(market == MarketType.AmazonMarket) {
			try {
				context.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse(String.format("http://www.amazon.com/gp/mas/dl/android?p=%s", Uri.encode(context.getPackageName())))));
			} catch (Exception e) {
				throw new MarketException(context.getString(ThinkUiResources.Strings.th_dialog_content_open_amazon_market_failed), e);
			}
		}
	}

	/**
	 * Works like openAppInMarket but for any package; in the Amazon branch pkgName is URI-encoded
	 * into the p parameter.
	 */
	public static void openMarketDetails(Context context, String pkgName) throws MarketException {
		if(market == MarketType.AndroidMarket) {
			try {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName)));
			} catch (ActivityNotFoundException e) {
				throw new MarketException(context.getString(ThinkUiResources.Strings.th_dialog_content_no_android_market), e);
			} catch (Exception e) {
				throw new MarketException(context.getString(ThinkUiResources.Strings.th_dialog_content_open_android_market_failed), e);
			}
		} else if(market == MarketType.AmazonMarket) {
			try {
				context.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse(String.format("http://www.amazon.com/gp/mas/dl/android?p=%s", Uri.encode(pkgName)))));
			} catch (Exception e) {
				throw new MarketException(context.getString(ThinkUiResources.Strings.th_dialog_content_open_amazon_market_failed), e);
			}
		}
	}

	/**
	 * Shows failures in a dialog, which needs the support fragment manager, hence the
	 * FragmentActivity parameter.
	 */
	public static void openMarketDetailsFromFragment(FragmentActivity fragmentActivity, String pkgName) {

		if(market == MarketType.AndroidMarket) {
			try {
				fragmentActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName)));
			} catch (ActivityNotFoundException e) {
				showMarketError(fragmentActivity, fragmentActivity.getString(ThinkUiResources.Strings.th_dialog_content_no_android_market));
			} catch (Exception e) {
				showMarketError(fragmentActivity, fragmentActivity.getString(ThinkUiResources.Strings.th_dialog_content_open_android_market_failed));
			}
		} else if(market == MarketType.AmazonMarket) {
			try {
				fragmentActivity.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse(String.format("http://www.amazon.com/gp/mas/dl/android?p=%s", Uri.encode(fragmentActivity.getPackageName())))));
			} catch (Exception e) {
				showMarketError(fragmentActivity, fragmentActivity.getString(ThinkUiResources.Strings.th_dialog_content_open_amazon_market_failed));
			}
		}

	}

	/**
	 * Android opens a market search by publisher; Amazon opens the app's page with showAll=1. In
	 * the Android branch only ActivityNotFoundException is wrapped, so other exceptions pass to
	 * the caller unchanged.
	 */
	public static void openDeveloperPage(Context context) throws MarketException {
		if(market == MarketType.AndroidMarket) {
			try {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:ExamplePublisher")));
			} catch (ActivityNotFoundException e) {
				throw new MarketException(context.getString(ThinkUiResources.Strings.th_dialog_content_no_android_market), e);
			}
		} else if(market == MarketType.AmazonMarket) {
			try {
				context.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse(String.format("http://www.amazon.com/gp/mas/dl/android?p=%s&showAll=1", Uri.encode(context.getPackageName())))));
			} catch (Exception e) {
				throw new MarketException(context.getString(ThinkUiResources.Strings.th_dialog_content_open_amazon_market_failed), e);
			}
		}
	}
	
	public static void showMarketError(FragmentActivity fragmentActivity, String msg) {
		// Each call adds a new dialog fragment under the tag "MarketExceptionDialog".
		MarketExceptionDialog.newInstance(msg).show(fragmentActivity.getSupportFragmentManager(), "MarketExceptionDialog");
	}
	
	public static class MarketExceptionDialog extends ThDialogFragment {
		/**
		 * Keeps the message in the arguments Bundle rather than a field, so a fragment the system
		 * recreates after a configuration change still finds it in onCreateDialog.
		 */
		public static MarketExceptionDialog newInstance(String message) {
			MarketExceptionDialog frag = new MarketExceptionDialog();
			Bundle args = new Bundle();
			args.putString("message", message);
			frag.setArguments(args);
			return frag;
		}
		
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Relies on the "message" key set by newInstance; a fragment built another way has no
			// arguments to read here.
			final String message = getArguments().getString("message");
			// The positive button is given no listener, so the builder handles the OK tap itself.
			return new ThDialogBuilder(getActivity())
					.setMessage(message)
					.setPositiveButton(ThinkUiResources.Strings.th_btn_ok, null)
					.create();
		}
	}

}
