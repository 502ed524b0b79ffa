/*
 * Carries one teacher row's fields through plain setters and getters with no checks. confirmed is
 * false until setConfirmed is called.
 */
package com.dalvemex.personinfo;

public class myTeacherEntity {
	private String name;
	private String sex;
	private String dealtime;
	private boolean confirmed;
	// 老师id&交易id
	private String id;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSex() {
		return sex;
	}

	public void setDealTime(String dealtime) {
		this.dealtime = dealtime;
	}

	public String getDealTime() {
		return dealtime;
	}

	public void setConfirmed(boolean confirmed) {
		this.confirmed = confirmed;
	}

	public boolean getConfirmed() {
		return confirmed;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
