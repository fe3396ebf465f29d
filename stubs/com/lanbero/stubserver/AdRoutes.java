package com.lanbero.stubserver;

import com.lanbero.gamesdk.common.request.api.UrlConst;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in path of the SDK's ad config service (bidad, ad_tap): the game's ad placements, each with
 * its id in the ad network that the asking plugin names by the field it asks for (e.g.
 * appTobidAdId). Each answer is computed from the request; the only fixed data is the placements
 * configured below.
 */
public final class AdRoutes {

    /** Ad placements configured for a game on this platform: SDK-level placement id to show type. */
    static final Map<String, String> PLACEMENTS = Collections.singletonMap("reward_coin", "reward_video");

    private AdRoutes() {
    }

    static void register(PlatformServer server) {
        server.route(UrlConst.PATH_GET_AD_DATA, req -> {
            String gameId = req.query.get("gameId");
            String field = req.query.get("field");
            if (gameId == null || gameId.isEmpty() || field == null || field.isEmpty()) {
                return PlatformServer.error(400, "gameId or field missing");
            }
            List<Map<String, Object>> data = new ArrayList<>();
            for (Map.Entry<String, String> placement : PLACEMENTS.entrySet()) {
                Map<String, Object> ad = new LinkedHashMap<>();
                ad.put("adId", placement.getKey());
                ad.put("gameId", gameId);
                ad.put("adShowTp", placement.getValue());
                // The placement's id in the ad network asked for: one per game and placement.
                ad.put(field, gameId + "_" + placement.getKey());
                data.add(ad);
            }
            return PlatformServer.ok(data);
        });
    }
}
