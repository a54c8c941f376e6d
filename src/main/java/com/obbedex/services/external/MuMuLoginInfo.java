package com.obbedex.services.external;

/** The login handed to the game: the game account's uid and the token its server checks. */
public class MuMuLoginInfo {

    private final String gameUid;
    private final String gameToken;

    public MuMuLoginInfo(String gameUid, String gameToken) {
        this.gameUid = gameUid;
        this.gameToken = gameToken;
    }

    public String getGameUid() {
        return gameUid;
    }

    public String getGameToken() {
        return gameToken;
    }
}
