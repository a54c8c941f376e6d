package com.obbedex.services.core;

import android.content.Context;

import com.obbedex.services.external.MuMuLoginInfo;
import com.obbedex.services.util.SdkResources;

/**
 * The SDK's state for the game: the application context and the game's handler. The game calls
 * init once, before LoginHelper.autoLogin or any other SDK screen.
 */
public class GameCore {

    private static final GameCore INSTANCE = new GameCore();

    private Context context;
    private GameHandler handler;

    public static GameCore getInstance() {
        return INSTANCE;
    }

    /** Registers the game's handler and resolves the SDK's resources in the host app. */
    public void init(Context context, GameHandler handler) {
        this.context = context.getApplicationContext();
        this.handler = handler;
        SdkResources.init(context);
    }

    public Context getContext() {
        return context;
    }

    public GameHandler getHandler() {
        return handler;
    }

    /** What the SDK reports to the game. Calls come on the main thread. */
    public interface GameHandler {
        void onLoginSuccess(MuMuLoginInfo loginInfo);

        void onLoginCancel(String msg);

        void notifyLogout();
    }
}
