/*
 * Stand-in for the ByteDance AppLog SDK's init settings (an analytics service, not rebuilt here):
 * it keeps what it was given.
 */
package com.bytedance.applog;

public class InitConfig {
    public final String aid;
    public final String channel;
    public int uriConfig;
    public ILogger logger;
    public boolean enablePlay;
    public boolean autoStart;
    public boolean abEnable;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setAbEnable(boolean abEnable) {
        this.abEnable = abEnable;
    }
}
