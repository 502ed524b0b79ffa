/*
 * Static helpers shared by the activities: builders for SweetAlertDialog and ProgressDialog, date
 * and subject string formatting, profile completeness checks, bitmap loading from resources or
 * URLs, app folder creation and window flag changes. The only state is the subjects table. The
 * auth code is derived from getNowDate. removeTitle must run before an activity's setContentView,
 * and both setting activities call it in that order.
 */
package com.dalvemex.tools;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.Window;
import android.view.WindowManager;

import com.dalvemex.constants.constants;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;

public class Tools {
	/**
	 * Lookup table for changeStrToSubject. A subject's position in this array is its index, so
	 * reordering it changes every decoded subject.
	 */
	static String subjects[] = { "数学", "英语", "物理", "语文", "化学", "生物", "地理",
			"政治", "历史" };

	/**
	 * 创建一个进度条对话框
	 */

	public static ProgressDialog createProgressDialog(Context context,
			String title) {

		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(null);
		dialog.setMessage(title);
		// Touching outside the dialog does not close it, so the caller must dismiss it, as
		// settingActivity does in its handler.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * 将2014-12-14-12-03-10 转换成 2014年12月14日 12时
	 */
	public static String changTimeHuman(String time) {
		// Only the first four dash-separated parts are used, so minutes and seconds are dropped.
		// An input with fewer than four parts throws ArrayIndexOutOfBoundsException.
		String split[] = time.split("-");
		return split[0] + "年" + split[1] + "月" + split[2] + "日" + split[3]
				+ "时";
	}

	/**
	 * 创建信息填写错误的对话框
	 */
	public static void createInfoFailSweetDialog(Context context) {
		new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
				.setTitleText("您的个人信息还没有填写呢")
				.setContentText("请填写个人信息，方便我们提供更好的服务").show();
	}

	/**
	 * 判断个人信息是否存在
	 */
	public static boolean isInfocomple(Context context) {
		boolean flag = false;
		SharedPreferences pre = context
				.getSharedPreferences("user", Context.MODE_PRIVATE);
		System.out.println("地址:" + pre.getString("address", ""));
		System.out.println("地址:" + pre.getString("name", ""));
		System.out.println("地址:" + pre.getString("sex", ""));
		System.out.println("地址:" + pre.getString("grade", ""));
		System.out.println("地址:" + pre.getString("school", ""));
		// A missing key reads as the default empty string, so an absent field and a blank one both
		// fail. The check stops at the first empty field.
		if (pre.getString("address", "").equals("")) {
			System.out.println("address");
			return flag;
		}
		if (pre.getString("name", "").equals("")) {
			System.out.println("name");
			return flag;
		}
		if (pre.getString("sex", "").equals("")) {
			System.out.println("sex");
			return flag;
		}
		if (pre.getString("grade", "").equals("")) {
			System.out.println("grade");
			return flag;
		}
		if (pre.getString("school", "").equals("")) {
			System.out.println("school");
			return flag;
		}
		System.out.println("true");
		return true;
	}

	/**
	 * 返回此时系统时间计算所得的验证码
	 */
	public static String getAuthCode() {
		String NowDate = getNowDate();
		String[] split = NowDate.split("-");
		// split[4] and split[5] are the minute and second of the yyyy-MM-dd-HH-mm-ss stamp. For
		// example, 12:05:10 gives (5+20)*(10+20)=750, which squares to 562500, so the code is
		// "5625". The square always lies between 160000 and 38950081, so it has at least four
		// digits and fits in an int.
		int fenzi = Integer.valueOf(split[4]) + 20;
		int fenmu = Integer.valueOf(split[5]) + 20;
		int code = fenzi * fenmu;
		code = code * code;
		String strCode = String.valueOf(code);
		strCode = strCode.substring(0, 4);
		return strCode;
	}

	/**
	 * 根据ID 获得一个bitmap
	 */
	public static Bitmap getBitmap(Context context, int resId) {
		// Decodes the raw resource at full size. If closing the stream fails, the error is only
		// printed and the bitmap is still returned.
		InputStream in = context.getResources().openRawResource(resId);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		Bitmap btp = BitmapFactory.decodeStream(in, null, options);
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return btp;
	}

	/**
	 * 提供一个字符串，这个字符串包含着9个科目的ID 将其转换为中文
	 */
	public static String changeStrToSubject(String str) {
		String splitstring[] = str.split("&");
		String res = "";
		for (int i = 0; i < splitstring.length; i++) {

			// The first character of each &-separated token is read as its char code and shifted
			// so that '@' maps to 0 and 'A' to 1, then wrapped modulo 9. For example, "A&C" gives
			// indices 1 and 3, so it returns the second and fourth subjects, each followed by a
			// space.
			int index = splitstring[i].charAt(0);
			index = (index - 64) % subjects.length;
			res = res + subjects[index] + " ";
		}
		return res;
	}

	/**
	 * 网络请求失败 警告框
	 */
	public static void createNetFailSweetDialog(Context context) {
		new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
				.setTitleText("当前没有网络").setContentText("请检查一下您的网络设置").show();
	}

	/**
	 * 提供消息标题，创建一个成功的对话框
	 */
	public static void createSuccessSweetDialog(Context context, String title) {
		new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
				.setTitleText(title).show();
	}

	/**
	 * 检查信息是否完善 完善 返回true 没有完善 返回false
	 */

	public static boolean checkInfoCompleted() {
		// Only tests the static fields of constants for null. isInfocomple, by contrast, reads
		// SharedPreferences and also rejects empty strings.
		return constants.userid != null && constants.studentsex != null
				&& constants.studentname != null
				&& constants.studentgrade != null
				&& constants.studentschool != null
				&& constants.studentaddress != null;

	}

	public static void createFailSweetDialog(Context context, String title,
			String text) {
		new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
				.setTitleText(title).setContentText(text).show();

	}

	/**
	 * 取得当前时间
	 * 
	 * @return String 当前时间字符串
	 */
	public static String getNowDate() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd-HH-mm-ss");
		String str = simpleDateFormat.format(Long.valueOf(System
				.currentTimeMillis()));
		return str;
	}

