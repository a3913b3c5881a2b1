package com.in.lite.web.app.browser.reposity;

import android.arch.lifecycle.MutableLiveData;
import android.content.Context;

import com.google.gson.Gson;
import com.in.lite.web.app.browser.CustomApplication;
import com.in.lite.web.app.browser.reposity.model.LiteData;
import com.in.lite.web.app.browser.util.AssetReader;

public class AppStoreRepository {

    private static final String TAG = "AppStoreRepository";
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

    /**
     * Loads the bundled store on the first call and publishes it in RepositoryManager.liteData.
     * Later calls return the published value without reading the asset again. Must run on the
     * main thread.
     */
    public final LiteData getLiteData() {
        MutableLiveData<LiteData> liteData = RepositoryManager.getInstance().liteData;
        if (liteData.getValue() == null) {
            liteData.setValue(loadLiteData());
        }
        return liteData.getValue();
    }

}
