/*
 * Keeps a user's user-centre entries in the form AccountManager saves, built from a server reply
 * by convert.
 */
package com.obbedex.services.data.bean;

import com.obbedex.services.api.envelope.UserCenterEnvelope;

import java.util.List;

/** A user's user-centre entries, as AccountManager keeps them for that user. */
public class UserCenterInfo {

    private long userId;
    private List<UserCenterItem> items;

    public static UserCenterInfo convert(UserCenterEnvelope envelope) {
        UserCenterInfo info = new UserCenterInfo();
        info.userId = envelope.uid;
        // Shares the reply's list rather than copying it, so a change to either list shows in
        // both.
        info.items = envelope.items;
        return info;
    }

    public long getUserId() {
        return userId;
    }

    public List<UserCenterItem> getItems() {
        return items;
    }
}
