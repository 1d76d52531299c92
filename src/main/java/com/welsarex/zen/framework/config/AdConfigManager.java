package com.welsarex.zen.framework.config;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;

/**
 * Gives the app's AdConfig, read once per application from the settings file that ships with the
 * app (assets/ad_config.json, whose keys are AdConfig's field names; other keys are ignored).
 */
public class AdConfigManager {
    private static final String TAG = "AdConfigManager";
    private static final String CONFIG_ASSET = "ad_config.json";

    private static AdConfigManager sInstance;

    private final Context mAppContext;
    private final AdConfig mAdConfig;

    private AdConfigManager(Context appContext) {
        mAppContext = appContext;
        mAdConfig = load(appContext);
    }

    public static synchronized AdConfigManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (sInstance == null || sInstance.mAppContext != appContext) {
            sInstance = new AdConfigManager(appContext);
        }
        return sInstance;
    }

    public AdConfig getAdConfig() {
        return mAdConfig;
    }

    /**
     * Fills each public field named in the file; a field the file leaves out keeps its default,
     * and an unreadable file leaves them all at their defaults.
     */
    private static AdConfig load(Context context) {
        AdConfig config = new AdConfig();
        try (InputStream in = context.getAssets().open(CONFIG_ASSET)) {
            JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (Field field : AdConfig.class.getFields()) {
                if (Modifier.isStatic(field.getModifiers()) || !json.has(field.getName())) {
                    continue;
                }
                Object value = json.get(field.getName());
                if (value instanceof JSONObject) {
                    JSONObject object = (JSONObject) value;
                    Map<String, String> map = new HashMap<>();
                    for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        map.put(key, object.getString(key));
                    }
                    value = map;
                }
                field.set(config, value);
            }
        } catch (Exception e) {
            Log.e(TAG, "load " + CONFIG_ASSET, e);
        }
        return config;
    }
}
