package com.obbedex.services.util.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hands the events a screen posts to the parts of the SDK that subscribed, on the poster's thread. */
public enum EventDispatcher {
    INSTANCE;

    private final List<Subscriber> subscribers = new CopyOnWriteArrayList<>();

    public void register(Subscriber subscriber) {
        subscribers.add(subscriber);
    }

    public void post(Object event) {
        for (Subscriber subscriber : subscribers) {
            subscriber.onEvent(event);
        }
    }

    public interface Subscriber {
        void onEvent(Object event);
    }
}
