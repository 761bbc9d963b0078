package com.motorola.contextual.mfw.analytics;

import android.os.Build;

/**
 * Constants used by multiple classes go here.
 */
public interface Constants {

    /** True on "user" builds */
    final static boolean PRODUCTION_MODE = Build.TYPE.equals("user");

}
