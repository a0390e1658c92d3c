/*
 * Holds one content item's details (text fields, image URLs, download links and their names) and
 * lets Android pass it between components by flattening it into a Parcel. writeToParcel and the
 * Parcel constructor mirror each other field by field, and CREATOR ties them together for the
 * framework. An item built with the no-arg constructor starts with empty lists and an empty
 * card_image_url, while the other strings stay null until set.
 */
package com.briririx.yusupport.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Data implements Parcelable {
	private String installation;
	private List<Download_link> download_link = new ArrayList<Download_link>();

	public List<Download_link> getDownload_link() {
		return download_link;
	}

	public void setDownload_link(List<Download_link> download_link) {
		this.download_link = download_link;
	}

	public List<Download_link_name> getDownload_link_name() {
		return download_link_name;
	}

	public void setDownload_link_name(List<Download_link_name> download_link_name) {
		this.download_link_name = download_link_name;
	}

	private String bugs;
	private String card_image_url = "";
	private List<Image_url> image_url = new ArrayList<Image_url>();

	public Data() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel wrote them; a Parcel carries no field names,
	 * so reordering either side shifts every later value into the wrong field.
	 */
	@SuppressWarnings("unchecked")
	protected Data(Parcel in) {
		installation = in.readString();
		// readArrayList replaces the default list with a new ArrayList, or with null if a null
		// list was written; the class loader lets the framework rebuild the element objects.
		download_link = in.readArrayList(Download_link.class.getClassLoader());
		bugs = in.readString();
		card_image_url = in.readString();
		image_url = in.readArrayList(Image_url.class.getClassLoader());
		name = in.readString();
		features = in.readString();
		about = in.readString();
		download_link_name = in.readArrayList(Download_link_name.class.getClassLoader());
		more_info_link = in.readString();
	}

	/**
	 * The framework calls this to rebuild a Data from a Parcel and to size typed arrays when
	 * unparceling arrays of Data.
	 */
	public static final Creator<Data> CREATOR = new Creator<Data>() {
		@Override
		public Data createFromParcel(Parcel in) {
			return new Data(in);
		}

		@Override
		public Data[] newArray(int size) {
			return new Data[size];
		}
	};

	private String name;
	private String features;
	private String about;
	private List<Download_link_name> download_link_name = new ArrayList<Download_link_name>();

	private String more_info_link;

	public String getInstallation() {
		return installation;
	}

	public void setInstallation(String installation) {
		this.installation = installation;
	}

	public String getBugs() {
		return bugs;
	}

	public void setBugs(String bugs) {
		this.bugs = bugs;
	}

	public String getCard_image_url() {
		return card_image_url;
	}

	public void setCard_image_url(String card_image_url) {
		this.card_image_url = card_image_url;
	}

	public List<Image_url> getImage_url() {
		return image_url;
	}

	public void setImage_url(List<Image_url> image_url) {
		this.image_url = image_url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFeatures() {
		return features;
	}

	public void setFeatures(String features) {
		this.features = features;
	}

	public String getAbout() {
		return about;
	}

	public void setAbout(String about) {
		this.about = about;
	}

	public String getMore_info_link() {
		return more_info_link;
	}

	public void setMore_info_link(String more_info_link) {
		this.more_info_link = more_info_link;
	}

	@Override
	public String toString() {
		return "ClassPojo [installation = " + installation + ", download_link = " + download_link + ", bugs = " + bugs + ", image_url = "
				+ image_url + ", name = " + name + ", features = " + features + ", about = " + about + ", download_link_name = "
				+ download_link_name + ", more_info_link = " + more_info_link + "]";
	}

	@Override
	public int describeContents() {
		// Zero means the parcelled contents carry no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(installation);
		dest.writeList(download_link);
		dest.writeString(bugs);
		dest.writeString(card_image_url);
		dest.writeList(image_url);
		dest.writeString(name);
		dest.writeString(features);
		dest.writeString(about);
		dest.writeList(download_link_name);
		dest.writeString(more_info_link);
	}

}
