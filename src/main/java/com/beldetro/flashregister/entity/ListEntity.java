package com.beldetro.flashregister.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import utils.JsonUtils;

/**
 * An answer whose "data" is an array; each element is parsed into a new instance of itemClass.
 */
public class ListEntity extends JsonEntity {

    public ArrayList list = new ArrayList();

    private final Class itemClass;

    public ListEntity(Class itemClass) {
        this.itemClass = itemClass;
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        JSONArray array = JsonUtils.getJsonArray(jsonObject, "data");
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            try {
                JsonEntity entity = (JsonEntity) itemClass.newInstance();
                entity.parseJson(item);
                list.add(entity);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
