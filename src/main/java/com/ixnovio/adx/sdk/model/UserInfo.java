/*
 * Holder for a user's id, gender and creation time, exposed through getters only.
 */
package com.ixnovio.adx.sdk.model;

/**
 * 用户信息
 */
public class UserInfo {
    private String userId;
    private String gender;
    private String createTime;

    public String getUserId() {
        return userId;
    }

    public String getGender() {
        return gender;
    }

    public String getCreateTime() {
        return createTime;
    }
}
