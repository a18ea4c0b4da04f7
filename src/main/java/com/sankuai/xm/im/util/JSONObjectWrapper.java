/*
 * Wraps an org.json JSONObject and reads it only through the opt getters, so a bad key gives a
 * default instead of a JSONException. Nested objects come back wrapped the same way.
 */
package com.sankuai.xm.im.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object whose getters don't throw for a missing or mistyped key: numbers read 0, strings
 * "", objects and arrays null.
 */
public class JSONObjectWrapper {
    private final JSONObject mJson;

    /**
     * Only this constructor can throw, when the text does not parse as a JSON object.
     */
    public JSONObjectWrapper(String json) throws JSONException {
        mJson = new JSONObject(json);
    }

    private JSONObjectWrapper(JSONObject json) {
        mJson = json;
    }

    public int getInt(String key) {
        // optInt also converts a numeric string, so "12" reads as 12.
        return mJson.optInt(key);
    }

    public long getLong(String key) {
        return mJson.optLong(key);
    }

    public String getString(String key) {
        return mJson.optString(key);
    }

    public JSONArray getJsonArray(String key) {
        return mJson.optJSONArray(key);
    }

    public JSONObjectWrapper getJsonObjectWrapper(String key) {
        JSONObject json = mJson.optJSONObject(key);
        return json == null ? null : new JSONObjectWrapper(json);
    }

    @Override
    public String toString() {
        return mJson.toString();
    }
}
