/*
 * Feeds a two-level music list: folders first, then the tracks of one chosen folder. The
 * constructor reads every row of a media-store audio cursor once through getMusicInfo, which
 * groups tracks by parent directory name into FolderList, sorted by that name. The roots field
 * holds the open folder, and getCount, getAFLS and the track accessors look that folder up by
 * name. getView draws folder rows or track rows according to isFolders. getMusicID and
 * getMusicTitle return the open folder's tracks as one delimited string that starts at the tapped
 * row and wraps around.
 */
package com.cyrino.play.data_.adapters_;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrino.play.MainActivity;
import com.cyrino.play.R;
import com.cyrino.play.data_.Adapter_Folder_List;
import com.cyrino.play.data_.Mp3_Teg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Adapter_Folder extends BaseAdapter 
{
	/**
	 * Chooses the row style in getView: true draws folder rows from FolderList, false draws track
	 * rows from the open folder.
	 */
	public boolean isFolders = true;
	/**
	 * Null means the folder level is shown. Otherwise it holds the open folder's name, set by
	 * MoveRoot and matched against Adapter_Folder_List.Root.
	 */
	String roots = null;
	private Context context;
	
	private Cursor musicCursor;
	public ArrayList<Adapter_Folder_List> FolderList;
	
	public Adapter_Folder(Context context ,Cursor musicCursor)
	{
		this.context = context;
		this.musicCursor = musicCursor;
		Log.d("Adapter", "생성");
		FolderList = new ArrayList<Adapter_Folder_List>();
		this.getMusicInfo();
	}
	/**
	 * These comparators order with String.compareTo, which compares UTF-16 code units, so
	 * uppercase letters sort before lowercase ones.
	 */
	class RootNameDescCompare implements Comparator<Adapter_Folder_List> 
	{
		// 오름차순(ASC)
		public int compare(Adapter_Folder_List arg0, Adapter_Folder_List arg1) 
		{
			 return arg0.Root.compareTo(arg1.Root);
		}
	}
	
	class NameDescCompare implements Comparator<Mp3_Teg> 
	{
		// 오름차순(ASC)
		public int compare(Mp3_Teg arg0, Mp3_Teg arg1) 
		{
			 return arg0.MusiceTitleList.compareTo(arg1.MusiceTitleList);
		}
	} 
	class RootDescCompare implements Comparator<Mp3_Teg> 
	{
		// 오름차순(ASC)
		public int compare(Mp3_Teg arg0, Mp3_Teg arg1) 
		{
			 return arg0.MusicRoot.compareTo(arg1.MusicRoot);
		}
	} 
	public boolean deleteSelected(int position)
	{
		return true;
	}
	@Override
	public int getCount() 
	{
		// Counts folders at the folder level and tracks in the open folder otherwise. A roots
		// value that matches no folder makes getAFLS return null, and this call then throws.
		if(roots == null)
		{
			return this.FolderList.size();
		}
		else
		{
			Log.d("Count 50", ""+getAFLS().FolderList.size());
			return this.getAFLS().FolderList.size();
		}
	}
	/**
	 * Sums the size field of each group; for example, groups of 2 and 1 tracks give 3.
	 */
	public int getAllCount()
	{
		int size = 0;
		for(Adapter_Folder_List afl : FolderList)
		{
			size+=afl.size;
		}
		return size;
	}
	@Override
	public Object getItem(int position) 
	{
		return new Integer(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}
	public void getFolderList()
	{
		this.isFolders = true;
	}
	public String getFolderName(int position)
	{
		return FolderList.get(position).Root;
	}
	/**
	 * Joins track IDs from position to the end, then wraps to the start, with a comma after each
	 * ID. For IDs 11, 12 and 13 with position 1, the result is "12,13,11,".
	 */
	public String getMusicID(int position)
	{
		String mp = "";
		Adapter_Folder_List afls = getAFLS();
		
		for(int i = position;i<afls.FolderList.size();i++)
		{
			mp+=afls.FolderList.get(i).MusicIDList+",";
		}
		for(int i = 0;i<position;i++)
		{
			mp+=afls.FolderList.get(i).MusicIDList+",";
		}
		return mp;
	}
	public Adapter_Folder_List getAFLS()
	{
		// Linear search by name. Returns the first match, or null when roots is null or matches no
		// folder.
		for(Adapter_Folder_List afl :FolderList )
		{
			if(afl.Root.equals(roots))
			{
				return afl;
			}
		}
		return null;
	}
	public void MoveRoot(String name)
	{
		// Passing null returns the list to the folder level; notifyDataSetChanged makes the list
		// query getCount and getView again.
		this.roots = name;
		this.notifyDataSetChanged();
	}
	/**
	 * Uses the same wrap-around order as getMusicID, with a slash after each title.
	 */
	public String getMusicTitle(int position)
	{
		String mp = "";
		Adapter_Folder_List afls = getAFLS();
		for(int i = position;i<afls.FolderList.size();i++)
		{
			mp+=afls.FolderList.get(i).MusiceTitleList+"/";
		}
		for(int i = 0;i<position;i++)
		{
			mp+=afls.FolderList.get(i).MusiceTitleList+"/";
		}
		return mp;
	}
	public String getImage(int position)
	{
		return getAFLS().FolderList.get(position).AlbumartIDList;
	} 
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row = convertView;
		// Reuses a recycled row when the list supplies one and inflates the layout only when it
		// does not.
		if(row == null)
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(MainActivity.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.mp3_list_item, null);
		}
		if(this.isFolders)
		{
			ImageView imgMp3 = (ImageView) row.findViewById(R.id.mp3_image);
			imgMp3.setImageResource(R.drawable.abc_ic_menu_moreoverflow_normal_holo_dark);
			
			
			TextView TVtitle = (TextView) row.findViewById(R.id.mp3_title); 
			TVtitle.setSingleLine();
			TVtitle.setText(FolderList.get(position).Root);
			
			TextView TVsinger = (TextView) row.findViewById(R.id.mp3_singer); 
			TVsinger.setSingleLine();
			// Shows the stored count with a suffix, not the live size of the list.
			TVsinger.setText(FolderList.get(position).size+"곡");
			
			
		}
		else
		{
			ImageView imgMp3 = (ImageView) row.findViewById(R.id.mp3_image);
			// The album ID is parsed as an int for a 50 by 50 artwork lookup, and a null bitmap
			// falls back to a fixed icon.
			Bitmap artwork = MainActivity.getArtworkQuick(context, Integer.parseInt(getAFLS().FolderList.get(position).AlbumartIDList), 50, 50);
			if(artwork!=null)
			{
				imgMp3.setImageBitmap(artwork);
			}
			else
			{
				imgMp3.setImageResource(R.drawable.file_mp3);
			}
			
			
			TextView TVtitle = (TextView) row.findViewById(R.id.mp3_title); 
			TVtitle.setSingleLine();
			TVtitle.setText(getAFLS().FolderList.get(position).MusiceTitleList);
			
			TextView TVsinger = (TextView) row.findViewById(R.id.mp3_singer); 
			TVsinger.setSingleLine();
			TVsinger.setText(getAFLS().FolderList.get(position).SingerList);
		}
		
		
		return row;

	}

	public void getMusicInfo()
	{
		// Does nothing for a null or empty cursor. Once moveToFirst succeeds there is at least one
		// row, so fList is not empty at the get(0) below.
		if (musicCursor != null && musicCursor.moveToFirst())
		{
			ArrayList<Mp3_Teg> fList = new ArrayList<Mp3_Teg>();
			
			int Root = musicCursor.getColumnIndex(android.provider.MediaStore.Audio.Media.DATA);
			int musicId = musicCursor.getColumnIndex(android.provider.MediaStore.Audio.Media._ID);
			int albumartId = musicCursor.getColumnIndex(android.provider.MediaStore.Audio.Media.ALBUM_ID);
			int musicTitle = musicCursor.getColumnIndex(android.provider.MediaStore.Audio.Media.TITLE);
			int Singer = musicCursor.getColumnIndex(android.provider.MediaStore.Audio.Media.ARTIST);
			do
			{
				// The second-to-last path segment is the parent directory. "/storage/Music/a.mp3"
				// splits into "", "storage", "Music" and "a.mp3", which yields "Music". A path
				// without a slash gives index -1 and throws.
				String[] Path = musicCursor.getString(Root).split("/");
				
				String Folder = Path[Path.length - 2];
				String mid = musicCursor.getString(musicId);
				String mal = musicCursor.getString(albumartId);
				String mt = musicCursor.getString(musicTitle);
				String mS = musicCursor.getString(Singer);
				fList.add(new Mp3_Teg(Folder, mt, mid, mal, mS));
				
				
			} while (musicCursor.moveToNext());
			
			// Sorting by folder name puts each folder's tracks next to one another, so a single
			// pass can cut groups where the name changes. Folders with the same name in different
			// directories merge into one group.
			Collections.sort(fList, new RootDescCompare());
			ArrayList<Mp3_Teg> TMP_NEW = new ArrayList<Mp3_Teg>();
			
			// Cleared first so that a repeated call rebuilds the list instead of appending to it.
			FolderList.clear();
			
			String NewS = fList.get(0).MusicRoot;
			for (Mp3_Teg m : fList) 
			{
		           
					// When the name changes, the finished group is sorted by title and stored, and
					// m starts a new group. For folders A, A, B, this step stores A with 2 tracks
					// and leaves B for the add after the loop.
					if(!NewS.equals(m.MusicRoot))
					{
						Collections.sort(TMP_NEW, new NameDescCompare());
						FolderList.add(new Adapter_Folder_List(NewS,TMP_NEW,TMP_NEW.size()));
						Log.d("root", ""+m.MusicRoot);
						NewS=m.MusicRoot;
						TMP_NEW = new ArrayList<Mp3_Teg>();
						TMP_NEW.add(m);
						
					}	
					else
					{TMP_NEW.add(m);}
		           
		    }
			// Stores the last group, because the loop never reaches a name change for it.
			FolderList.add(new Adapter_Folder_List(NewS,TMP_NEW,TMP_NEW.size()));
			Collections.sort(FolderList, new RootNameDescCompare());
			
			
			
			for(Adapter_Folder_List LAFL  : FolderList)
			{
				Log.d("Size", ""+LAFL.size+"/"+LAFL.FolderList.size());
				for(Mp3_Teg mp : LAFL.FolderList)
				{
					Log.d("노래 리스트", ""+ LAFL.Root+"/"+mp.MusiceTitleList);
				}
				
			}
		}
		
		
	}
}
