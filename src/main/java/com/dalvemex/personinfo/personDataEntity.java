/*
 * Holds one profile entry as key and value strings, both null until set. The value is read back
 * with getvalue.
 */
package com.dalvemex.personinfo;

public class personDataEntity {
	private String key;
	private String value;

	public void setKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getvalue() {
		return value;
	}
}
