/*
 * Holds one teacher's display fields plus the raw JSON row, and derives a ranking score from
 * certification and rating.
 */
package com.dalvemex.findteacher;

import org.json.JSONObject;

public class teacherEntity {
	private String certify;
	private String name;
	private double rating;
	private String sex;
	private JSONObject  obj;
	private double  value = 0;
	
	public void setJSONobj(JSONObject obj){
		this.obj = obj;
	}
	public JSONObject getJSONObject(){
		return this.obj;
	}
	
	/**
	 * The score is 50 for a certified teacher plus the rating: certified with rating 4.5 gives
	 * 54.5, uncertified gives 4.5. certify must be set before the call.
	 */
	public double getValue(){
		// recomputed on each call so repeated calls return the same score
		this.value = 0;
		if(this.certify.equals("是")){
			this.value = this.value+50;
		}
		this.value += this.rating;
		return this.value;
	}
	
	public void setSex(String sex){
		this.sex = sex;
	}
	public String getSex(){
		return this.sex;
	}
	
	public void setRating(double rating){
		this.rating = rating;
	}
	public double  getRating(){
		return this.rating;
	}
	
	public void setName(String name){
		this.name = name;
	}
	public String getName(){
		return this.name;
	}
	
	public void setCertify(String certify){
		this.certify = certify;
	}
	public String getCertify(){
		return this.certify;
	}
	
}
