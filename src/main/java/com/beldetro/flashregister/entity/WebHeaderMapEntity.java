/*
 * Carries a map of HTTP headers through a Parcel, so a page request can be sent with the headers
 * the caller chose.
 */
package com.beldetro.flashregister.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * The headers WebViewActivity sends with its page.
 */
public class WebHeaderMapEntity implements Parcelable {

    public HashMap<String, String> headers = new HashMap<String, String>();

    /**
     * Copies the entries into this object's own map, so later changes to the caller's map are not
     * seen. A null map makes HashMap.putAll throw.
     */
    public WebHeaderMapEntity(HashMap<String, String> headers) {
        this.headers.putAll(headers);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(headers);
    }

    protected WebHeaderMapEntity(Parcel in) {
        // Fills the map created by the field initializer, reading keys and values with the String
        // class loader.
        in.readMap(headers, String.class.getClassLoader());
    }

    public static final Creator<WebHeaderMapEntity> CREATOR = JsonEntity.creator(WebHeaderMapEntity.class);
}
