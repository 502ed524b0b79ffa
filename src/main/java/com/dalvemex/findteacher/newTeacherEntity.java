package com.dalvemex.findteacher;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.math.BigDecimal;

import org.json.JSONObject;

///////// 把所有老师按照；认证 评分 距离 综合一个估价值放在对象里 初始为0
public class newTeacherEntity extends teacherEntity {
	private double value = 0;

	private String name;
	private String imgpath;
	private double rating;
	private String teachingtime;
	private String category;
	private String price;
	private String dealcount;

	// 现在位置
	double mylat, mylon;
	double lat, lon;
	private String distance;

	private JSONObject obj;

	// 是否认证
	private String certify;

	// 估价函数
	public double getValue() {

		// Recomputed on each call from the two positions, so it does not depend on getDistance.
		// Example: certified, rating 4.5, 500 m away gives 1000 + 450 + 20 = 1470. A distance of
		// 0 gives Infinity.
		value = 0;
		if (certify.equals("是")) {
			value += 1000;
		}
		///////// 评分乘以100
		value += rating * 100;

		///////// 距离越近加分越多
		value += 10000 / DistanceUtil.getDistance(new LatLng(lat, lon), new LatLng(mylat, mylon));

		return value;
	}

	public void setDealcount(String dealcount) {
		this.dealcount = dealcount;
	}

	public String getDealcount() {
		return "学生数量:" + dealcount;
	}

	public void setJSONobj(JSONObject obj) {
		this.obj = obj;
	}

	public JSONObject getJSONObject() {
		return obj;
	}

	public void setName(String n) {
		this.name = n;
	}

	public String getName() {
		return name;
	}

	public void setImgpath(String p) {
		this.imgpath = p;
	}

	public String getImgpath() {
		return imgpath;
	}

	public void setRating(double r) {
		this.rating = r;
	}

	public double getRating() {
		return rating;
	}

	public void setCategory(String c) {
		this.category = c;
	}

	public String getCategory() {
		// Needs a category in "parent_child" form and returns the child part.
		return category.split("_")[1];
	}

	public void setTeachingtime(String t) {
		this.teachingtime = t;
	}

	public String getTeachingtime() {
		return "教龄:" + teachingtime;
	}

	public void setPrice(String p) {
		this.price = p;
	}

	public String getPrice() {
		return "期望工资:" + price + "元/小时";
	}

	public void setLatLon(double la, double lo) {
		this.lat = la;
		this.lon = lo;
	}

	public void setMylatlon(double la, double lo) {
		this.mylat = la;
		this.mylon = lo;
	}

	public String getDistance() {

		// The 1E6 factor is for the log output only.
		System.out.println("lat lon=" + lat * 1E6 + "  " + lon);
		System.out.println("mylat= mylon=" + mylat * 1E6 + "  " + mylon);

		LatLng p1LL = new LatLng(lat, lon);
		LatLng p2LL = new LatLng(mylat, mylon);
		
		// The result is in metres and is stored raw in distance. Under 1000 m it is
		// truncated to whole metres. Otherwise it is shown in km, rounded half-up to two places,
		// so 1234.5 m shows as 1.23 km.
		double m = DistanceUtil.getDistance(p1LL, p2LL);
		
		distance = m + "";
		String s;

		if (m < 1000) {
			s = "距我" + (int) m + "米";
		} else {
			m = m / 1000;
			BigDecimal b = new BigDecimal(m);
			m = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			s = "距我" + m + "公里";
		}
		return s;
	}

	public void setCertify(String string) {
		this.certify = string;

	}

	public String getCertify() {

		return certify;
	}

}
