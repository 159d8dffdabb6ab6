/*
 * Plain holder of one plan group's Id and Name with no logic; Id stays text even when it holds a
 * number, so compare it with equals.
 */
package com.seldeno.homeca.common.bean;

/**
 * A service plan group (package) an order can be placed for. Orders refer to it by Id; Name is shown. Fields are named as the business service's JSON
 * keys.
 */
public class ServicePlansGroup {

	private String Id;
	private String Name;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}
}
