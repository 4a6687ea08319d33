/*
 * Lists the saved favorites lists so the user can pick one. The constructor reads the favorites
 * folder once and keeps only the ".txt" names, sorted and with the extension removed. getView
 * shows each name with a document icon.
 */
package com.cyrino.rplay.data_.adapters_;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrino.rplay.R;
import com.cyrino.rplay.data_.String_Data;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * One row per favorites list, i.e. per ".txt" file in sd.Root_Favortes, shown by its name. The
 * folder is read when the adapter is built; a missing or empty folder gives no rows.
 */
public class Adapter_Favorites extends BaseAdapter {
	public Context context;
	public String_Data sd;
	public ArrayList<String> Favorites = new ArrayList<String>();

	public Adapter_Favorites(Context context, String_Data sd) {
		this.context = context;
		this.sd = sd;
		// File.list returns null when the folder is missing or cannot be read, which the null
		// check below handles.
		String[] lists = new File(sd.Root_Favortes).list(new TxtFilter());
		if (lists != null) {
			// Sorted in natural String order, which is case-sensitive, so uppercase names come
			// before lowercase ones.
			Arrays.sort(lists);
			for (String name : lists) {
				// Removes the four-character extension, so "Road.txt" becomes "Road".
				Favorites.add(name.substring(0, name.length() - ".txt".length()));
			}
		}
	}

	class TxtFilter implements FilenameFilter {
		public boolean accept(File dir, String name) {
			// endsWith is case-sensitive, so a file named "A.TXT" is not listed.
			return name.endsWith(".txt");
		}
	}

	@Override
	public int getCount() {
		return Favorites.size();
	}

	@Override
	public Object getItem(int position) {
		return Favorites.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Every row uses the same icon, so it is set only at inflation and recycled rows keep
			// it.
			convertView = LayoutInflater.from(context).inflate(R.layout.mp3_list_item, parent, false);
			((ImageView) convertView.findViewById(R.id.mp3_image)).setImageResource(R.drawable.feed_document);
		}
		((TextView) convertView.findViewById(R.id.mp3_title)).setText(Favorites.get(position));
		return convertView;
	}
}
