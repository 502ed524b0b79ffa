/*
 * Holds one comment's text. toString returns that text, or null if it was never set.
 */
package com.dalvemex.findteacher;

public class commentEntity {
	private String comment;

	public void setComment(String comment) {
		this.comment = comment;
	}

	// 评论列表显示的文字
	@Override
	public String toString() {
		return comment;
	}
}
