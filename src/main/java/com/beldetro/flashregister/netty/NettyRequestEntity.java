/*
 * Bundles a Message, headers, url and response callback for one request; url is assigned through
 * its public field.
 */
package com.beldetro.flashregister.netty;

import com.beldetro.flashregister.entity.BaseEntity;

import protocol.Message;

public class NettyRequestEntity extends BaseEntity {

    public Message message;
    public Headers headers = new Headers();

    public String url;
    public ResponseCallback callback;

    @Override
    public void setUrl(String url) {
    }
}
