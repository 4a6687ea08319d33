/*
 * Builds a list adapter over media store audio rows: the constructor copies each row's path, id,
 * album id, title and artist into MusicList, and every later call reads that list instead of the
 * cursor. getView fills a recycled or newly inflated row with album art or a fallback icon, plus
 * title and artist, while getMusicID and getMusicTitle turn the list into rotated queue strings.
 */
package com.cyrino.play.data_.adapters_;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrino.play.MainActivity;
import com.cyrino.play.R;
import com.cyrino.play.data_.Mp3_Teg;

import java.util.ArrayList;

/**
 * Every track of the media store cursor, in the cursor's order. The rows are read once when the
 * adapter is built, so the shared cursor may move on afterwards.
 */
public class mp3_list_db extends BaseAdapter
{
	private Context context;
	public ArrayList<Mp3_Teg> MusicList = new ArrayList<Mp3_Teg>();

	public mp3_list_db(Context context, Cursor musicCursor)
	{
		this.context = context;
		// An empty cursor makes moveToFirst false, so MusicList stays empty and getCount returns
		// 0.
		if (musicCursor != null && musicCursor.moveToFirst())
		{
			int Root = musicCursor.getColumnIndex(android.provider.MediaStore.Audio.Media.DATA);
			int musicId = musicCursor.getColumnIndex(android.provider.MediaStore.Audio.Media._ID);
			int albumartId = musicCursor.getColumnIndex(android.provider.MediaStore.Audio.Media.ALBUM_ID);
			int musicTitle = musicCursor.getColumnIndex(android.provider.MediaStore.Audio.Media.TITLE);
			int Singer = musicCursor.getColumnIndex(android.provider.MediaStore.Audio.Media.ARTIST);
			do
			{
				// The arguments go in the order path, title, id, album id, artist.
				MusicList.add(new Mp3_Teg(musicCursor.getString(Root), musicCursor.getString(musicTitle),
						musicCursor.getString(musicId), musicCursor.getString(albumartId), musicCursor.getString(Singer)));
			} while (musicCursor.moveToNext());
		}
	}

	@Override
	public int getCount()
	{
		return MusicList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return MusicList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The id is only the position, so it changes if the list order changes.
		return position;
	}

	/**
	 * The queue that starts at the tapped track and wraps, ids joined by ",", as Adapter_Folder
	 * builds it.
	 */
	public String getMusicID(int position)
	{
		String mp = "";
		for (int i = 0; i < MusicList.size(); i++)
		{
			// The modulo wraps the start. Example: 4 tracks and position 2 give indexes 2, 3, 0,
			// 1, and the string ends with a trailing ",". An empty list gives "".
			mp += MusicList.get((position + i) % MusicList.size()).MusicIDList + ",";
		}
		return mp;
	}

	/**
	 * Same rotation as getMusicID, titles joined by "/".
	 */
	public String getMusicTitle(int position)
	{
		String mp = "";
		for (int i = 0; i < MusicList.size(); i++)
		{
			mp += MusicList.get((position + i) % MusicList.size()).MusiceTitleList + "/";
		}
		return mp;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent)
	{
		if (row == null)
		{
			// Inflates only when there is no recycled row; attachToRoot is false because the list
			// adds the row itself.
			row = LayoutInflater.from(context).inflate(R.layout.mp3_list_item, parent, false);
		}
		Mp3_Teg mp = MusicList.get(position);
		ImageView imgMp3 = (ImageView) row.findViewById(R.id.mp3_image);
		// The album id must be numeric text, or parseInt throws NumberFormatException.
		Bitmap artwork = MainActivity.getArtworkQuick(context, Integer.parseInt(mp.AlbumartIDList), 50, 50);
		if (artwork != null)
		{
			imgMp3.setImageBitmap(artwork);
		}
		else
		{
			imgMp3.setImageResource(R.drawable.file_mp3);
		}
		TextView TVtitle = (TextView) row.findViewById(R.id.mp3_title);
		TVtitle.setSingleLine();
		TVtitle.setText(mp.MusiceTitleList);
		TextView TVsinger = (TextView) row.findViewById(R.id.mp3_singer);
		TVsinger.setSingleLine();
		TVsinger.setText(mp.SingerList);
		return row;
	}
}
