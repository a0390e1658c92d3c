package com.briririx.yusupport.utils;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * Handles the list tags that Html.fromHtml leaves to it: each item starts a new line with a
 * bullet, and a list ends with a line break.
 */
public class CustomTagHandler implements Html.TagHandler {

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
		if (tag.equalsIgnoreCase("li") && opening) {
			if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
				output.append("\n");
			}
			output.append("\u2022 ");
		} else if ((tag.equalsIgnoreCase("ul") || tag.equalsIgnoreCase("ol")) && !opening) {
			output.append("\n");
		}
	}
}
