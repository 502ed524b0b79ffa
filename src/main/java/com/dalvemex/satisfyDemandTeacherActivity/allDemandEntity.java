/*
 * Holds one demand row: raw server strings, plus the entry's whole JSON for passing on. The
 * getters turn the stored codes into display text. Each getter other than getGrade and getJSON
 * dereferences its field, so set must be called first; otherwise it throws NullPointerException.
 * allDemandActivity.initData sets every field used here.
 */
package com.dalvemex.satisfyDemandTeacherActivity;

import android.content.Context;

import com.dalvemex.tools.Tools;

public class allDemandEntity {
	private String certify = null;
	private String grade = null;
	private String subject = null;
	private String sex = null;
	private String price =null;
	private String category = null;
	private Context context = null;
	private String id =null;
	private String json =null;
	public void setJSON(String json){
		this.json = json;
	}
	public String getJSON(){
		return json;
	}
	public void setId(String id){
		this.id = id;
	}
	public String getId(){
		return id;
	}
	public void setContext(Context context){
		this.context = context;
	}
	public void setCertify(String certify){
		this.certify = certify;
	}
	public String getCertify(){
		// Any underscore in the value yields the fixed label 不限 instead of the raw text.
		if(certify.contains("_")){
			return "不限";
		}else{
			return certify;
		}
	}
	public void setGrade(String grade){
		this.grade = grade;
	}
	public String getGrade() {
		return grade;
	}
	public void setSubject(String subject){
		this.subject = subject;
		
	}
	public String getSubject(){
		return Tools.changeStrToSubject(subject);
	}
	public void setSex(String sex){
		this.sex = sex;
	}
	public String getSex(){
		if(sex.contains("_")){
			return "不限";
		}else{
			return sex;
		}
	}
	public void setPrice(String price){
		this.price = price;
	}
	public String getPrice(){
		// The key is min and max joined as text, so min 50 and max 100 give "50100", which maps to
		// "50-100元". Any pair not among the five listed falls through to 不限.
		return  price.equals("050")?"50元以下":price.equals("50100")?"50-100元":price.equals("100200")?"100-200元":price.equals("200500")?"200-500元":price.equals("500100000")?"500元以上":"不限";
	}
	public void setCategory(String category){
		this.category =category;
	}
	public String getCategory(){
		// Only a value with more than three underscore-separated parts is reduced. For example,
		// "a_b_c_d" splits into four parts and is checked for the two category words; shorter
		// values are returned as they are.
		String arr[] = category.split("_");
		if(arr.length>3){
			if(category.contains("在校大学生")&&category.contains("在职")){
				return "不限";
			}
			if(category.contains("在职")){
				return "在职";
			}else{
				return "在校大学生";
			}
		}else{
			return category;
		}
	}
	
}
