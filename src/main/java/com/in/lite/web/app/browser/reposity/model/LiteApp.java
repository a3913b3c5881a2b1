/*
 * Model of one store entry, filled by Gson from the JSON keys named in each SerializedName and
 * passed between components as a Parcelable. writeToParcel and the Parcel constructor move the
 * eight fields in one fixed order, seven strings then the int, and CREATOR rebuilds instances
 * through that constructor. There are no setters, so fields change only through construction.
 */
package com.in.lite.web.app.browser.reposity.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LiteApp implements Parcelable {
    /**
     * The JSON key is _id, not id.
     */
    @SerializedName("_id")
    private String id;

    @SerializedName("label")
    private String label;

    @SerializedName("icon")
    private String icon;

    @SerializedName("category")
    private String category;

    @SerializedName("url")
    private String url;

    @SerializedName("primary_color")
    private String primaryColor;

    @SerializedName("splash_icon")
    private String splashIcon;


    /**
     * Kept as an int, not a boolean, both in the JSON and in the Parcel.
     */
    @SerializedName("is_pwa")
    private int isPwa;

    public LiteApp(String id, String label, String icon, String category, String url,
                   String primaryColor, String splashIcon, int isPwa) {
        this.id = id;
        this.label = label;
        this.icon = icon;
        this.category = category;
        this.url = url;
        this.primaryColor = primaryColor;
        this.splashIcon = splashIcon;
        this.isPwa = isPwa;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
     * every later value into the wrong field.
     */
    protected LiteApp(Parcel in) {
        id = in.readString();
        label = in.readString();
        icon = in.readString();
        category = in.readString();
        url = in.readString();
        primaryColor = in.readString();
        splashIcon = in.readString();
        isPwa = in.readInt();
    }

    /**
     * Required by the Parcelable contract; Android calls it to unmarshal single LiteApp objects
     * and arrays of them.
     */
    public static final Creator<LiteApp> CREATOR = new Creator<LiteApp>() {
        @Override
        public LiteApp createFromParcel(Parcel in) {
            return new LiteApp(in);
        }

        @Override
        public LiteApp[] newArray(int size) {
            return new LiteApp[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the Parcel carries no file descriptors.
        return 0;
    }

    public String getCategory() {
        return category;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public int getIsPwa() {
        return isPwa;
    }

    public String getLabel() {
        return label;
    }

    public String getPrimaryColor() {
        return primaryColor;
    }

    public String getSplashIcon() {
        return splashIcon;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "LiteApp{" +
                "id='" + id + '\'' +
                ", label='" + label + '\'' +
                ", icon='" + icon + '\'' +
                ", category='" + category + '\'' +
                ", url='" + url + '\'' +
                ", primaryColor='" + primaryColor + '\'' +
                ", splashIcon='" + splashIcon + '\'' +
                ", isPwa=" + isPwa +
                '}';
    }

    /**
     * Keep this order in step with the Parcel constructor; the flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(label);
        dest.writeString(icon);
        dest.writeString(category);
        dest.writeString(url);
        dest.writeString(primaryColor);
        dest.writeString(splashIcon);
        dest.writeInt(isPwa);
    }
}
