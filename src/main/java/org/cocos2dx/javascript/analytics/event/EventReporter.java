/*
 * Reports a game event by writing its name and parameters to the debug log; a null map is printed
 * as null.
 */
package org.cocos2dx.javascript.analytics.event;

import org.cocos2dx.javascript.box.utils.DebugLog;

import java.util.Map;

/**
 * Game analytics events. params may be null.
 */
public class EventReporter {
    public static void report(String eventName, Map<String, String> params) {
        DebugLog.d("EventReporter", eventName + " " + params);
    }
}
