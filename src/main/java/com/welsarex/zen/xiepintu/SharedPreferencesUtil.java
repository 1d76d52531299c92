package com.welsarex.zen.xiepintu;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * The puzzle's saved values, in the app's own preferences, where the main app keeps its "sound"
 * switch. get returns the "" literal when a key is absent (MainActivity compares with "" by
 * reference); getInt returns 0.
 */
public class SharedPreferencesUtil {

  private final SharedPreferences sp;

  public SharedPreferencesUtil(Context context) {
    sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
  }

  public String get(String key) {
    return sp.getString(key, "");
  }

  public void add(Map<String, String> values) {
    SharedPreferences.Editor editor = sp.edit();
    for (Map.Entry<String, String> e : values.entrySet()) {
      editor.putString(e.getKey(), e.getValue());
    }
    editor.apply();
  }

  public int getInt(String key) {
    return sp.getInt(key, 0);
  }

  public void addInt(String key, int value) {
    sp.edit().putInt(key, value).apply();
  }
}
