package com.stone.grindstonesharpener.util;

import java.util.UUID;

/**
 * Compatibility shim that forwards click handling to
 * {@link com.stone.grindstonesharpener.session.SessionManager}.
 *
 * @deprecated Use {@link com.stone.grindstonesharpener.session.SessionManager}.
 */
@Deprecated
public class ClickRateTracker {

    /**
     * Keep this signature unchanged so older callers still compile; all click state lives in
     * SessionManager.
     */
    @Deprecated
    public static void registerClick(UUID playerId) {
        com.stone.grindstonesharpener.session.SessionManager.registerClick(playerId);
    }

    @Deprecated
    public static void removePlayer(UUID playerId) {
        com.stone.grindstonesharpener.session.SessionManager.removePlayer(playerId);
    }

    /**
     * Always returns {@code 0.0}.
     */
    @Deprecated
    public static double calculateDamageBonus(UUID playerId) {
        // playerId is never read, so every player gets the same result.
        return 0.0;
    }
}
