package com.motorola.contextual.mfw.wisl;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * This IntentService controls the autonomous Wi-Fi scan feature as an
 * async background service.
 */
public class AutonomousScanService extends IntentService {

    private static final String AUTONOMOUS_SCAN = "LSAPP_AScan";
    private static final String BGSCAN_CHECK = "com.motorola.contextual.virtualsensor.locationsensor.bgscan_check";
    private static final String BGSCAN_EXISTS = "com.motorola.contextual.virtualsensor.locationsensor.bgscan_exist";
    private static final String BGSCAN_START = "com.motorola.contextual.virtualsensor.locationsensor.bgscan_start";
    private static final String BGSCAN_OPERATION = "START";
    
    private Context mContext = null;
    
    public AutonomousScanService() {
        super(AUTONOMOUS_SCAN);
    }

    public AutonomousScanService(String name) {
        super(name);
    }
    
    @Override
    protected void onHandleIntent(Intent intent) {
        mContext = this;
        
        if (intent == null)  {
            Log.e(AUTONOMOUS_SCAN, "null intent exit service");
            return;
        }
        
        WifiManager wifiMan   = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

        String action = intent.getStringExtra("intent_action");
        Log.i(AUTONOMOUS_SCAN, "onReceive : " + action);

        Method wifiAutoApi = getMethod(wifiMan, "setWifiEnabledAutonomous", new Class[] { boolean.class });
        if (wifiAutoApi != null) {
            //check for bg scan feature...
            if (BGSCAN_CHECK.equals(action)) {
                Intent smartscanExists = new Intent(BGSCAN_EXISTS);
                Log.i(AUTONOMOUS_SCAN, "ack " + BGSCAN_EXISTS);
                mContext.sendBroadcast(smartscanExists);
            }
            //start smart scan...
            else if (BGSCAN_START.equals(action)) {
                boolean start = intent.getBooleanExtra(BGSCAN_OPERATION, false);
                Log.i(AUTONOMOUS_SCAN, "start smartscan: "+start+" : " +BGSCAN_START);
                invokeMethod(wifiMan,wifiAutoApi, new Object[] {start});
            }
            else {
                Log.e(AUTONOMOUS_SCAN, "unexpected intent: " + action);
            }
        }
    }    
    
    /**
     * Look up the public method with the given name and parameter types
     * on the given service object.
     *
     * @param service the object whose class is searched
     * @param methodName method name to retrieve
     * @param arguments the method input argument types
     * 
     * @return the method object, or null if it does not exist
     * 
     */
    private Method getMethod(Object service, String methodName, Class[] arguments) {

        Class serviceClass = service.getClass();

        Method method = null;
        try {
            method = serviceClass.getMethod(methodName, arguments);
        } catch (NoSuchMethodException e) {
            Log.e(AUTONOMOUS_SCAN, methodName + " does not exist");
            e.printStackTrace();
        }

        return method;
    }
    
    /**
     * Invoke the given method on the service with the given parameters.
     * 
     * @param service the object to invoke the method on
     * @param method the method to invoke
     * @param params method parameters
     * 
     * @return the result, or null if the method is null or the call failed
     * 
     */
    private static Object invokeMethod(Object service, Method method, Object[] params) {
        Object result = null;
        if (method != null) {
            try {
                result = method.invoke(service, params);
            } catch (Exception e) {
                Log.e(AUTONOMOUS_SCAN, "invokeMethod error... " + e);
                e.printStackTrace();
            }
        }
        return result;
    }
}
