/*
 * Feeds a list view with every track from a media store cursor and builds the play-queue strings
 * for a chosen starting row. The constructor copies each cursor row into an Mp3_Teg and sets up
 * the image options. After that, getCount, getItem and getView read only that list. getView loads
 * each track's album art through the shared ImageLoader. getMusicID and getMusicTitle rotate the
 * list so that the chosen track comes first.
 */
package com.cyrino.rplay.data_.adapters_;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.cyrino.rplay.R;
import com.cyrino.rplay.data_.Mp3_Teg;

import java.util.ArrayList;

/**
 * Every track of the media store cursor, in the cursor's order, with rows as Adapter_Folder's
 * track rows. The rows are read once when the adapter is built.
 */
public class Adapter_All extends BaseAdapter {
	private Context context;
	public ArrayList<Mp3_Teg> MusicList = new ArrayList<Mp3_Teg>();
	LayoutInflater vi;
	private DisplayImageOptions options;

	/**
	 * The cursor is fully read here, so the adapter never uses it later.
	 */
	public Adapter_All(Context c, Cursor musicCursor) {
		context = c;
		vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The music picture while loading and when a track has no album art.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.music)
		.showImageForEmptyUri(R.drawable.music)
		.showImageOnFail(R.drawable.music)
		.cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(20))
		.build();
		// A null or empty cursor leaves MusicList empty, so the list shows no rows.
		if (musicCursor != null && musicCursor.moveToFirst()) {
			// Column indexes are looked up once, outside the row loop.
			int id_root = musicCursor.getColumnIndex(android.provider.MediaStore.Audio.Media.DATA);
			int id_id = musicCursor.getColumnIndex(android.provider.MediaStore.Audio.Media._ID);
			int id_AlbumartID = musicCursor.getColumnIndex(android.provider.MediaStore.Audio.Media.ALBUM_ID);
			int id_Title = musicCursor.getColumnIndex(android.provider.MediaStore.Audio.AudioColumns.TITLE);
			int id_Singer = musicCursor.getColumnIndex(android.provider.MediaStore.Audio.AudioColumns.ARTIST);
			do {
				// The arguments follow Mp3_Teg's order of root, title, id, album id and singer.
				// The root here is the file's full DATA path.
				MusicList.add(new Mp3_Teg(musicCursor.getString(id_root), musicCursor.getString(id_Title),
						musicCursor.getString(id_id), musicCursor.getString(id_AlbumartID), musicCursor.getString(id_Singer)));
			} while (musicCursor.moveToNext());
		}
	}

	@Override
	public int getCount() {
		return MusicList.size();
	}

	@Override
	public Object getItem(int position) {
		return MusicList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, since rows are not stable across cursors.
		return position;
	}

	/**
	 * The queue that starts at firstplay and wraps, ids each followed by ",", as Adapter_Folder
	 * builds it.
	 */
	public String getMusicID(int firstplay) {
		String MusicID = "";
		for (int i = 0; i < MusicList.size(); i++) {
			// The modulo wraps the index; with 3 tracks and firstplay 2 the order is 2, 0, 1. An
			// empty list returns an empty string.
			MusicID += MusicList.get((firstplay + i) % MusicList.size()).MusicID + ",";
		}
		return MusicID;
	}

	/**
	 * Same rotation as getMusicID, titles each followed by "/".
	 */
	public String getMusicTitle(int firstplay) {
		String MusicTitle = "";
		for (int i = 0; i < MusicList.size(); i++) {
			MusicTitle += MusicList.get((firstplay + i) % MusicList.size()).MusiceTitle + "/";
		}
		return MusicTitle;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Single-line and text-size settings are applied only when a row is inflated, and recycled
		// rows keep them.
		if (convertView == null) {
			convertView = vi.inflate(R.layout.mp3_list_item, parent, false);
			((TextView) convertView.findViewById(R.id.mp3_title)).setSingleLine();
			((TextView) convertView.findViewById(R.id.mp3_title)).setTextSize(20);
			((TextView) convertView.findViewById(R.id.mp3_singer)).setSingleLine();
		}
		Mp3_Teg temp = MusicList.get(position);
		// AlbumartID must parse as an int; it is appended as the id to the album-art content URI.
		Uri art = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), Integer.parseInt(temp.AlbumartID));
		// Concatenating with an empty string turns the Uri into the string key that ImageLoader
		// loads and caches by.
		ImageLoader.getInstance().displayImage(art + "", (ImageView) convertView.findViewById(R.id.mp3_image), options);
		((TextView) convertView.findViewById(R.id.mp3_title)).setText(temp.MusiceTitle);
		((TextView) convertView.findViewById(R.id.mp3_singer)).setText(temp.Singer);
		return convertView;
	}
}
