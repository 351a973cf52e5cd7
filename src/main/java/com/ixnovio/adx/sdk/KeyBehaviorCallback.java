/*
 * Reports the key-behavior config: an active flag, new event names, or an error.
 */
package com.ixnovio.adx.sdk;

import java.util.List;

/**
 * 用户关键行为配置回调
 */
public interface KeyBehaviorCallback {
    void isActive(boolean active);

    void onNewCallbackEvents(List<String> events);

    void onException(int code, String msg);
}
