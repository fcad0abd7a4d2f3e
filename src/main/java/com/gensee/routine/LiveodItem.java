/*
 * Data holder for one live or on-demand resource, an id and a name. Both start as empty strings,
 * so the getters return null only after a setter stores null.
 */
package com.gensee.routine;

/**
 * 直播点播资源
 */
public class LiveodItem {
	// 资源id
	private String id;
	// 资源名称
	private String name;

	public LiveodItem() {
		id = "";
		name = "";
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "LiveodItem [id=" + id + ", name=" + name + "]";
	}
}
