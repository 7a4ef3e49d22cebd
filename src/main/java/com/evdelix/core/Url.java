/*
 * Endpoint strings for the SDK's services, each formed by joining one of four base host strings
 * with a path. The joins run once at class initialization in declaration order, so later
 * reassigning a non-final base field leaves the derived endpoints unchanged.
 */
package com.evdelix.core;

public class Url {

    public static String GAME_HTTP_BASE_URL_HTTP = "https://game.sdkhost.example/";

    public static String DATA_HTTP_BASE_URL_HTTP = "https://data.sdkhost.example/";

    public static String MEMBER_HTTP_BASE_URL = "https://member.sdkhost.example/";

    public static String M_HTTP_BASE_URL = "https://m.sdkhost.example/";

    public static String USER_CENTER_URL = M_HTTP_BASE_URL + "sdk/member/xy/ucenter";

    public static String ADDICTION_URL = M_HTTP_BASE_URL + "ucenter/antiAddiction";


    public static String RECALL_URL = GAME_HTTP_BASE_URL_HTTP + "v1/game/sdk/replacePlanRecall";

    /**
     * 获取插件更新信息
     */
    public static final String GET_PLUGIN_UPDATE_INFO = GAME_HTTP_BASE_URL_HTTP + "v1/game/sdk/sdkReplacePlan";

    public static String DATA_ANALYSIS_URL = DATA_HTTP_BASE_URL_HTTP+"v2/appDevice/getClickData";

    //绑定账号
    public static final String BIND_ACTIVITY_MP_USER = MEMBER_HTTP_BASE_URL + "v2/third_oauth/bindActivityMpUser";
}
