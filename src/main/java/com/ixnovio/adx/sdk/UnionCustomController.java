/*
 * Host-supplied value the SDK reads back; here only getDevAppsflyId.
 */
package com.ixnovio.adx.sdk;

/**
 * 接入方提供的自定义信息
 */
public interface UnionCustomController {
    String getDevAppsflyId();
}
