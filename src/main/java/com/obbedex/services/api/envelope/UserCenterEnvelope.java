package com.obbedex.services.api.envelope;

import com.obbedex.services.data.bean.UserCenterItem;

import java.util.List;

/** The user centre of an account: its uid and the entries to show. */
public class UserCenterEnvelope extends Envelope {

    public long uid;
    public List<UserCenterItem> items;
}
