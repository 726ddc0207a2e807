package com.evtatra.giftcard.manager;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.evtatra.giftcard.BuildConfig;
import com.evtatra.giftcard.R;

public class UtilManager {
	private static UtilManager um_instance = null;

	private UtilManager(){
	}

	public static UtilManager getInstance() {
		if(um_instance == null) {
			um_instance = new UtilManager();
		}
		return um_instance;
	}

	/**
	 * Logs in debug builds, or in any build when force is set.
	 */
	public void printLog(boolean force, String tag, String msg) {
		if(BuildConfig.DEBUG || force) {
			Log.d(tag, msg);
		}
	}

	/**
	 * Shows a dialog with a single OK button that dismisses it. cancelable decides whether Back
	 * closes it too.
	 */
	public void showAlertDialog(Context context, String title, String msg, boolean cancelable) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alert.setTitle(title);
		alert.setMessage(msg);
		alert.setCancelable(cancelable);
		alert.show();
	}

	public void removeIconFromStatusBar(Context context, int id) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(id);
	}
}
