/*
 * Serializable holder for one download button's label, read only through its getter.
 */
package com.briririx.yusupport.model;

import java.io.Serializable;

public class Download_link_name implements Serializable {
	private String link_name;

	public String getLink_name() {
		return link_name;
	}
}
