/*
 * Converts between JSON text and org.json JSONObject. decodeJson returns null for text that cannot
 * be parsed, including null.
 */
package com.privolin.app.lib.crypto;

import org.json.JSONObject;

public class JsonUtils {

  public static JSONObject decodeJson(String sJson) {
    JSONObject json = null;
    try {
      json = new JSONObject(sJson);
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return json;
  }

  public static String encodeJson(JSONObject json) {
    return json.toString();
  }

}
