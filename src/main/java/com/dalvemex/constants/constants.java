/*
 * Holds process-wide static fields that screens read and write directly: the backend base URL,
 * which request paths are appended to, the logged-in student's profile, search filters and the
 * current position. IP is read once, when the class loads, and tests overwrite it.
 */
package com.dalvemex.constants;

import com.baidu.mapapi.model.LatLng;

/**
 * 全局变量: 后台地址、登录学生的资料、最近一次的搜索条件和当前位置
 */
public class constants {
	// 后台地址, 默认为本机的后台, 可用系统属性 eteacher.ip 指向别处
	public static String IP = System.getProperty("eteacher.ip", "http://127.0.0.1:8081");

	public static String userid;
	public static String studentname;
	public static String studentsex;
	public static String studentgrade;
	public static String studentschool;
	public static String studentaddress;

	public static String certify;
	public static String grade;
	public static String sex;
	public static String subject;
	public static String category;
	public static String price;

	// 由位置界面设置, 上传个人资料时读取
	public static LatLng currentLocation;
}
