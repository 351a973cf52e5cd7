package com.ixnovio.adx.sdk.tracker;

/**
 * 统计模块配置
 */
public final class StaticsConfig {
    // 调试日志开关
    public static final boolean DEBUG = false;
}
