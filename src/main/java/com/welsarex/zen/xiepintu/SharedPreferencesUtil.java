package com.welsarex.zen.xiepintu;

import android.content.Context;
import android.content.SharedPreferences;

import com.welsarex.zen.framework.utils.SharedPreferencesUtils;

import java.util.Map;

/**
 * The puzzle's saved values, in the app's own preferences, where the main app keeps its "sound"
 * switch: getInt and addInt are the app's. get returns the "" literal when a key is absent
 * (MainActivity compares with "" by reference).
 */
public class SharedPreferencesUtil extends SharedPreferencesUtils {

  public SharedPreferencesUtil(Context context) {
    super(context);
  }

  public String get(String key) {
    return mPreferences.getString(key, "");
  }

  public void add(Map<String, String> values) {
    SharedPreferences.Editor editor = mPreferences.edit();
    for (Map.Entry<String, String> e : values.entrySet()) {
      editor.putString(e.getKey(), e.getValue());
    }
    editor.apply();
  }
}
