package com.obbedex.services.util.event;

/**
 * Takes the events a screen posts for the SDK's floating entry. Nothing in this SDK shows that
 * entry (see MuMuFloatingManager), so no part listens and an event goes nowhere.
 */
public enum EventDispatcher {
    INSTANCE;

    public void post(Object event) {
    }
}
