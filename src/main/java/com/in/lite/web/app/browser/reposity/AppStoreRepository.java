package com.in.lite.web.app.browser.reposity;

import android.content.Context;

import com.google.gson.Gson;
import com.in.lite.web.app.browser.CustomApplication;
import com.in.lite.web.app.browser.reposity.model.LiteData;
import com.in.lite.web.app.browser.util.AssetReader;

public class AppStoreRepository {

    private static final String TAG = "a";
    private Gson gson = new Gson();

    /**
     * Parses the bundled lite_app_store.json. The result is null when the asset could not be read,
     * because Gson returns null for null input.
     */
    public final LiteData loadLiteData() {
        Context context = CustomApplication.getAppContext();
        String json = AssetReader.readAsset(context, "lite_app_store.json");
        return gson.fromJson(json, LiteData.class);
    }

}
