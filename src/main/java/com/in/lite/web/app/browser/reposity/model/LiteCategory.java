/*
 * Gson model of one store category: its name under the category key and its apps under the apps
 * key, each parsed as a LiteApp.
 */
package com.in.lite.web.app.browser.reposity.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LiteCategory {

    @SerializedName("category")
    private String category;

    /**
     * Stays null if the JSON has no apps key.
     */
    @SerializedName("apps")
    private List<LiteApp> liteAppList;

    public String getCategory() {
        return category;
    }

    public List<LiteApp> getLiteAppList() {
        return liteAppList;
    }

    @Override
    public String toString() {
        return "LiteCategory{" +
                "category='" + category + '\'' +
                ", liteAppList=" + liteAppList +
                '}';
    }
}
