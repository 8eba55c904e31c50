package com.beldetro.flashregister.entity;

import org.json.JSONObject;

import java.util.ArrayList;

import utils.JsonUtils;

/**
 * An answer whose "data" array is parsed into new itemClass elements.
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
        parseList(JsonUtils.getJsonArray(jsonObject, "data"), itemClass, list);
    }
}
