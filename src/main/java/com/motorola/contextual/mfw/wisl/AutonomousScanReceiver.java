package com.motorola.contextual.mfw.wisl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * This receiver is triggered by the system and dispatches the request
 * to control the autonomous Wi-Fi background scan feature to an async
 * background service.
 */
public class AutonomousScanReceiver extends BroadcastReceiver {

    private static final String SMART_SCAN = "LSAPP_SScan";
    
    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent != null && intent.getAction() != null) {   
            Log.i(SMART_SCAN, "onReceive : ");
            final Intent wiscanIntent = new Intent(context, AutonomousScanService.class);
            //Forward BroadcastReceiver Intent to IntentService.
            wiscanIntent.putExtra("intent_action", intent.getAction());

            //forward any Intent Extras to the IntentService... REQUIRED for com.motorola.contextual.virtualsensor.locationsensor.bgscan_start .. 
            if(intent.getExtras() != null)
                wiscanIntent.putExtras(intent.getExtras());
            
            //Start the AutonomousScanService...
            context.startService(wiscanIntent);
        } else {
            Log.i(SMART_SCAN, "Null intent or action");
        }
    }

}
