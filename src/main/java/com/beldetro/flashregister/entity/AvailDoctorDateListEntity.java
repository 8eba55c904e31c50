/*
 * Parses a list answer through ListEntity and adds a flat row view of each doctor and his times.
 */
package com.beldetro.flashregister.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The doctors free on one date (AvailDoctorInfoEntity elements).
 */
public class AvailDoctorDateListEntity extends ListEntity {

    public AvailDoctorDateListEntity(Class itemClass) {
        super(itemClass);
    }

    /**
     * Each doctor is followed by his times. Doctor A with 2 times and doctor B with 1 give 5 rows:
     * A, A's two times, B, then B's time.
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
