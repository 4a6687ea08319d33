package com.cyrino.rplay.data_;

import android.content.Context;
import android.os.Environment;
import android.provider.MediaStore;

import java.util.Comparator;

/**
 * Names, keys and paths shared by the activities, the adapters and the player service.
 */
public class String_Data
{
	public Context context;
	/** The media store columns every adapter reads. */
	public static String[] proj = new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media._ID,
			MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST};
	public String Pakeg_Service = "com.cyrino.rplay.service_.Player_Music";
	/** Preference keys of the remote control; [0] is the overlay button's size. */
	public String[] Remote_control = {"Remote_control_Size"};
	/** Prefix of the per-band equalizer preference keys. */
	public String EQ = "EQ";
	public int Remote_control_Size = 50;
	/** A press released within this many ms is a tap. */
	public int Click_Dely = 300;
	public String Root = Environment.getExternalStorageDirectory().getAbsolutePath();
	public String Root_Main = Root + "/" + "Android/data/com.example.player";
	public String Root_Favortes = Root_Main + "/" + "Favortes";

	public String_Data(Context context)
	{
		this.context = context;
	}

	public static class NameDescCompare implements Comparator<Mp3_Teg>
	{
		public int compare(Mp3_Teg a, Mp3_Teg b)
		{
			return a.MusiceTitle.compareTo(b.MusiceTitle);
		}
	}

	public static class SingerDescCompare implements Comparator<Mp3_Teg>
	{
		public int compare(Mp3_Teg a, Mp3_Teg b)
		{
			return a.Singer.compareTo(b.Singer);
		}
	}

	public static class RootDescCompare implements Comparator<Mp3_Teg>
	{
		public int compare(Mp3_Teg a, Mp3_Teg b)
		{
			return a.MusicRoot.compareTo(b.MusicRoot);
		}
	}

	public static class RootNameDescCompare implements Comparator<Adapter_Folder_List>
	{
		public int compare(Adapter_Folder_List a, Adapter_Folder_List b)
		{
			return a.Root.compareTo(b.Root);
		}
	}
}
