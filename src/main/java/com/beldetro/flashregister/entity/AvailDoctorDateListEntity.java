package com.beldetro.flashregister.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the doctors free on one date: "data" holds AvailDoctorInfoEntity elements.
 */
public class AvailDoctorDateListEntity extends ListEntity {

    public AvailDoctorDateListEntity(Class itemClass) {
        super(itemClass);
    }

    /**
     * The rows of the list: each doctor followed by his free times.
     */
    public List getAllItems() {
        List rows = new ArrayList();
        for (Object item : list) {
            rows.add(item);
            rows.addAll(((AvailDoctorInfoEntity) item).times);
        }
        return rows;
    }
}
