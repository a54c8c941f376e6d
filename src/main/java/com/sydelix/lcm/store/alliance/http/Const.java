package com.sydelix.lcm.store.alliance.http;

import com.sydelix.alliance.data.MobageAllianceConstants;

import java.util.HashMap;
import java.util.Map;

public class Const {

    /**
     * The game's event name (LCMSDK.setExtra) to the alliance scene id sent to the channel as _id.
     */
    public static final Map<String, String> activeMap = new HashMap<String, String>();

    static {
        activeMap.put(MobageAllianceConstants.GAME_SCENE_CREATE_ROLE, MobageAllianceConstants.GAME_SCENE_CREATE_ROLE);
        activeMap.put(MobageAllianceConstants.GAME_SCENE_LEVEL_UP, MobageAllianceConstants.GAME_SCENE_LEVEL_UP);
        activeMap.put(MobageAllianceConstants.GAME_SCENE_START_PLAY, MobageAllianceConstants.GAME_SCENE_START_PLAY);
        activeMap.put(MobageAllianceConstants.GAME_SCENE_EXIT_GAME, MobageAllianceConstants.GAME_SCENE_EXIT_GAME);
    }
}
