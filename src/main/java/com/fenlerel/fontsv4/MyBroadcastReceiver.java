package com.fenlerel.fontsv4;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Starts MyIntentService only for the exact RECEIVE action; any other broadcast is just logged as
 * not received.
 */
public class MyBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		String result = "Broadcast not received.";
		// A broadcast intent can arrive with no action, so null is checked before equals.
		if (action != null
				&& action.equals("com.fenlerel.fontsv4.MyBroadcastReceiver.RECEIVE")) {
			context.startService(new Intent(context, MyIntentService.class));
			result = "Broadcast received.";
		}
		Log.d("FontUsages", result);
	}
}
