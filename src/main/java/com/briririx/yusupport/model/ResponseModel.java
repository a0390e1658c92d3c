/*
 * Carries one web service answer: a success flag kept as text, and the item list, which callers
 * can replace.
 */
package com.briririx.yusupport.model;

import java.util.List;

public class ResponseModel {
	private String success;
	private List<Data> data;

	public String getSuccess() {
		return success;
	}

	public List<Data> getData() {
		return data;
	}

	public void setData(List<Data> data) {
		this.data = data;
	}
}
