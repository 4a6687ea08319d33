/*
 * Builds a folder-grouped music list from a media cursor and serves it to a list view, either as
 * one row per folder or as the tracks of one open folder. getMusicInfo reads each track's path,
 * ID, album ID, title and artist, groups tracks by their directory, sorts each group by title,
 * then sorts the groups by path. MoveRoot stores the open folder's path in roots, and getCount,
 * getAFLS and the playlist getters all work on the group whose Root matches it. getView picks
 * folder or track rows from isFolders, so isFolders and roots must describe the same mode. Check
 * mode swaps in a layout with a check box and records per-folder choices in isChacked.
 */
package com.cyrino.rplay.data_.adapters_;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.cyrino.rplay.R;
import com.cyrino.rplay.data_.Adapter_Folder_List;
import com.cyrino.rplay.data_.Mp3_Teg;
import com.cyrino.rplay.data_.String_Data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class Adapter_Folder extends BaseAdapter {
	private Context context;
	/**
	 * One entry per directory, filled by getMusicInfo and sorted by path; getView's folder
	 * positions index this list directly.
	 */
	public ArrayList<Adapter_Folder_List> FolderList;
	public boolean isFolders=true;
	private Cursor musicCursor;
	public boolean isCheck=false;
	/**
	 * Created on the first getView call with the folder count at that moment, and only replaced if
	 * set back to null.
	 */
	public boolean[] isChacked;
	LayoutInflater vi;
	/**
	 * Null means no folder is open; otherwise it must equal some entry's Root, or getAFLS returns
	 * null.
	 */
	String roots=null;
	public String_Data sd;
	
	public Adapter_Folder(Context c, Cursor musicCursor) {
		context = c;
		sd=new String_Data(context);
		this.musicCursor=musicCursor;
		FolderList=new ArrayList<Adapter_Folder_List>();
		vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		options=new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.music)
		.showImageForEmptyUri(R.drawable.music)
		.showImageOnFail(R.drawable.music)
		.cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(20))
		.build();
		getMusicInfo();
	}

	@Override
	public int getCount() {
		// With a folder open the count is that folder's track count, so roots must match an
		// existing Root for getAFLS to find one.
		if(roots==null){
			return FolderList.size();
		}
		else{
			Log.d("Count 50",getAFLS().FolderList.size()+"");
			return getAFLS().FolderList.size(); }
	}
	
	/**
	 * Sums the size each group was built with in getMusicInfo, giving the total track count across
	 * all folders.
	 */
	public int getAllCount(){
		int i=0;
		for(Adapter_Folder_List s:FolderList){
			i+=s.size;
		}
		return i;
	}
	
	@Override
 public Object getItem(int position) {
  return new Integer(position);
 }
	
	@Override
 public long getItemId(int position) {
  return position;
 }
	
	public void getFolderList(){
		isFolders=true;
	}


	public void setCheckMode(boolean isCheckMode) {
		isCheck=isCheckMode;
		notifyDataSetChanged();
	}
	
	public String getFolderName(int position){
		return FolderList.get(position).Root;
	}
	
	/**
	 * Rotates the open folder so playback starts at firstplay and wraps around. With 4 tracks and
	 * firstplay 2 the order is 2, 3, 0, 1, each followed by a comma, so the result ends with a
	 * trailing comma. firstplay must lie in 0..size.
	 */
	public String getMusicID(int firstplay){
		String MusicID="";
		Adapter_Folder_List a=getAFLS();
		for(int i=firstplay;i<a.FolderList.size();i++){
			MusicID+=a.FolderList.get(i).MusicID+",";
		}
		for(int i=0;i<firstplay;i++){
			MusicID+=a.FolderList.get(i).MusicID+",";
		}
		return MusicID;
	}
	
	/**
	 * Linear search returning the first group whose Root equals roots exactly, or null when none
	 * matches, as when roots is null.
	 */
	public Adapter_Folder_List getAFLS(){
		for(Adapter_Folder_List a:FolderList){
			if(a.Root.equals(roots))
				return a;
		}
		return null;
	}


	/**
	 * Switches getCount, getView's track rows and the playlist getters to the named folder's
	 * tracks.
	 */
	public void MoveRoot(String ROOT) {
		roots=ROOT;
		notifyDataSetChanged();
	}
	
	/**
	 * Sorts the open folder's list in place, so later positions and the rotated playlist strings
	 * follow the new order. Values other than 0 or 1 leave the order unchanged but still refresh
	 * the list.
	 */
	public void list_re(int position) {
		ArrayList<Mp3_Teg> temp = getAFLS().FolderList; 
		if(temp!=null){ 
			switch (position) {
			case 0: //이름
				Collections.sort(temp, new String_Data.NameDescCompare()); 
				break; 
			case 1: //가수

				Collections.sort(temp, new String_Data.SingerDescCompare());
				break;
			} 

			notifyDataSetChanged();
		}
	}
	
	
	/**
	 * Same rotation as getMusicID, but entries are separated by '/' instead of ','.
	 */
	public String getMusicTitle(int firstplay){
		String MusicTitle="";
		Adapter_Folder_List a=getAFLS();
		for(int i=firstplay;i<a.FolderList.size();i++){
			MusicTitle+=a.FolderList.get(i).MusiceTitle+"/";
		}
		for(int i=0;i<firstplay;i++){
			MusicTitle+=a.FolderList.get(i).MusiceTitle+"/";
		}
		return MusicTitle;
	}
	
	
	public String getMusicRoot(int firstplay){
		String MusicRoot="";
		Adapter_Folder_List a=getAFLS();
		for(int i=firstplay;i<a.FolderList.size();i++){
			MusicRoot+=a.FolderList.get(i).MusicRoot+",";
		}
		for(int i=0;i<firstplay;i++){
			MusicRoot+=a.FolderList.get(i).MusicRoot+",";
		}
		return MusicRoot;
	}
	
	
	public String getMusicImage(int firstplay){
		String MusicImage="";
		Adapter_Folder_List a=getAFLS();
		for(int i=firstplay;i<a.FolderList.size();i++){
			MusicImage+=a.FolderList.get(i).AlbumartID+",";
		}
		for(int i=0;i<firstplay;i++){
			MusicImage+=a.FolderList.get(i).AlbumartID+",";
		}
		return MusicImage;
	}
	
	
	/**
	 * Returns one track's album ID by its index in the open folder, with no rotation.
	 */
	public String getImage(int firstplay){
		return getAFLS().FolderList.get(firstplay).AlbumartID;
	}
	
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(isChacked==null){ // one flag per folder, kept while rows are rebound.
			isChacked=new boolean[FolderList.size()];
		}
		// A recycled row built for the other mode (with or without a check box) is inflated anew.
		if (convertView == null || isCheck != (((ViewHolder) convertView.getTag()).cb != null)) {
			if(isCheck){
				convertView = vi.inflate(R.layout.mp3_list_item_check, parent, false);
				holder = new ViewHolder();		
				holder.cb = (CheckBox) convertView.findViewById(R.id.check);
				// Keeping the box from taking clicks or focus lets a tap on the row reach the
				// list's item click handling.
				holder.cb.setClickable(false);
				holder.cb.setFocusable(false);
			}else{
				convertView = vi.inflate(R.layout.mp3_list_item, parent, false);
				holder = new ViewHolder();
			}

			holder.Image = (ImageView) convertView.findViewById(R.id.mp3_image);
			holder.Title = (TextView) convertView.findViewById(R.id.mp3_title);
			holder.Singer = (TextView) convertView.findViewById(R.id.mp3_singer);
			holder.Title.setSingleLine();
			holder.Title.setTextSize(20);
			holder.Title.setSingleLine();
			holder.Singer.setSingleLine();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(isFolders){
			// The last path segment becomes the title, and segments 2 through the second to last
			// form the subtitle. For "/storage/emulated/0/Music" the split gives "", "storage",
			// "emulated", "0", "Music", so the title is "Music" and the subtitle starts with
			// "/emulated/0:" followed by the track count.
			String s[] = FolderList.get(position).Root.split("/");
			String Root="";
			for(int i=2;i<s.length-1;i++){
				Root+="/"+s[i];
			}
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.folder, holder.Image, options, animateFirstListener);
			holder.Title.setText(s[s.length-1]);
			if(isCheck)
				holder.cb.setOnCheckedChangeListener(new CheckChangeListener(position));
			holder.Singer.setText(Root+":"+FolderList.get(position).size+context.getResources().getString(R.string.Song));
		}
		else{
			// The art URI appends the album ID to the media store's album art URI, which requires
			// AlbumartID to parse as an int.
			Mp3_Teg temp=getAFLS().FolderList.get(position);
			Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart"); 
			Uri i=ContentUris.withAppendedId(sArtworkUri,Integer.parseInt(temp.AlbumartID));
			ImageLoader.getInstance().displayImage(i+"", holder.Image, options, animateFirstListener);
			holder.Title.setText(getAFLS().FolderList.get(position).MusiceTitle);
			holder.Singer.setText(getAFLS().FolderList.get(position).Singer);
		}


		return convertView;
	}

	/**
	 * Orders tracks by title in natural ascending String order.
	 */
	class NameDescCompare implements Comparator<Mp3_Teg> { 
		@Override 
		public int compare(Mp3_Teg a, Mp3_Teg b) { 
			return a.MusiceTitle.compareTo(b.MusiceTitle); 
		} 
	} 
	
	class RootNameDescCompare implements Comparator<Adapter_Folder_List> { 
		@Override 
		public int compare(Adapter_Folder_List a, Adapter_Folder_List b) { 
			return a.Root.compareTo(b.Root); 
		} 
	} 
	
	class RootDescCompare implements Comparator<Mp3_Teg> { 
		@Override 
		public int compare(Mp3_Teg a, Mp3_Teg b) { 
			return a.MusicRoot.compareTo(b.MusicRoot); 
		} 
	} 
	
	
	public void getMusicInfo()
	{	
		// A null or empty cursor leaves FolderList as it was, which is empty when called from the
		// constructor.
		if(musicCursor!=null && musicCursor.moveToFirst()){ 
			//retrieve the indices of the columns holding path, ID, album, title and artist
			ArrayList<Mp3_Teg> titles = new ArrayList<Mp3_Teg>();
			
			String thisRoot="";
			String temp="";
			int id_root = musicCursor.getColumnIndex(android.provider.MediaStore.Audio.Media.DATA);
			int id_id = musicCursor.getColumnIndex(android.provider.MediaStore.Audio.Media._ID);
			int id_AlbumartID = musicCursor.getColumnIndex(android.provider.MediaStore.Audio.Media.ALBUM_ID);
			int id_Title = musicCursor.getColumnIndex(android.provider.MediaStore.Audio.AudioColumns.TITLE); 
			int id_Singer = musicCursor.getColumnIndex(android.provider.MediaStore.Audio.AudioColumns.ARTIST);
			//add songs to list 
			do { 
				// A track's folder is its DATA path up to the last '/', so "/sdcard/Music/a.mp3"
				// gives "/sdcard/Music".
				int end=musicCursor.getString(id_root).lastIndexOf("/");
				thisRoot=musicCursor.getString(id_root).substring(0, end);
				String id=musicCursor.getString(id_id);	
				String AlbumartID=musicCursor.getString(id_AlbumartID);
				String Title=musicCursor.getString(id_Title);
				String Singer=musicCursor.getString(id_Singer);
				
				titles.add(new Mp3_Teg(thisRoot,Title,id,AlbumartID,Singer));
			} 
			while (musicCursor.moveToNext()); 
			// The loop below only joins neighbouring tracks, so each directory becomes a single
			// group only if this sort places equal MusicRoot values together.
			Collections.sort(titles, new String_Data.RootDescCompare());
			ArrayList<Mp3_Teg> a=new ArrayList<Mp3_Teg>();
			FolderList.clear();
			// titles holds at least one track here, since moveToFirst succeeded and the loop adds
			// one per row.
			temp = titles.get(0).MusicRoot;
			for(Mp3_Teg t:titles){
				if(!temp.equals(t.MusicRoot)){
					Collections.sort(a, new String_Data.NameDescCompare());
					// The finished list is handed to the group and a fresh list is started, so
					// groups never share a list.
					FolderList.add(new Adapter_Folder_List(temp, a,a.size()));
	                a=new ArrayList<Mp3_Teg>();
	                a.add(t);
					temp=t.MusicRoot;
				}
				else{
					a.add(t);
				}
			}
			// The last run has no following root change to close it, so it is added after the
			// loop.
			FolderList.add(new Adapter_Folder_List(temp, a,a.size()));
			Collections.sort(FolderList, new String_Data.RootNameDescCompare()); 
		}
	}
	
	static class ViewHolder {
		CheckBox cb;
		ImageView Image;
		TextView Title,Singer;
		
	}
	
	class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
		private final int position;
		CheckChangeListener(int position){
		            this.position = position;
		}
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			 isChacked[position] =isChecked;
		}
		
	}
	
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so it is shared by every listener instance; it grows by one entry for each
		 * distinct image URI shown.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Only the first successful display of a URI fades in, and later displays of the same
			// image appear without animation.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
