package com.evdelix;

public class DLConstants {

    /**
     * The update_level of the update answer.
     */
    public enum UpdateLevel {
        /** No update is offered. */
        OFF(0),
        /** A new version that the user may ignore. */
        NEW_VERSION(1);

        /**
         * The number the update answer carries for this level, for example 1 for NEW_VERSION.
         */
        public final int value;

        UpdateLevel(int value) {
            this.value = value;
        }
    }
}
