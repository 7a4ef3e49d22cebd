/*
 * Stand-in for the Pgyer SDK's shake-to-feedback (an analytics service, not rebuilt here): the
 * builder keeps what it was given, and register keeps the last registered manager so that a run
 * can read its settings back.
 */
package com.pgyersdk.feedback;

import java.util.LinkedHashMap;
import java.util.Map;

public class PgyerFeedbackManager {
    public enum TYPE {
        ACTIVITY_TYPE, DIALOG_TYPE
    }

    public static PgyerFeedbackManager registered;

    public final boolean shakeInvoke;
    public final boolean barImmersive;
    public final TYPE displayType;
    public final Map<String, String> moreParams;
    public final int shakingThreshold;

    private PgyerFeedbackManager(PgyerFeedbackBuilder builder) {
        shakeInvoke = builder.shakeInvoke;
        barImmersive = builder.barImmersive;
        displayType = builder.displayType;
        moreParams = new LinkedHashMap<>(builder.moreParams);
        shakingThreshold = builder.shakingThreshold;
    }

    /**
     * Only stores this manager in registered, so nothing listens for a shake or opens feedback in
     * this stub, unlike the Pgyer SDK, whose register starts its feedback handling.
     */
    public void register() {
        registered = this;
    }

    public static class PgyerFeedbackBuilder {
        private boolean shakeInvoke;
        private boolean barImmersive;
        private TYPE displayType = TYPE.DIALOG_TYPE;
        private final Map<String, String> moreParams = new LinkedHashMap<>();
        private int shakingThreshold;

        public PgyerFeedbackBuilder setShakeInvoke(boolean shakeInvoke) {
            this.shakeInvoke = shakeInvoke;
            return this;
        }

        public PgyerFeedbackBuilder setBarImmersive(boolean barImmersive) {
            this.barImmersive = barImmersive;
            return this;
        }

        public PgyerFeedbackBuilder setDisplayType(TYPE displayType) {
            this.displayType = displayType;
            return this;
        }

        public PgyerFeedbackBuilder setMoreParam(String key, String value) {
            moreParams.put(key, value);
            return this;
        }

        public PgyerFeedbackBuilder setShakingThreshold(int shakingThreshold) {
            this.shakingThreshold = shakingThreshold;
            return this;
        }

        public PgyerFeedbackManager builder() {
            return new PgyerFeedbackManager(this);
        }
    }
}
