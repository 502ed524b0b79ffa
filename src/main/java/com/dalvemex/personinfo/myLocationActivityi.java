/*
 * Shows the device's GPS position and, once the user enters an address, stores the position and
 * address in the shared constants and returns the address as the result. It starts from the last
 * known GPS fix and then listens for new fixes every second. Each fix passes through showLocation,
 * which keeps the latest one in location for the confirm button to read. The listener is removed
 * in onDestroy.
 */
package com.dalvemex.personinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.dalvemex.constants.constants;
import com.dalvemex.eteacher.R;
import com.dalvemex.tools.Tools;

/**
 * 我的位置: 显示设备当前的位置, 输入地址后确定, 把位置和地址交给我的资料界面; 直接返回时结果为0
 */
public class myLocationActivityi extends Activity {
	private TextView location_textview = null;
	private EditText searchkey = null;
	private LocationManager locationManager = null;
	/**
	 * The latest GPS fix. It stays null until the first fix arrives, and the confirm button
	 * refuses while it is null.
	 */
	private Location location = null;
	private Context context = null;

	private LocationListener listener = new LocationListener() {
		public void onLocationChanged(Location l) {
			showLocation(l);
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tools.removeTitle(this);
		setContentView(R.layout.activity_location);
		context = this;
		location_textview = (TextView) findViewById(R.id.currentLocation);
		searchkey = (EditText) findViewById(R.id.searchkey);
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// getLastKnownLocation may return null, in which case the placeholder text shows until the
		// listener delivers a fix.
		showLocation(locationManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER));
		// Asks for updates at least 1000 ms apart, with a minimum distance of 0, so any movement
		// counts.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				1000, 0, listener);

		findViewById(R.id.search)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The address is trimmed first, so input made only of spaces is treated as
						// empty.
						String address = searchkey.getText().toString().trim();
						if (address.equals("")) {
							Tools.createFailSweetDialog(context, "请输入您的地址", null);
						} else if (location == null) {
							Tools.createFailSweetDialog(context, "尚未获取到当前位置", "请稍候尝试");
						} else {
							// Both globals are written before finishing, so the profile screen can
							// read them when this result arrives.
							constants.currentLocation = new LatLng(
									location.getLatitude(), location.getLongitude());
							constants.studentaddress = address;
							setResult(RESULT_OK, new Intent().putExtra("address", address));
							finish();
						}
					}
				});
	}

	private void showLocation(Location l) {
		// A null fix only changes the text. An earlier fix kept in location is not cleared.
		if (l == null) {
			location_textview.setText("正在定位...");
		} else {
			location = l;
			location_textview.setText("当前位置: " + l.getLatitude() + ", "
					+ l.getLongitude());
		}
	}

	@Override
	protected void onDestroy() {
		// Without removeUpdates the LocationManager would keep calling the listener, and so this
		// activity, after it is destroyed.
		locationManager.removeUpdates(listener);
		super.onDestroy();
	}
}
