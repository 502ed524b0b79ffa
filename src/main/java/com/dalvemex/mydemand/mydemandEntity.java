/*
 * Holds one demand's raw server strings and turns them into display text in its getters; the
 * setters store values unchanged. In the getters shown, certify and sex containing an underscore
 * show as "不限", price keys map to range labels, category is reduced by substring checks, and
 * subject is converted through Tools.
 */
package com.dalvemex.mydemand;

import android.content.Context;

import com.dalvemex.tools.Tools;

public class mydemandEntity {
	private String certify = null;
	private String grade = null;
	private String subject = null;
	private String sex = null;
	private String price = null;
	private String category = null;
	private Context context = null;
	private String id = null;
	private String json = null;

	public void setJSON(String json) {
		this.json = json;
	}

	public String getJSON() {
		return json;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setContext(Context context) {
		this.context = context;

	}

	public void setCertify(String certify) {
		this.certify = certify;

	}

	public String getCertify() {

		// Any certify value containing an underscore is shown as "不限".
		if (certify.contains("_")) {
			return "不限";
		}
		return certify;
	}

	public void setGrade(String grade) {
		this.grade = grade;

	}

	public String getGrade() {

		return grade;
	}

	public void setSubject(String subject) {
		this.subject = subject;

	}

	public String getSubject() {

		return Tools.changeStrToSubject(subject);
	}

	public void setSex(String sex) {
		this.sex = sex;

	}

	public String getSex() {
		if (sex.contains("_")) {
			return "不限";
		}
		return sex;
	}

	public void setPrice(String price) {
		this.price = price;

	}

	public String getPrice() {
		// Maps the joined min+max key to a label. For example, min 50 and max 100 give "50100",
		// which shows as "50-100元"; any key not listed shows as "不限".
		return price.equals("050") ? "50元以下"
				: price.equals("50100") ? "50-100元"
						: price.equals("100200") ? "100-200元"
								: price.equals("200500") ? "200-500元" : price
										.equals("500100000") ? "500元以上"
										: "不限";
	}

	public void setCategory(String category) {
		this.category = category;

	}

	public String getCategory() {
		// Splitting on "_" gives more than three parts only when the text has at least three
		// underscores, as in "a_b_c_d". Only then is the label chosen by substring checks;
		// otherwise the raw text is returned.
		String[] arr = category.split("_");
		if (arr.length > 3) {
			if (category.contains("在校大学生") && category.contains("在职"))
				return "不限";
			if (category.contains("在职"))
				return "在职";
			else
				return "在校大学生";
		} else {
			return category;
		}

	}
}
