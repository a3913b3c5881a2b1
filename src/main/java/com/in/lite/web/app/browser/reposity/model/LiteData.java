/*
 * Root Gson model of the store JSON: the list of categories under the data key, null if that key
 * is absent.
 */
package com.in.lite.web.app.browser.reposity.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LiteData {

    @SerializedName("data")
    private List<LiteCategory> data;

    public List<LiteCategory> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "LiteData{" +
                "data=" + data +
                '}';
    }
}
