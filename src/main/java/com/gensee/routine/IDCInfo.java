package com.gensee.routine;

/**
 * One data centre the room can be reached through.
 */
public class IDCInfo {
	private String id;
	private String name;

	/**
	 * Both fields are set only here and never change afterwards.
	 */
	public IDCInfo(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return "IDCInfo [id=" + id + ", name=" + name + "]";
	}
}
