/*
 * Serializable holder for the union account data handed to the SDK after the server's login reply;
 * the channel adapter fills only the token and user id before passing it on. Fields use snake_case
 * names with plain getters and setters that do no checks.
 */
package com.evdelix.core.common.bean;

import java.io.Serializable;

public class UnionUserInfo implements Serializable {
    private String union_user_id;
    private String union_user_account;
    private String access_token;
    private String union_app_id;
    private String union_channel;

    private String platform_user_id;
    /**
     * Stored as an int, so it reads 0 when never set.
     */
    private int union_realName_type;

    public String getAccess_token() {
        return access_token;
    }

    public String getPlatform_user_id() {
        return platform_user_id;
    }

    public String getUnion_app_id() {
        return union_app_id;
    }

    public String getUnion_channel() {
        return union_channel;
    }

    /**
     * The accessor names spell this property union_realname_type with a lowercase n, unlike the
     * field.
     */
    public int getUnion_realname_type() {
        return union_realName_type;
    }

    public String getUnion_user_account() {
        return union_user_account;
    }

    public String getUnion_user_id() {
        return union_user_id;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setPlatform_user_id(String platform_user_id) {
        this.platform_user_id = platform_user_id;
    }

    public void setUnion_app_id(String union_app_id) {
        this.union_app_id = union_app_id;
    }

    public void setUnion_channel(String union_channel) {
        this.union_channel = union_channel;
    }

    public void setUnion_realname_type(int union_realName_type) {
        this.union_realName_type = union_realName_type;
    }

    public void setUnion_user_account(String union_user_account) {
        this.union_user_account = union_user_account;
    }

    public void setUnion_user_id(String union_user_id) {
        this.union_user_id = union_user_id;
    }

    @Override
    public String toString() {
        // Prints every field except platform_user_id, including access_token, and quotes the int
        // real-name type as if it were a string.
        return "UnionUserInfo{" +
                "union_user_id='" + union_user_id + '\'' +
                ", union_user_account='" + union_user_account + '\'' +
                ", access_token='" + access_token + '\'' +
                ", union_app_id='" + union_app_id + '\'' +
                ", union_channel='" + union_channel + '\'' +
                ", union_realnametype='" + union_realName_type + '\'' +
                '}';
    }
}
