package com.in.lite.web.app.browser.reposity;

public class RepositoryManager {

    private static final String TAG = "c";

    private EmptyHolder store = new EmptyHolder();
    public AppStoreRepository appStore = new AppStoreRepository();

    /**
     * Returns one shared instance, which is created when Instance is first initialised.
     */
    public static RepositoryManager getInstance() {
        return Instance.instance;
    }

    static final class Instance {

        private static RepositoryManager instance = new RepositoryManager();

    }

}
