/*
 * Serializable holder for one slider image address, read only through its getter.
 */
package com.briririx.yusupport.model;

import java.io.Serializable;

public class Image_url implements Serializable {
	private String url;

	public String getUrl() {
		return url;
	}
}
