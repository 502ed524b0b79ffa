/*
 * Shows one teacher's profile, read from a JSON string passed in the launching Intent under
 * "teacherdetail", and lets a student choose that teacher or play the teacher's sample videos.
 * onCreate parses the JSON into the shared obj field, starts the icon download on a worker thread,
 * fills the views through addInfo and wires the choose button. Each network step runs a Runnable
 * on a new Thread, which posts a Message (what 1 for success, 0 for failure) to a matching Handler
 * that updates the UI on the main thread. Choosing sends data from the "user" and "deal"
 * preferences plus the teacher's fields. Playing asks the server for permission, signs a
 * five-minute storage URL and opens a player activity once the video engine is installed.
 */
package com.dalvemex.findteacher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cyberplayer.sdk.BCyberPlayerFactory;
import com.baidu.cyberplayer.sdk.BEngineManager;
import com.dalvemex.constants.constants;
import com.dalvemex.eteacher.R;
import com.dalvemex.tools.SocketHttpRequester;
import com.dalvemex.tools.SweetAlertDialog;
import com.dalvemex.tools.Tools;
import com.dalvemex.tools.netState;
import com.sina.cloudstorage.auth.AWSCredentials;
import com.sina.cloudstorage.auth.BasicAWSCredentials;
import com.sina.cloudstorage.services.scs.SCS;
import com.sina.cloudstorage.services.scs.SCSClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class teacherdetailActivity extends Activity {
	private ImageView icon_imageview = null;
	private TextView name_textview = null;
	private RatingBar rating_ratingbar = null;
	private TextView category_textview = null;
	private TextView dealcount_textview = null;
	private TextView price_textview = null;
	private TextView recommandprice_textview = null;
	private ListView remark_listview = null;
	private TextView location_textview = null;
	private Button choose_button = null;
	private Context context = null;
	private String teacherdetail = null;
	private Bitmap icon = null;
	private String teacherid = null;
	private String teachername = null;
	private String teachersex = null;
	private String dealtime = null;
	/**
	 * Parsed teacher JSON, shared by addInfo and getImgRunnable; it stays null if parsing in
	 * onCreate fails.
	 */
	private JSONObject obj = null;
	/**
	 * Raw "&"-separated video string from the "video" key, or null when the key is absent.
	 */
	private String videolist = null;
	
	private ProgressDialog dialog = null;
	/**
	 * Passed to initCyberPlayerEngine in playVideo just before each playback.
	 */
	private String AK = "YOUR_CYBERPLAYER_AK";
	private String SK = "YOUR_CYBERPLAYER_SK";
	String accessKey = "YOUR_SCS_ACCESS_KEY";
	String accessSecret = "YOUR_SCS_ACCESS_SECRET";
	/**
	 * Built during field initialization; conn is the storage client that generateUrl uses to sign
	 * object URLs.
	 */
	AWSCredentials credentials = new BasicAWSCredentials(accessKey,
			accessSecret);
	SCS conn = new SCSClient(credentials);
	
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The player factory is initialized before any engine manager is created in
		// isEngineInstalled, installEngine or playVideo.
		BCyberPlayerFactory.init(this);
		Tools.removeTitle(this);
		setContentView(R.layout.activity_teacherdetail);
		// Both preference fields are declared further down and are first assigned here;
		// sendDealInfoToServerRunnable reads them, so they must be set before the choose button
		// can be clicked.
		preference = getSharedPreferences("user", MODE_PRIVATE);
		dealpreference = getSharedPreferences("deal", MODE_PRIVATE);
		// For SDK levels above 9, permitAll stops StrictMode from flagging disk or network access
		// on the main thread.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		context = this;
		dialog = Tools.createProgressDialog(context, "正在选择该老师,请稍候...");
		teacherdetail = this.getIntent().getStringExtra("teacherdetail");
		

		try {
			obj = new JSONObject(teacherdetail);
			// The "user" value also serves as the phone number shown and dialed in the success
			// dialog.
			teacherid = obj.getString("user");
			teachername = obj.getString("name");
			teachersex = obj.getString("sex");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		icon_imageview = (ImageView) findViewById(R.id.teacherdetail_icon);
		name_textview = (TextView) findViewById(R.id.teacherdetail_name);
		rating_ratingbar = (RatingBar) findViewById(R.id.teacherdetail_ratingbar);
		category_textview = (TextView) findViewById(R.id.teacherdetail_category);
		dealcount_textview = (TextView) findViewById(R.id.teacherdetail_dealcount);
		price_textview = (TextView) findViewById(R.id.teacherdetail_price);
		recommandprice_textview = (TextView) findViewById(R.id.teacherdetail_recommandprice);
		remark_listview = (ListView) findViewById(R.id.teacherdetail_remarklistview);
		location_textview = (TextView) findViewById(R.id.teacherdetail_location);
		choose_button = (Button) findViewById(R.id.teacherdetail_chooseteacher);

		// getImg returns at once and the icon arrives later through imgHandler, while addInfo
		// fills the text views synchronously.
		getImg();
		addInfo();
		addChooseTeacherListener();
	}
	
	public void addInfo(){
		try {
			// The recommended-salary view is made visible only when the key exists; otherwise it
			// keeps its layout visibility.
			if(obj.has("recommandsalary")){
				recommandprice_textview.setVisibility(View.VISIBLE);
				recommandprice_textview.setText("推荐工资:"+obj.getString("recommandsalary"));
			}
			name_textview.setText(obj.getString("name"));
			// A teacher with no "rating" key shows zero stars, and one with no "dealcount" shows a
			// count of 0.
			if(obj.has("rating")){
				rating_ratingbar.setRating((float) obj.getDouble("rating"));
			}
			else{
				rating_ratingbar.setRating(0.0f);
			}
			
			category_textview.setText(obj.getString("category"));
			if(obj.has("dealcount")){
				dealcount_textview.setText("已经接单数量:"+obj.getInt("dealcount"));
			}
			else{
				dealcount_textview.setText("已经接单数量:0");
			}
			
			price_textview.setText("期望工资:"+obj.getString("expectedsalary"));
			location_textview.setText(obj.getString("address"));
			// Without a "comments" key no adapter is set and the commentVisible view is shown
			// instead.
			if(obj.has("comments")){
				ArrayList<commentEntity> list = new ArrayList<commentEntity>();
				String comment = obj.getString("comments");
				if(!comment.equals("")){
					// The first and last characters are dropped as a wrapper before splitting on
					// commas, so "[kind,patient]" becomes "kind,patient" and yields two entries;
					// an empty string yields an empty list.
					String[] array = comment.substring(1, comment.length()-1).split(",");
					for(int i=0;i<array.length;i++){
						commentEntity entity = new commentEntity();
						entity.setComment(array[i]);
						list.add(entity);
					}
				}
				
				commetAdapter adapter = new commetAdapter(context, list);
				remark_listview.setAdapter(adapter);
			}
			else{
				findViewById(R.id.commentVisible).setVisibility(View.VISIBLE);
			}
			
			if(obj.has("video")){
				videolist = obj.getString("video");
			}
			else{
				videolist = null;
			}
			
			if(videolist == null){
				findViewById(R.id.video_null).setVisibility(View.VISIBLE);
			}
			else{
				// Each "&" segment is tested against the subject keywords in this order and the
				// first match wins; a segment with no keyword goes to the history button. If two
				// segments map to the same button, the later listener replaces the earlier one.
				String[] arrays = videolist.split("&");
				for(int i=0;i<arrays.length;i++){
					int id = 0;
					if(arrays[i].contains("数学")){
						id = R.id.video_math;
					}
					else if(arrays[i].contains("语文")){
						id = R.id.video_language;
					}
					else if(arrays[i].contains("英语")){
						id = R.id.video_english;
					}
					else if(arrays[i].contains("物理")){
						id = R.id.video_physics;
					}
					else if(arrays[i].contains("化学")){
						id = R.id.video_chemistry;
					}
					else if(arrays[i].contains("生物")){
						id = R.id.video_biology;
					}
					else if(arrays[i].contains("地理")){
						id = R.id.video_geography;
					}
					else if(arrays[i].contains("政治")){
						id = R.id.video_poltics;
					}
					else{
						id = R.id.video_history;
					}
					addVideoListener(id, arrays[i]);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Makes the subject button visible; a click records that segment as the storage object key and
	 * starts the permission check.
	 */
	public void addVideoListener(int id,final String text){
		Button button = (Button) findViewById(id);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// currentvideo is read later by videoPlayingHandler, so a second click before the
				// reply arrives changes which key gets signed.
				currentvideo = text; 
				if(netState.isNetOk(context)){
					new Thread(getVideoPlayingRunnable).start();
				}
				else{
					Tools.createNetFailSweetDialog(context);
				}
			}
		});
	}
	
	private String currentvideo = null;
	/**
	 * Only what 1 with a JSON reply whose "play" value is "1" leads to playback; a null reply,
	 * "fail", a parse error, any other play value or a what 0 message all show the same failure
	 * dialog.
	 */
	Handler videoPlayingHandler = new Handler(){
		public void handleMessage(Message msg){
			if(msg.what==1){
				String res = (String)msg.obj;
				if(res==null||res.equals("fail")){
					String title = "该视频暂时不可以播放";
					String text = "请稍候尝试";
					Tools.createFailSweetDialog(context, title, text);
				}
				else{
					try {
						// This local obj shadows the teacher JSON field.
						JSONObject obj = new JSONObject(res);
						if(obj.getString("play").equals("1")){
							String resource = generateUrl(currentvideo);
							if(netState.isNetOk(context)){
								playVideo(resource);
							}
							else{
								Tools.createNetFailSweetDialog(context);
							}
						}
						else{
							String title = "该视频暂时不可以播放";
							String text = "请稍候尝试";
							Tools.createFailSweetDialog(context, title, text);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Tools.createFailSweetDialog(context, "该视频暂时不可以播放", "请稍候尝试");
					}
				}
			}
			else{
				String title = "该视频暂时不可以播放";
				String text = "请稍候尝试";
				Tools.createFailSweetDialog(context, title, text);
			}
		}
	};
	Runnable getVideoPlayingRunnable = new Runnable(){

		@Override
		public void run() {
			HashMap<String,String> params = new HashMap<String, String>();
			// The request carries only the fixed parameter id=1, and the reply's play flag decides
			// whether playback goes ahead.
			params.put("id", "1");
			try {
				String res = SocketHttpRequester.postString(constants.IP+"/teacherdata/videoplaying", params);
				videoPlayingHandler.obtainMessage(1,res).sendToTarget();
			} catch (Exception e) {
				videoPlayingHandler.obtainMessage(0).sendToTarget();
			}
		}
		
	};
	Handler imgHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// icon is written on the worker thread before message 1 is posted. A null icon
				// (network failure) posts 0 instead, which shows the default icon.
				icon_imageview.setImageBitmap(icon);
			} else {
				icon_imageview.setBackgroundResource(R.drawable.defaulticon);
			}
		}
	};

	Runnable getImgRunnable = new Runnable() {
		public void run() {
			try {
				String imgpath = obj.getString("imgpath");
				// Keeps the path from the first "/" onward and appends it to constants.IP, so
				// "host/upload/a.png" becomes constants.IP + "/upload/a.png"; a path with no "/"
				// makes substring(-1) throw, and the catch shows the default icon.
				imgpath = imgpath.substring(imgpath.indexOf("/"));
				System.out.println("imgpath");
				icon = getBitmapFromServer(constants.IP + imgpath);
				imgHandler.obtainMessage(icon != null ? 1 : 0).sendToTarget();
			} catch (Exception e) {
				imgHandler.obtainMessage(0).sendToTarget();
			}
		}
	};

	Handler sendDealInfoToServerHandler = new Handler(){
		public void handleMessage(Message msg){
			// The progress dialog shown by the choose button is dismissed first on both the
			// success and failure paths.
			dialog.dismiss();
			// Any reply that arrives without an exception counts as success, because the response
			// body is not inspected.
			if(msg.what==1){
				new SweetAlertDialog(context,SweetAlertDialog.WARNING_TYPE)
				.setTitleText("选择老师成功").setContentText("该老师电话为"+teacherid).
				setCancelText("拨打电话").setConfirmText("一会自己联系").
				showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener(){

					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						// ACTION_CALL dials at once without a dialer step, which on Android needs
						// the CALL_PHONE permission.
						Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + teacherid));
						startActivity(intent);
					}
					
				}).
				setConfirmClickListener(null).show();
			}
			else{
				new SweetAlertDialog(context,SweetAlertDialog.ERROR_TYPE)
				.setTitleText("选择老师失败").setContentText("请检查一下网络设置").show();
			}
		}
	};
	
	Runnable sendDealInfoToServerRunnable = new Runnable(){

		@Override
		public void run() {
			// dealtime is taken when the request is sent, not when the screen opens; preference
			// values that are missing are sent as empty strings.
			dealtime = Tools.getNowDate();
			HashMap<String,String> params = new HashMap<String, String>();
			params.put("userid", preference.getString("userName", ""));
			params.put("studentsex", preference.getString("sex", ""));
			params.put("studentaddress", preference.getString("address", ""));
			params.put("studentname", preference.getString("name", ""));
			params.put("studentgrade", preference.getString("grade", ""));
			params.put("studentschool", preference.getString("school", ""));
			params.put("certify", dealpreference.getString("certify", ""));
			params.put("grade", dealpreference.getString("grade", ""));
			params.put("subject", dealpreference.getString("subject", ""));
			params.put("sex", dealpreference.getString("sex", ""));
			params.put("price", dealpreference.getString("price", ""));
			params.put("category", dealpreference.getString("category", ""));
			params.put("teacherid", teacherid);
			params.put("teachersex", teachersex);
			params.put("teachername", teachername);
			params.put("dealtime", dealtime);
			
			try {
				String res = SocketHttpRequester.postString(constants.IP+"/dealinfo/chooseteacher", params);
				sendDealInfoToServerHandler.obtainMessage(1,res).sendToTarget();
			} catch (Exception e) {
				sendDealInfoToServerHandler.obtainMessage(0).sendToTarget();
			}
		}
		
	};
	
	public void addChooseTeacherListener() {
		choose_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if(netState.isNetOk(context)){
					// The dialog is shown before the worker thread starts, so
					// sendDealInfoToServerHandler always has a dialog to dismiss.
					dialog.show();
					new Thread(sendDealInfoToServerRunnable).start();
				}
				else{
					Tools.createNetFailSweetDialog(context);
				}
			}
		});
	}
	
	private SharedPreferences preference = null;
	
	private SharedPreferences dealpreference = null;
	
	/**
	 * Handed to installAsync by installEngine; it builds a progress text and shows a toast with
	 * curLen/total on every download callback.
	 */
	private BEngineManager.OnEngineListener mEngineListener = new BEngineManager.OnEngineListener() {

		private String info = "";
		private String dlhead = "install engine: onDownload   ";
		private String dlbody = "";

		public boolean onPrepare() {
			info = "install engine: onPrepare.\n";
			return true;
		}

		public int onPreInstall() {
			info += dlbody;
			info += "\n";
			info += "install engine: onPreInstall.\n";
			return 0;
		}

		public void onInstalled(int i) {
		}

		public int onDownload(int total, int curLen) {
			// dlhead is appended only on the first download callback and is then set to null.
			if (dlhead != null) {
				info += dlhead;
				dlhead = null;
			}

			dlbody = curLen + "/" + total;
			Toast.makeText(context,  "正在下载:"+curLen + "/" + total, Toast.LENGTH_SHORT).show();
			return 0;
		}
	};

	public String generateUrl(String s) {
		Date expiration = new Date();

		long msec = expiration.getTime();

		// 1000 * 60 * 5 = 300000 ms, so the signed URL expires five minutes after it is generated.
		msec += 1000 * 60 * 5; // 5mins.

		expiration.setTime(msec);
		// Signs the object key s in bucket "myeteacher" with the field client conn; the returned
		// URL is what playVideo hands to the player.
		URL presignedUrl = conn.generatePresignedUrl("myeteacher", s,
				expiration, false);// 获取签名后的url
		System.out.println("生成的url签名为");
		return presignedUrl.toString();
	}

	public void getImg() {
		new Thread(getImgRunnable).start();
	}

	/**
	 * Returns a cached file Uri from external storage E-teacher/icon/<cache> without any network
	 * access when that file exists. Otherwise it downloads the file with a GET, writes it there
	 * and returns its Uri, or returns null on any non-200 response. The folders are created only
	 * when external storage is mounted.
	 */
	public static Uri getImage(String path, String cache) throws Exception {

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			File f = new File(Environment.getExternalStorageDirectory(),
					"E-teacher");
			if (!f.exists()) {
				f.mkdirs();
			}

			File ff = new File(Environment.getExternalStorageDirectory(),
					"E-teacher/icon");
			if (!ff.exists()) {
				ff.mkdirs();
			}

		}
		File localFile = new File(Environment.getExternalStorageDirectory(),
				"/E-teacher/icon" + "/" + cache);
		if (localFile.exists()) {
			return Uri.fromFile(localFile);
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(path)
				.openConnection();// 通过路径获取连接
		// Only the connect phase is limited to 5 seconds; reads have no timeout set here.
		conn.setConnectTimeout(5000);// 设置超时时间
		conn.setRequestMethod("GET");
		if (200 == conn.getResponseCode()) {// 查看返回值

			System.out.println("11111");
			InputStream inputStream = conn.getInputStream();// 获取输入流

			System.out.println("11111");
			FileOutputStream fos = new FileOutputStream(localFile.getPath());
			System.out.println("11111");
			// 用于保存每次下载的数据大小
			byte[] buffer = new byte[1024];
			int len;
			// Copies the body in chunks of up to 1024 bytes until read returns -1 at end of
			// stream.
			while ((len = inputStream.read(buffer)) != -1) {

				// 在通过输出流将数据写入文件
				fos.write(buffer, 0, len);
			}
			fos.close();
			inputStream.close();
			return Uri.fromFile(localFile);
		}
		return null;
	}

	/**
	 * Runs on the worker thread from getImgRunnable and returns null on a protocol or IO error or
	 * when the stream cannot be decoded as an image.
	 */
	public static Bitmap getBitmapFromServer(String imagePath) {
		Bitmap pic = null;
		HttpGet get = new HttpGet(imagePath);
		HttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(get);
			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();
			BitmapFactory.Options options = new BitmapFactory.Options();
			// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888 and drops the alpha
			// channel, which halves the bitmap's memory.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			pic = BitmapFactory.decodeStream(is, null, options);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The client is shut down in finally so its connections are released on success and on
			// failure.
			client.getConnectionManager().shutdown();
		}
		return pic;
	}

	/**
	 * Creates a new engine manager on each call rather than keeping one in a field.
	 */
	private boolean isEngineInstalled() {
		BEngineManager mgr = BCyberPlayerFactory.createEngineManager();
		return mgr.EngineInstalled();
	}

	/**
	 * Starts an install only when no engine is present, so a second confirm after a finished
	 * install does nothing.
	 */
	private void checkEngineInstalled() {
		if (isEngineInstalled() == false) {
			installEngine();
		}
	}

	private void installEngine() {
		BEngineManager mgr = BCyberPlayerFactory.createEngineManager();
		mgr.installAsync(mEngineListener);
	}
	
	private void playVideo(String source) {

		// Without an engine the user is offered an install and the method returns; playback does
		// not resume after installing, so the video button must be clicked again.
		if (isEngineInstalled() == false) {
			new SweetAlertDialog(context,SweetAlertDialog.ERROR_TYPE)
			.setTitleText("视频播放引擎尚未安装").setContentText("是否现在安装").
			setConfirmText("是的").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener(){

				@Override
				public void onClick(SweetAlertDialog sDialog) {
					checkEngineInstalled();
				}
				
			}).setCancelText("暂不安装").setCancelClickListener(null).show();
			return;
		}

		// Catches an empty source before the engine is initialized or any activity is started.
		if (source == null || source.equals("")) {
			String title = "抱歉";
			String text = "视频除了一些问题，请稍后尝试";
			Tools.createFailSweetDialog(context, title, text);
			return;
		}

		BEngineManager mgr = BCyberPlayerFactory.createEngineManager();
		//初始化engine
		mgr.initCyberPlayerEngine(AK, SK);
		Intent intent = new Intent(this, VideoViewPlayingActivity.class);
		intent.setData(Uri.parse(source));
		startActivity(intent);
	}
}
