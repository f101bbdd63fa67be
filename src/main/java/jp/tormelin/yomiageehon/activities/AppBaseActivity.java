/*
 * Base activity whose lifecycle bookkeeping is shared by subclasses. On create and on restart it
 * records itself as MyHelpers.currentActivity and calls the initLayout hook. On pause it stamps a
 * class-wide time. Its static fields are shared by every subclass instance, so a message stored in
 * pendingMessage is shown by whichever activity restarts next and then cleared.
 */
package jp.tormelin.yomiageehon.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ad_stir.AdstirTerminate;

import jp.tormelin.yomiageehon.app.AppBean;
import jp.tormelin.yomiageehon.util.MyHelpers;

public class AppBaseActivity extends FragmentActivity {

	/**
	 * Wall-clock milliseconds of the latest pause of any subclass instance, written in onPause.
	 */
	static long lastPauseTime;

	/**
	 * Message queued for display on the next restart; null means nothing is pending.
	 */
	static String pendingMessage;

	public static void setCurrentActivity(Activity activity) {
		MyHelpers.currentActivity = activity;
	}

	// Drops bitmaps and drawable callbacks of the whole view tree so it can be collected.
	protected void recycleViews(View view) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(null);
		}
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup)view).getChildCount();i++) {
				this.recycleViews(((ViewGroup)view).getChildAt(i));
			}
			((ViewGroup)view).removeAllViews();
		}
	}

	public AppBean getAppBean() {
		// Requires the application object to be an AppBean, otherwise the cast throws
		// ClassCastException.
		return (AppBean)getApplication();
	}

	// Hook for subclasses, called on create and on restart.
	protected void initLayout() {
	}

	protected void releaseContentViews() {
		View rootView = findViewById(android.R.id.content);
		this.recycleViews(rootView);
	}

	public void onClickBack(View v) {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("debug", "onCreate");
		AppBaseActivity.setCurrentActivity(this);
		// The hook runs before super.onCreate, so overrides see the activity before its saved
		// state is handled.
		this.initLayout();
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AdstirTerminate.init(this);
	}

	@Override
	public void onPause() {
		AppBaseActivity.lastPauseTime = System.currentTimeMillis();
		Log.d("debug", "onPause");
		Log.d("app", String.format("onPause %d", lastPauseTime));
		super.onPause();
	}

	@Override
	public void onRestart() {
		Log.d("debug", "onRestart");
		MyHelpers.currentActivity = this;
		this.initLayout();
		super.onRestart();
		if (AppBaseActivity.pendingMessage != null) {
			MyHelpers.showMessage(null, AppBaseActivity.pendingMessage);
			AppBaseActivity.pendingMessage = null;
		}
	}

}
