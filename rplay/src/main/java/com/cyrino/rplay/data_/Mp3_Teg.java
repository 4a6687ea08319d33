package com.cyrino.rplay.data_;

/**
 * One track, with each field taken from one cursor row.
 */
public class Mp3_Teg
{
	public String MusicRoot;
	public String MusiceTitle;
	public String MusicID;
	public String AlbumartID;
	public String Singer;

	/**
	 * Argument order is root, title, id, album id, singer.
	 */
	public Mp3_Teg(String MusicRoot, String MusiceTitle, String MusicID, String AlbumartID, String Singer)
	{
		this.MusicRoot = MusicRoot;
		this.MusiceTitle = MusiceTitle;
		this.MusicID = MusicID;
		this.AlbumartID = AlbumartID;
		this.Singer = Singer;
	}
}
