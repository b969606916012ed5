/*
 * Callback pair: getNetwork takes JSON text and dynamic, and parseJson takes a JSONObject with
 * request and response codes and may throw JSONException.
 */
package com.pelvelor.common.network;

import org.json.JSONException;
import org.json.JSONObject;

public interface NetworkCallback {
    public void getNetwork(String jsonArray, String dynamic);


    public void parseJson(int requestCode, JSONObject result, String dynamic, int responseCode, Object id) throws JSONException;
}
