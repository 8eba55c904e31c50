package com.beldetro.flashregister.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.List;

import utils.JsonUtils;

/**
 * An answer in the server's envelope {"code", "message", "timestamp", "data"}; code 0 leaves errorMessage null.
 */
public class JsonEntity extends BaseEntity implements Parcelable {

    public String errorMessage;
    public String responseTimestamp;

    public JsonEntity() {
    }

    @Override
    public void parse(String jsonString) {
        try {
            parseJson(new JSONObject(jsonString));
        } catch (JSONException e) {
            errorMessage = e.getMessage();
        }
    }

    public void parseJson(JSONObject jsonObject) {
        if (jsonObject.has("code") && JsonUtils.getInt(jsonObject, "code") != 0) {
            errorMessage = JsonUtils.getString(jsonObject, "message");
        }
        responseTimestamp = JsonUtils.getString(jsonObject, "timestamp");
    }

    /** The answer's "data" object, else the object itself (an element of a list). */
    protected static JSONObject body(JSONObject jsonObject) {
        JSONObject data = JsonUtils.getJsonObject(jsonObject, "data");
        return data != null ? data : jsonObject;
    }

    /** Each object of array (none when it is null) parsed into a new itemClass, added to into. */
    protected static void parseList(JSONArray array, Class itemClass, List into) {
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                try {
                    JsonEntity entity = (JsonEntity) itemClass.newInstance();
                    entity.parseJson(item);
                    into.add(entity);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected JsonEntity(Parcel in) {
    }

    /** The CREATOR of an entity type, built on its (Parcel) constructor. */
    static <T> Creator<T> creator(final Class<T> type) {
        return new Creator<T>() {
            @Override
            public T createFromParcel(Parcel source) {
                try {
                    Constructor<T> constructor = type.getDeclaredConstructor(Parcel.class);
                    constructor.setAccessible(true);
                    return constructor.newInstance(source);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public T[] newArray(int size) {
                return (T[]) Array.newInstance(type, size);
            }
        };
    }
}
