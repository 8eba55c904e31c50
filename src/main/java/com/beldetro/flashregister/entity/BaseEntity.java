package com.beldetro.flashregister.entity;

/**
 * A request and its answer in one object: RequestManager posts to url and parses the answer into
 * this same entity; requestCode comes back in ResponseListener.onError too.
 */
public class BaseEntity {

    public String url;

    public int requestCode;

    public void parse(String response) {
    }
}
