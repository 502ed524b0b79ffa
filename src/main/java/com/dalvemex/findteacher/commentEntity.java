package com.dalvemex.findteacher;

public class commentEntity {
	private String comment;

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getComment() {
		return comment;
	}
}
