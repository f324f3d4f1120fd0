package com.branorex.suvichar.jokes.shayri;

import android.graphics.drawable.Drawable;

/**
 * One item of a QuickAction: its title and icon.
 */
public class ActionItem {
	/**
	 * A null title leaves the item's text empty, because setText treats null as no text.
	 */
	private String title;
	/**
	 * A null icon leaves the item with no drawable on its left in QuickAction.
	 */
	private Drawable icon;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
}
