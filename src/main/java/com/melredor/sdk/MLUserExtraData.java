/*
 * Wraps the caller's map without copying it, so later changes to that map show through
 * getMapUserExtraData.
 */
package com.melredor.sdk;

import java.util.Map;

/**
 * A game event for submitExtraData: the map holds "eventName" and the event's values.
 */
public class MLUserExtraData {
    private Map<String, String> mapUserExtraData;

    public MLUserExtraData(Map<String, String> mapUserExtraData) {
        this.mapUserExtraData = mapUserExtraData;
    }

    public Map<String, String> getMapUserExtraData() {
        return mapUserExtraData;
    }
}
