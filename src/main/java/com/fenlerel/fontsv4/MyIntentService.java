package com.fenlerel.fontsv4;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.app.widget.ServiceGuardStarter;

/**
 * Each start intent is handled on the IntentService worker thread, after which the service stops
 * itself.
 */
public class MyIntentService extends IntentService {

	/**
	 * The no-argument constructor is needed so the platform can instantiate the service; the class
	 * name names the worker thread.
	 */
	public MyIntentService() {
		super(MyIntentService.class.getName());
	}

	public MyIntentService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		ServiceGuardStarter.guardService(this);
		Log.d("FontUsages", "FontService detected.");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Keeps the IntentService start behaviour so intents still queue for onHandleIntent.
		return super.onStartCommand(intent, flags, startId);
	}
}
