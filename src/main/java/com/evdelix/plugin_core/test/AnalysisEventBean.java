package com.evdelix.plugin_core.test;

/**
 * One click event of the analytics report: its name and its time in seconds.
 */
public class AnalysisEventBean {
    /**
     * Seconds, not milliseconds: set it from System.currentTimeMillis() / 1000.
     */
    private long create_time;
    private String event;

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setEvent(String event) {
        this.event = event;
    }
}
