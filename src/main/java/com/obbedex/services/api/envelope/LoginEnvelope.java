package com.obbedex.services.api.envelope;

/** The reply to a captcha login: the account, its user token and the game login. */
public class LoginEnvelope extends Envelope {

    public long uid;
    public String nickName;
    public String userToken;
    public String gameToken;
    public String gameUid;
    public String matrixToken;

    /** The reply to a token login: the game login only. */
    public static class GameTokenEnvelope extends Envelope {
        public String gameToken;
        public String gameUid;
        public String matrixToken;
    }
}
