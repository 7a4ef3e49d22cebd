/*
 * Holds one game account's ids, display name, account, roles, authorization code and auto-login
 * token, and can be passed between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must agree on field order, which differs from declaration order: the four
 * ints come first with id fourth, then the five strings. Instances built by hand use the public
 * no-arg constructor and the setters.
 */
package com.evdelix.plugin_common_classes;

import android.os.Parcel;
import android.os.Parcelable;

public class GameUserBean implements Parcelable {

    private int plat_user_id;
    private int game_origin_id;
    private int game_user_id;
    private String authorize_code;
    private String user_show_name;
    private String userAccount;
    private String roles;
    private String auto_login_token;
    private int id;

    /**
     * Reads in exactly the order writeToParcel writes; a new field must go in at the same position
     * in both, or every later value lands in the wrong field.
     */
    protected GameUserBean(Parcel in) {
        plat_user_id = in.readInt();
        game_origin_id = in.readInt();
        game_user_id = in.readInt();
        id = in.readInt();
        authorize_code = in.readString();
        user_show_name = in.readString();
        auto_login_token = in.readString();
        userAccount = in.readString();
        roles = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order written: plat_user_id, game_origin_id, game_user_id, id, then authorize_code,
        // user_show_name, auto_login_token, userAccount, roles; a null string is written as null
        // and read back as null.
        dest.writeInt(plat_user_id);
        dest.writeInt(game_origin_id);
        dest.writeInt(game_user_id);
        dest.writeInt(id);
        dest.writeString(authorize_code);
        dest.writeString(user_show_name);
        dest.writeString(auto_login_token);
        dest.writeString(userAccount);
        dest.writeString(roles);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild instances from a Parcel; newArray returns an array of nulls of
     * the requested size.
     */
    public static final Creator<GameUserBean> CREATOR = new Creator<GameUserBean>() {
        @Override
        public GameUserBean createFromParcel(Parcel in) {
            return new GameUserBean(in);
        }

        @Override
        public GameUserBean[] newArray(int size) {
            return new GameUserBean[size];
        }
    };

    public GameUserBean() {
    }

    public String getAuthorize_code() {
        return authorize_code;
    }

    public String getAuto_login_token() {
        return auto_login_token;
    }

    public int getGame_origin_id() {
        return game_origin_id;
    }

    public int getGame_user_id() {
        return game_user_id;
    }

    public int getId() {
        return id;
    }

    public int getPlat_user_id() {
        return plat_user_id;
    }

    public String getRoles() {
        return roles;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public String getUser_show_name() {
        return user_show_name;
    }

    public void setAuthorize_code(String authorize_code) {
        this.authorize_code = authorize_code;
    }

    public void setAuto_login_token(String auto_login_token) {
        this.auto_login_token = auto_login_token;
    }

    public void setGame_origin_id(int game_origin_id) {
        this.game_origin_id = game_origin_id;
    }

    public void setGame_user_id(int game_user_id) {
        this.game_user_id = game_user_id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPlat_user_id(int plat_user_id) {
        this.plat_user_id = plat_user_id;
    }

    public void setRoles(String roles) {
        this.roles = roles;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public void setUser_show_name(String user_show_name) {
        this.user_show_name = user_show_name;
    }
}
