package com.obbedex.services.view;

import com.obbedex.services.api.envelope.UserCenterEnvelope;

/**
 * The floating entry over the game. The user centre posts its latest reply as a UserCenterEvent
 * and dismisses the entry when the user logs out. Nothing in this SDK shows the entry, so there
 * is no view to remove yet.
 */
public class MuMuFloatingManager {

    private static final MuMuFloatingManager INSTANCE = new MuMuFloatingManager();

    public static MuMuFloatingManager getInstance() {
        return INSTANCE;
    }

    public void dismiss() {
    }

    /** The user centre's latest reply, for the entry's badge. */
    public static class UserCenterEvent {
        public final UserCenterEnvelope envelope;

        public UserCenterEvent(UserCenterEnvelope envelope) {
            this.envelope = envelope;
        }
    }
}
