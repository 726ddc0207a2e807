/*
 * Receives GCM push callbacks. onMessage takes the "data" extra and keeps it in m_msg. fireMsg
 * then turns it into a status-bar notification that opens MainActivity with the title and message
 * as extras. The registration callbacks store the new id in DataManager, or an empty string on
 * unregistration, and then call NetworkManager to register or unregister it. m_msg is the only
 * state: onMessage writes it and the notification builder reads it during the same call.
 */
package com.evtatra.giftcard;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;

import com.google.android.gcm.GCMBaseIntentService;
import com.evtatra.giftcard.manager.DataManager;
import com.evtatra.giftcard.manager.NetworkManager;
import com.evtatra.giftcard.manager.UtilManager;

public class GCMIntentService extends GCMBaseIntentService {
	private static final String TAG = "GCMIntentService";
	public final static int GCM_OFF = 0;
	public final static int GCM_ON = 1;

	private String m_msg; 

	public GCMIntentService() {
		this("YOUR_GCM_SENDER_ID");
	}

	public GCMIntentService(String project_id) {
		super(project_id);
	}
	
	@Override
	protected void onMessage(Context context, Intent intent)
	{
		Bundle b = intent.getExtras();
		// Keys are matched without regard to case, and the loop stops at the first match, so a
		// message posts at most one notification. A message with no such key posts nothing.
		for(String key : b.keySet())
		{
			String value = b.get(key).toString();
			
			UtilManager.getInstance().printLog(false, TAG, "## onMessage - key : " + key + ", value : " + value);
			
			if(key.equalsIgnoreCase("data"))
			{
				m_msg = value;
				fireMsg(context);
				break;
			}
		}		     
	}
	
	private void fireMsg(Context context) {
		UtilManager.getInstance().printLog(false, TAG, "[fireMsg] m_msg : "+ m_msg);		
		// The same id 30304 is used here and in notify, so each push takes one notification slot
		// and replaces the previous one.
		UtilManager.getInstance().removeIconFromStatusBar(context, 30304);
		addPushItemToStatusbar(context);
	}
	
	// The push payload is "title#message"
	private void addPushItemToStatusbar(Context context) {

		NotificationManager nm = (NotificationManager) context
				.getSystemService(NOTIFICATION_SERVICE);
		Intent notificationIntent = new Intent(context, MainActivity.class);
		notificationIntent
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// For "Sale#Half price" the title is "Sale" and the message is "Half price". The payload
		// needs at least one '#', and any text after a second '#' is dropped.
		String title_content[] = m_msg.split("#");
		notificationIntent.putExtra("NotificationTitle", title_content[0]);
		notificationIntent.putExtra("NotificationMessage", title_content[1]);
		// Request code 0 with FLAG_UPDATE_CURRENT means a pending intent that already exists is
		// given the newest extras.
		PendingIntent pending = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification();
		notification.icon = R.drawable.ic_launcher;
		notification.tickerText = title_content[1];
		notification.when = System.currentTimeMillis();
		// There is no delay, then 500 ms of vibration. FLAG_AUTO_CANCEL removes the notification
		// once it is tapped.
		notification.vibrate = new long[] { 0, 500 };
		notification.sound = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.setLatestEventInfo(context, title_content[0], title_content[1], pending);
		nm.notify(30304, notification);
	}
    
	@Override
	protected void onError(Context context, String errorId)
	{
		
	}

	@Override
	protected void onRegistered(Context context, String regId)
	{
		UtilManager.getInstance().printLog(false, TAG, "[onRegistered] regId : " + regId);
		
		// The id is stored before registerGCMID is called, and that call takes no argument.
		DataManager.getInstance().setGcmId(regId);
		NetworkManager.getInstance().registerGCMID();
	}

	@Override
	protected void onUnregistered(Context context, String regId)
	{
		UtilManager.getInstance().printLog(false, TAG, "[onUnregistered] regId : " + regId);
		
		DataManager.getInstance().setGcmId("");
		NetworkManager.getInstance().unregisterGCMID();
	}
}
