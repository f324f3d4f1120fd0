/*
 * Binds each row map to a list_row view, reusing the recycled view when one is passed in. When
 * au_picture_sdcard is "0" the picture is decoded at once from the authors_pics assets folder. Any
 * other value hands the file name to ImageLoader, which downloads it from the site's authors
 * uploads folder on a background thread and sets it later on the main thread.
 */
package com.branorex.suvichar.jokes.shayri;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of FavoriteQuotesActivity: the text, the author or category name and its picture, from
 * assets when au_picture_sdcard is "0", else from the site as the dialogs load it.
 */
public class LazyQuotesAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private String auPictureDir;

	public LazyQuotesAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		activity = a;
		data = d;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity);
		// Built once from the siteUrl string resource; each remote picture URL is this prefix
		// followed by the row's au_picture file name.
		auPictureDir = activity.getResources().getString(R.string.siteUrl) + "global/uploads/authors/";
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (vi == null) {
			vi = inflater.inflate(R.layout.list_row, parent, false);
		}
		TextView text = (TextView) vi.findViewById(R.id.text);
		TextView author = (TextView) vi.findViewById(R.id.author);
		ImageView picture = (ImageView) vi.findViewById(R.id.picture);

		HashMap<String, String> quote = data.get(position);
		text.setText(quote.get(FavoriteQuotesActivity.KEY_TEXT));
		author.setText(quote.get(FavoriteQuotesActivity.KEY_AUTHOR));
		String auPicture = quote.get(FavoriteQuotesActivity.KEY_PICTURE);
		if (quote.get(FavoriteQuotesActivity.KEY_PICTURE_SDCARD).equals("0")) {
			// Clearing the tag stops a download still running for this recycled view from
			// overwriting the asset picture, because ImageLoader sets a bitmap only while the
			// view's tag still equals that download's URL.
			picture.setTag(null);
			try {
				InputStream in = activity.getAssets().open("authors_pics/" + auPicture);
				picture.setImageBitmap(BitmapFactory.decodeStream(in));
				in.close();
			} catch (IOException e) {
				Log.e("assets", auPicture, e);
				picture.setImageBitmap(null);
			}
		} else {
			// Blanks the recycled row's previous picture until the download arrives; a failed
			// download leaves the view empty.
			picture.setImageBitmap(null);
			imageLoader.DisplayImage(auPictureDir + auPicture, picture);
		}
		return vi;
	}
}
