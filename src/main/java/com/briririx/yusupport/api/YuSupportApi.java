/*
 * Declares asynchronous Retrofit GET calls, one per content section, each requesting its own PHP
 * path relative to the adapter's base URL. Every method returns void and hands the parsed
 * ResponseModel, or the failure, to the supplied Callback instead of blocking the caller.
 */
package com.briririx.yusupport.api;

import com.briririx.yusupport.model.ResponseModel;

import retrofit.Callback;
import retrofit.http.GET;

public interface YuSupportApi {
	@GET("/getAboutUs.php")
	void getAboutUs(Callback<ResponseModel> response);

	@GET("/getAppsMods.php")
	void getAppsMods(Callback<ResponseModel> response);

	@GET("/getForums.php")
	void getForums(Callback<ResponseModel> response);

	@GET("/getHelp.php")
	void getHelp(Callback<ResponseModel> response);

	@GET("/getKernel.php")
	void getKernel(Callback<ResponseModel> response);

	@GET("/getRecovery.php")
	void getRecovery(Callback<ResponseModel> response);

	@GET("/getRom.php")
	void getRom(Callback<ResponseModel> response);

	@GET("/getToolsUtilities.php")
	void getToolsUtilities(Callback<ResponseModel> response);

	@GET("/getTrending.php")
	void getTrending(Callback<ResponseModel> response);
}
