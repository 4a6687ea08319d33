/*
 * Builds a list adapter that groups the device's songs from a MediaStore cursor by singer and
 * shows one row per group. The constructor runs getMusicInfo once, which turns cursor rows into
 * Mp3_Teg objects, sorts and groups them, and fills FolderList. getCount, getItem and getView then
 * read FolderList by position. getView has two row styles, chosen by isFolders: either a composite
 * of up to four album covers drawn by ViewDraw with the entry's Root text, or one cover loaded
 * through the shared ImageLoader with the first song's title and singer. Every cover is fetched by
 * album id from the media store's albumart content URI.
 */
package com.cyrino.rplay.data_.adapters_;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class Adapter_Singer extends BaseAdapter {

	private Context context;
	/**
	 * Only getMusicInfo fills this list; a list view picks up later changes only after
	 * notifyDataSetChanged.
	 */
	public ArrayList<Adapter_Folder_List> FolderList;
	private Cursor musicCursor;
	LayoutInflater vi;
    /**
     * Picks the row layout and also decides how a recycled row's tag is cast in getView, so the
     * tag type must match the current mode.
     */
    public boolean isFolders=true;
    String roots=null;

	public Adapter_Singer(Context cont, Cursor musicCursor) {
		this.context = cont;
		this.musicCursor = musicCursor;
		FolderList = new ArrayList<Adapter_Folder_List>();

		vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Both option sets show the same placeholder while loading, for an empty URI and on
		// failure, cache in memory and on disk, and round corners with a 20 px radius.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.feed_document)
				.showImageForEmptyUri(R.drawable.feed_document)
				.showImageOnFail(R.drawable.feed_document).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();

		options_folder = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.feed_document)
				.showImageForEmptyUri(R.drawable.feed_document)
				.showImageOnFail(R.drawable.feed_document).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).
				displayer(new RoundedBitmapDisplayer(20)).build();
		// Runs last because it needs musicCursor and FolderList already set.
		getMusicInfo();

	}
 



	public int getCount() {
	
		return FolderList.size();
	}

	public Object getItem(int position) {

		return FolderList.get(position);
	}

	public long getItemId(int position) {

		// The position doubles as the id, so ids change whenever FolderList is rebuilt or
		// re-sorted.
		return position;
	}

	class ViewHolder {
		TextView tv;
		ViewDraw v;
	}

	/** Draws up to four album covers of a folder as one composite image. */
	class ViewDraw extends View {
		int number = 0;
		int count=0;
		Bitmap[] bm = new Bitmap[4];
		int w = getWidth();
		int h = getHeight();
		ArrayList<Mp3_Teg> mp;
		public ViewDraw(Context context) {
			super(context);

		}

		/**
		 * Keeps the first four songs whose cover loads and skips null results. For example, with
		 * five songs where the second has no cover, bm holds songs 1, 3, 4 and 5. Slots past count
		 * may still hold older bitmaps, but onDraw reads only bm[0] to bm[count - 1].
		 */
		public void drawables(ArrayList<Mp3_Teg> mp) {

			Bitmap b;
			this.mp=mp;
			count=0;
			for (Mp3_Teg m : mp) {
				b = getBit(m, 0);
				if (b == null)
					continue;
				else
					bm[count] = b;
					++count;
				if (count==4) {
					break;
				}
			}
		}

		Bitmap getBit(Mp3_Teg dirs, int pos) {
			Uri sArtworkUri = Uri
					.parse("content://media/external/audio/albumart");
			Uri img = ContentUris.withAppendedId(sArtworkUri,
					Integer.parseInt(dirs.AlbumartID));
     		return ImageLoader.getInstance().loadImageSync(img+"");
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			w = getWidth(); // the size is known once the view is laid out.
			h = getHeight();
			// count covers were loaded, into bm[0] to bm[count - 1]; each crop stays inside its
			// scaled bitmap.
			switch (count) {
			// The scaled bitmap already has the view's size, so the crop takes the whole image.
			case 1:
				canvas.drawBitmap(
						Bitmap.createBitmap(
								Bitmap.createScaledBitmap(bm[0], w, h, true),
								0, 0, w, h), 0, 0, null);
				break;
			// Both covers are w/2 by h, and bm[0] is drawn last, so it paints over bm[1] where the
			// two overlap.
			case 2:
				canvas.drawBitmap(
						Bitmap.createScaledBitmap(bm[1], w / 2, h, true), 0,
						h / 2, null);
				canvas.drawBitmap(
						Bitmap.createScaledBitmap(bm[0], w / 2, h, true), 0, 0,
						null);
				break;
			case 3:
				// For a 100 by 80 view, bk1 is 50 by 80, and its right half (x 25 to 50) is drawn
				// at the origin, then partly covered by bm[1] and bm[0].
				Bitmap bk1 = Bitmap.createScaledBitmap(bm[2], w/2, h, true);
			    canvas.drawBitmap(Bitmap.createBitmap(bk1,bk1.getWidth()/2,0,bk1.getWidth()/2,bk1.getHeight()), 0,0, null);		
			    canvas.drawBitmap(
						Bitmap.createBitmap(Bitmap.createScaledBitmap(bm[1], w/2, h, true), 0, 0, w/2,
								h), 0, 0, null);
				canvas.drawBitmap(
						Bitmap.createScaledBitmap(bm[0], w / 2, h, true), 0, 0,
						null);
				break;
				
			// Each cover becomes a w/2 by h/2 tile, 50 by 40 for a 100 by 80 view. bm[3], bm[2]
			// and bm[1] all go to the origin, each covering the last, and bm[0] goes to (0, h/2).
			case 4:
				canvas.drawBitmap(
						Bitmap.createBitmap(
								Bitmap.createScaledBitmap(bm[3], w / 2, h / 2,
										true), 0, 0, w / 2, h / 2), 0, 0, null);
				canvas.drawBitmap(
						Bitmap.createBitmap(
								Bitmap.createScaledBitmap(bm[2], w / 2, h / 2,
										true), 0, 0, w / 2, h / 2), 0, 0, null);
				canvas.drawBitmap(
						Bitmap.createBitmap(
								Bitmap.createScaledBitmap(bm[1], w / 2, h / 2,
										true), 0, 0, w / 2, h / 2), 0, 0, null);
				canvas.drawBitmap(
						Bitmap.createBitmap(
								Bitmap.createScaledBitmap(bm[0], w / 2, h / 2,
										true), 0, 0, w / 2, h / 2), 0, h / 2, null);
				break;

			default:
				break;
			}
		}
	}

	class ViewHolders {
		ImageView img;
		TextView title;
		TextView singer;
	}

	/**
	 * A new row gets its layout and holder for the current mode; a recycled row is reused through
	 * its tag, so only the data binding below runs again.
	 */
	public View getView(int poition, View view, ViewGroup parent) {
		View v = view;
		ViewHolder hd = null;
		ViewHolders hds = null;

		if (view == null) {
			if(!isFolders){
			 v = vi.inflate(R.layout.mp3_list_item, parent, false);
			 hds = new ViewHolders();
			 hds.img = (ImageView) v.findViewById(R.id.mp3_image);
			 hds.title = (TextView) v.findViewById(R.id.mp3_title);
			 hds.singer = (TextView) v.findViewById(R.id.mp3_singer);
			v.setTag(hds);
			}else{
			 v = vi.inflate(R.layout.mp3_list_item_check, parent, false);
			hd = new ViewHolder();
			// ViewDraw is an inner class that no layout can inflate, so the row gets it here, at the
			// size of the row's image.
			hd.v = new ViewDraw(context);
			((ViewGroup) v).addView(hd.v, 0, new ViewGroup.LayoutParams(v.findViewById(R.id.mp3_image).getLayoutParams()));
			hd.tv= (TextView) v.findViewById(R.id.mp3listsinger);
			v.setTag(hd);
			}
		} else {
			if(isFolders){
			 hd = (ViewHolder) view.getTag();
			}else{
			 hds = (ViewHolders) view.getTag();
			}
		}

		if(isFolders){
			Adapter_Folder_List fl =FolderList.get(poition);
			hd.v.drawables(fl.FolderList);
			hd.tv.setText(fl.Root);
		}else{
		 Mp3_Teg m3 = FolderList.get(poition).FolderList.get(0); // each entry shows its first song.
		 Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
		 // Same albumart URI as getBit, so AlbumartID must be numeric here too.
		 Uri img = ContentUris.withAppendedId(sArtworkUri, Integer.parseInt(m3.AlbumartID));
		 
		 // Loads asynchronously and shows the placeholder until done; the listener fades the image
		 // in only the first time its URI completes.
		 ImageLoader.getInstance().displayImage(img + "", hds.img, options,animateFirstListener); 
		 hds.title.setText(m3.MusiceTitle);
		 hds.singer.setText(m3.Singer);
		}
			return v;
	}

	public static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so every URI already faded in is remembered across all adapters for the life of
		 * the process.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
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

	 /** Reads all songs from the cursor and groups consecutive songs by singer. */
	 public void getMusicInfo() {
		    // A null or empty cursor leaves FolderList unchanged, which is empty after the
		    // constructor.
		    if (musicCursor != null && musicCursor.moveToFirst()) {
		      ArrayList<Mp3_Teg> temp = new ArrayList<Mp3_Teg>();
		      int lastsl = 0;
		      String root, songTitle, songID, ablumID, singer;
		      // getColumnIndex returns -1 when the cursor lacks that column.
		      int titleColumn = musicCursor
		          .getColumnIndex(android.provider.MediaStore.Audio.Media.TITLE);
		      int singerColumn = musicCursor
		          .getColumnIndex(android.provider.MediaStore.Audio.Media.ARTIST);
		      int idColumn = musicCursor
		          .getColumnIndex(android.provider.MediaStore.Audio.Media._ID);
		      int ablumColumn = musicCursor
		          .getColumnIndex(android.provider.MediaStore.Audio.Media.ALBUM_ID);
		      int rootColumn = musicCursor
		          .getColumnIndex(android.provider.MediaStore.Audio.Media.DATA);
		      do {
		        root = musicCursor.getString(rootColumn);
		        // "/sdcard/Music/a.mp3" becomes "/sdcard/Music"; a path with no "/" gives -1, and
		        // substring then throws.
		        lastsl = root.lastIndexOf("/");
		        root = root.substring(0, lastsl);
		        songID = musicCursor.getString(idColumn);
		        ablumID = musicCursor.getString(ablumColumn);
		        songTitle = musicCursor.getString(titleColumn);
		        singer = musicCursor.getString(singerColumn);
		        temp.add(new Mp3_Teg(root, songTitle, songID, ablumID, singer));
		      } while (musicCursor.moveToNext());
		      // Songs end up ordered by singer, so the grouping below, which merges consecutive songs
		      // with the same singer, gives one entry per singer.
		      Collections.sort(temp,new String_Data.SingerDescCompare());

		      ArrayList<Mp3_Teg> mp = new ArrayList<Mp3_Teg>();
		      FolderList.clear();
		      // temp has at least one song, since moveToFirst succeeded.
		      String name = temp.get(0).Singer;
		      for (Mp3_Teg mp3 : temp) {
		        if (name.equals(mp3.Singer)) {
		          mp.add(mp3);
		        } else {
		          // Each finished group is sorted by title before it is stored.
		          Collections.sort(mp, new NameDescCompare());
		          FolderList.add(new Adapter_Folder_List(name,mp,mp.size()));
		          mp = new ArrayList<Mp3_Teg>();
		          mp.add(mp3);
		          name=mp3.Singer; 
		        }
		      }
		      // No singer change closes the last group, so it is added after the loop. With
		      // singers A, A, B, the loop stores A with 2 songs, and this line stores B with 1.
		      FolderList.add(new Adapter_Folder_List(name,mp,mp.size()));
		      // Entries are ordered by Root with String.compareTo, which is case-sensitive.
		      Collections.sort(FolderList, new RootNameDescCompare());

		    }       
		  }

	  /**
	   * Ascending by MusicRoot using String.compareTo.
	   */
	  class RootDescCompare implements Comparator<Mp3_Teg> {
	    public int compare(Mp3_Teg arg0, Mp3_Teg arg1) {
	      return arg0.MusicRoot.compareTo(arg1.MusicRoot);

	    }
	  }

	  /**
	   * Ascending by title using String.compareTo.
	   */
	  class NameDescCompare implements Comparator<Mp3_Teg> {
	    public int compare(Mp3_Teg arg0, Mp3_Teg arg1) {
	      return arg0.MusiceTitle.compareTo(arg1.MusiceTitle);

	    }
	  }

	  class RootNameDescCompare implements Comparator<Adapter_Folder_List> {
	    public int compare(Adapter_Folder_List arg0, Adapter_Folder_List arg1) {
	      return arg0.Root.compareTo(arg1.Root);

	    }
	  }

	  /**
	   * One listener per adapter, but the record of faded-in URIs it checks is static and shared.
	   */
	  private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	  private DisplayImageOptions options;
	  private DisplayImageOptions options_folder;
}
