/*
 * Entity carrying a host name with a fixed default, replaceable through setHost.
 */
package com.beldetro.flashregister.entity;

public class HostEntity extends BaseEntity {
	public String host = "api.service.example";

	public void setHost(String host) {
		this.host = host;

	}
}
