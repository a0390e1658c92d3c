/*
 * Serializable holder for one download link, read only through its getter.
 */
package com.briririx.yusupport.model;

import java.io.Serializable;

public class Download_link implements Serializable {
	private String link;

	public String getLink() {
		return link;
	}
}
