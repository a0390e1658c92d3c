/*
 * Gathers small static helpers for measuring screen width in pixels, reaching the default
 * SharedPreferences and building a placeholder response, plus a lazily created singleton that
 * carries the web-service base URL.
 */
package com.briririx.yusupport.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.briririx.yusupport.R;
import com.briririx.yusupport.model.Data;
import com.briririx.yusupport.model.ResponseModel;

import java.util.ArrayList;
import java.util.List;

public class Util {
	private static Util utils = null;
	public String base_url="http://support-host.example/webservices" ;

	/**
	 * Creates the instance on the first call and returns that same one afterwards; base_url is an
	 * instance field, so it is read through this.
	 */
	public static Util getInstance() {
		if (utils == null) {
			utils = new Util();
		}
		return utils;
	}

	/**
	 * Stays 0 until setDeviceWidth runs, then holds the full screen width with no offset.
	 */
	public static int newWidth;

	// Screen width in pixels minus the given offset in dp.
	public static int getDeviceWidthInPixels(Context context, int toSubtract) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		Point size = new Point();
		display.getSize(size);

		// Converts dp to pixels by the display density, e.g. 16 dp at density 3.0 gives 48 px, so
		// a 1080 px wide screen returns 1032.
		float push = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, toSubtract, context.getResources().getDisplayMetrics());
		return size.x - Math.round(push);
	}

	public static void setDeviceWidth(Context context) {
		newWidth = getDeviceWidthInPixels(context, 0);
	}

	public static SharedPreferences getSharedPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Builds a one-item list whose only Data has the nodatafound string resource as its name, with
	 * every other field at its default, so a caller can show a single placeholder entry.
	 */
	public static ResponseModel getEmptyModel(Context context) {
		Data data = new Data();
		data.setName(context.getString(R.string.nodatafound));
		List<Data> datas = new ArrayList<Data>();
		datas.add(0, data);
		ResponseModel responseModel = new ResponseModel();
		responseModel.setData(datas);
		return responseModel;
	}

}