	public static void creatAppDir() {
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			System.out.println("\ufffd\ufffd\ufffd\ufffdapp\ufffd\u013c\ufffd\ufffd\ufffd");
			File f = new File(Environment.getExternalStorageDirectory(),
					"E-homeland");
			f.mkdirs();

			File ff = new File(Environment.getExternalStorageDirectory(),
					"E-homeland/audio");
			ff.mkdirs();
		}
	}

	public static void removeTitle(Activity activity) {
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static void fullscreen(boolean enable, Activity activity) {
		// Enabling sets FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS, and disabling clears the same
		// two flags, so each call undoes the other.
		if (enable) {
			WindowManager.LayoutParams lp = activity.getWindow()
					.getAttributes();
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			activity.getWindow().setAttributes(lp);
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			WindowManager.LayoutParams attr = activity.getWindow()
					.getAttributes();
			attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			activity.getWindow().setAttributes(attr);
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	/**
	 * 通过URL静态加载图片
	 * 
	 * @param image_path
	 * @throws IOException
	 * @throws MalformedURLException
	 */
	public static Bitmap getUrlBitmap(String image_path)
			throws MalformedURLException, IOException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the image size. It uses up the stream, so the URL is opened a
		// second time for the real decode.
		opts.inJustDecodeBounds = true;
		InputStream in = new URL(image_path).openStream();
		BitmapFactory
				.decodeStream(in, null,
						opts);
		in.close();

		int width = opts.outWidth;
		int height = opts.outHeight;
		int initSize = 1;
		int reqSize = 240;
		int temp = 0;
		// The longer side is halved while its half stays at 240 pixels or more, and the sample
		// size doubles each time. For example, at 1000x600 the side goes 1000 to 500 to 250,
		// giving inSampleSize 4 and a bitmap of about 250x150.
		if (width > height) {
			temp = width;
		} else {
			temp = height;
		}
		while (true) {
			if (temp / 2 < reqSize)
				break;
			temp /= 2;
			initSize *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = initSize;

		in = new URL(image_path).openStream();
		Bitmap mbitmap = BitmapFactory
				.decodeStream(in, null,
						opts);
		in.close();
		return mbitmap;
	}
}
