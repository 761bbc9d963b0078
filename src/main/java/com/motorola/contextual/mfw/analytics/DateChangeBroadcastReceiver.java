package com.motorola.contextual.mfw.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Getting Broadcast when user change date or timezone and clearing shared
 * preference saved number of row preference
 */
public class DateChangeBroadcastReceiver extends BroadcastReceiver implements
		Constants {
	private static final String TAG = DateChangeBroadcastReceiver.class
			.getSimpleName();

	/**
	 * Called when the Broadcast receiver receives broadcast, in this case once
	 * date or timezone changed
	 * 
	 * @param context
	 *            Context of this class
	 * @param intent
	 *            Broadcast intent
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		Log.i(TAG, "Received broadcast event: " + intent.toUri(0));

		// Only timezone and date changes reset the count. Any other action is just logged.
		if (action != null
				&& (action.equals(Intent.ACTION_TIMEZONE_CHANGED) || action
						.equals(Intent.ACTION_DATE_CHANGED))) {
			SharedPreferences settings = context.getSharedPreferences(
					"DebugAnalytics", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			// Clearing prior data's totals row by reseting the number and
			// letting application set.
			editor.putLong("MaxRecords", 0);
			editor.apply();
		} else {
			Log.i(TAG, "Ignored intent " + intent.toUri(0));
		}
	}
}
