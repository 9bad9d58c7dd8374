/*
 * Gives people, groups and departments a uuid and a name; getId and setId are aliases that read
 * and write the same uuid field.
 */
package com.velmemex.fishbone;

/************************************************************************************************
 * 实体基类：人员、群组、部门共用的标识和名称
 ***************************************************************************************************/
public class BaseEntity {
	private String uuid;
	private String name;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * The id that messages, groups and records carry is the uuid.
	 */
	public String getId() {
		return uuid;
	}

	public void setId(String id) {
		this.uuid = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the plain name, which is null until setName is called.
	 */
	public String getDisplayName() {
		return name;
	}
}
