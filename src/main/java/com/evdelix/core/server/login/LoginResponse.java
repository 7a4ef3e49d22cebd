/*
 * Plain data holder for the result of an account login, read by the channel adapter when it builds
 * the dispatcher's login reply. Setters store values as given, including the list reference, with
 * no checks.
 */
package com.evdelix.core.server.login;

import com.evdelix.plugin_common_classes.GameUserBean;

import java.util.List;

public class LoginResponse {
    private String      unionUserId;
    private String      unionUserAccount;
    private String      platUserId;
    /**
     * Read through isNewUser() and written through setNewUser().
     */
    private boolean     isNewUser;
    private String      userShowName;
    /**
     * The channel adapter passes this code on as the dispatcher session ID.
     */
    private String      authorizeCode;
    private List<GameUserBean> gameUserList;
    private String autoLoginToken;

    public String getAuthorizeCode() {
        return authorizeCode;
    }

    public String getAutoLoginToken() {
        return autoLoginToken;
    }

    public List<GameUserBean> getGameUserList() {
        return gameUserList;
    }

    public String getPlatUserId() {
        return platUserId;
    }

    /**
     * The channel adapter reports this account, not unionUserId, as the dispatcher uid.
     */
    public String getUnionUserAccount() {
        return unionUserAccount;
    }

    public String getUnionUserId() {
        return unionUserId;
    }

    public String getUserShowName() {
        return userShowName;
    }

    public boolean isNewUser() {
        return isNewUser;
    }

    public void setAuthorizeCode(String authorizeCode) {
        this.authorizeCode = authorizeCode;
    }

    public void setAutoLoginToken(String autoLoginToken) {
        this.autoLoginToken = autoLoginToken;
    }

    /**
     * Keeps the caller's list object itself, so later changes to that list show through
     * getGameUserList.
     */
    public void setGameUserList(List<GameUserBean> gameUserList) {
        this.gameUserList = gameUserList;
    }

    public void setNewUser(boolean newUser) {
        isNewUser = newUser;
    }

    public void setPlatUserId(String platUserId) {
        this.platUserId = platUserId;
    }

    public void setUnionUserAccount(String unionUserAccount) {
        this.unionUserAccount = unionUserAccount;
    }

    public void setUnionUserId(String unionUserId) {
        this.unionUserId = unionUserId;
    }

    public void setUserShowName(String userShowName) {
        this.userShowName = userShowName;
    }
}
