package com.beldetro.flashregister.entity;

/**
 * A request and its answer: RequestManager posts to url and parses the answer into this entity.
 */
public class BaseEntity {

    public String url;
    public int requestCode;

    public void parse(String response) {
    }
}
