/*
 * Process-wide singleton that owns the AppStoreRepository and the LiveData in which that
 * repository caches the parsed store, so every caller sees the same loaded data.
 */
package com.in.lite.web.app.browser.reposity;

import android.arch.lifecycle.MutableLiveData;

import com.in.lite.web.app.browser.reposity.model.LiteData;

public class RepositoryManager {

    private static final String TAG = "RepositoryManager";

    private EmptyHolder store = new EmptyHolder();
    public AppStoreRepository appStore = new AppStoreRepository();
    /**
     * The bundled store, published by AppStoreRepository.getLiteData. Null until it has loaded.
     */
    public MutableLiveData<LiteData> liteData = new MutableLiveData<>();

    public static RepositoryManager getInstance() {
        return Instance.instance;
    }

    /**
     * Holder class whose static field is built when Instance is first used, which happens inside
     * getInstance.
     */
    static final class Instance {

        private static RepositoryManager instance = new RepositoryManager();

    }

}
