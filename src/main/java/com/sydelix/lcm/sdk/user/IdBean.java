package com.sydelix.lcm.sdk.user;

/**
 * One user id bound to the current store account, as /auth/lid/list returns it.
 */
public class IdBean {

    private final long userId;
    private final boolean current;

    public IdBean(long userId, boolean current) {
        this.userId = userId;
        this.current = current;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * True for the id of the session that asked.
     */
    public boolean isCurrent() {
        return current;
    }

    @Override
    public String toString() {
        return "IdBean{userId=" + userId + ", current=" + current + "}";
    }
}
