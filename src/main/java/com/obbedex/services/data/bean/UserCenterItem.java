package com.obbedex.services.data.bean;

/**
 * One user-centre entry: what it shows (name, icon address, count badge) and what a tap does,
 * either its action or, for action type 2, opening its url.
 */
public class UserCenterItem {

    private String action;
    private int actionType;
    private String url;
    private String displayName;
    private String icon;
    private int count;

    public String getAction() {
        return action;
    }

    public int getActionType() {
        return actionType;
    }

    public String getUrl() {
        return url;
    }

    public CharSequence getDisplayName() {
        return displayName;
    }

    public String getIcon() {
        return icon;
    }

    public int getCount() {
        return count;
    }
}
