/*
 * Plain holder of the signed-in channel account's three strings, public for direct assignment;
 * toString prints all three, session id included.
 */
package com.evdelix.union.dl_base.channelapi.bean;

/**
 * The channel account that signed in.
 */
public class DLUserInfo {
    public String uid;
    public String name;
    public String sessionID;

    @Override
    public String toString() {
        return "DLUserInfo{" +
                "uid='" + uid + '\'' +
                ", name='" + name + '\'' +
                ", sessionID='" + sessionID + '\'' +
                '}';
    }
}
