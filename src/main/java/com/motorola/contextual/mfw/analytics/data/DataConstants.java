package com.motorola.contextual.mfw.analytics.data;

import com.motorola.contextual.mfw.analytics.Constants;

/**
 * Constants shared by the data layer: the tables, the tuples and the tasks that use them.
 */
public interface DataConstants extends Constants {

}
