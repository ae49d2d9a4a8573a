/*
 * Holds the data for one row of the settings list built in `Main`. `itemType` picks which layout
 * `Main.TitleAdapter` inflates. Type 0 is a plain row, type 1 a row with a toggle whose initial
 * state is `defaultValue == 1`, and type 2 a row showing both `title` and `title2`. Each
 * constructor fills only its own subset of fields, so the rest keep Java defaults: null strings,
 * zero ints, false. The image field holds a drawable resource id that the adapter resolves through
 * `getResources()`.
 */
package com.peldarex;

import android.widget.LinearLayout;

public class ListViewMenuItem {

	private String title;
	private String title2;
	private String subtitle;
	private String separator_title;
	private LinearLayout layout;
	private int itemType;
	/**
	 * For toggle rows, 1 means checked and any other value unchecked; `Main` loads it from the
	 * stored setting.
	 */
	private int defaultValue;
	private int image;
	private boolean proVisible;

	public ListViewMenuItem(LinearLayout layout, int itemType) {
		this.layout = layout;
		this.itemType = itemType;
	}

	/**
	 * Separator-style row; the title and image stay unset, so the adapter would show nothing for
	 * them.
	 */
	public ListViewMenuItem(String separator_title, int itemType) {
		this.separator_title = separator_title;
		this.itemType = itemType;
	}
	
	public ListViewMenuItem(String separator_title, int itemType, int defaultValue){
		this.separator_title = separator_title;
		this.itemType = itemType;
		this.defaultValue = defaultValue;
	}

	/**
	 * Sets the image through `setImage`, which is a plain assignment, the same as setting the
	 * field directly.
	 */
	public ListViewMenuItem(String title, String subTitle, int itemType,
			int defaultValue, int image, boolean proVisible) {
		this.title = title;
		this.subtitle = subTitle;
		this.itemType = itemType;
		this.defaultValue = defaultValue;
		setImage(image);
		this.proVisible = proVisible;
	}
	
	public ListViewMenuItem(String title, String title2, String subTitle, int itemType,
			int defaultValue, int image, boolean proVisible) {
		this.title = title;
		this.title2 = title2;
		this.subtitle = subTitle;
		this.itemType = itemType;
		this.defaultValue = defaultValue;
		setImage(image);
		this.proVisible = proVisible;
	}

	public String getTitle() {
		return title;
	}

	public String getSubTitle() {
		return subtitle;
	}

	public String getSeparator_title() {
		return separator_title;
	}

	public int getItemType() {
		return itemType;
	}

	public LinearLayout getLayout() {
		return layout;
	}

	public int getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(int defaultValue) {
		this.defaultValue = defaultValue;
	}

	public int getImage() {
		return image;
	}

	public void setImage(int image) {
		this.image = image;
	}

	public String getTitle2() {
		return title2;
	}

	public void setTitle2(String title2) {
		this.title2 = title2;
	}

	public boolean isProVisible() {
		return proVisible;
	}

	public void setProVisible(boolean proVisible) {
		this.proVisible = proVisible;
	}
}
