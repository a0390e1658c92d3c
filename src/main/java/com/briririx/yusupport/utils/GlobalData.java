/*
 * Keeps one ResponseModel per content section on the Application object, so loaded responses
 * outlive individual screens for the life of the process. Each field is null until a caller stores
 * a response there.
 */
package com.briririx.yusupport.utils;

import android.app.Application;

import com.briririx.yusupport.model.ResponseModel;

public class GlobalData extends Application {

	public ResponseModel trendingResponseModel;
	public ResponseModel romResponseModel;
	public ResponseModel kernelResponseModel;
	public ResponseModel helpResponseModel;
	public ResponseModel appsModsResponseModel;
	public ResponseModel aboutUsResponseModel;
	public ResponseModel toolsUtilitiesResponseModel;
	public ResponseModel recoveryResponseModel;
	public ResponseModel forumsResponseModel;
}
