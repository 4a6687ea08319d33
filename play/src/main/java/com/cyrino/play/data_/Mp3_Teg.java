/*
 * Holds one track's folder name, title, ID, album ID and artist as strings. The constructor takes
 * the title before the ID, unlike the field order.
 */
package com.cyrino.play.data_;

public class Mp3_Teg 
{
	public String MusicRoot;
	public String MusicIDList;
	public String AlbumartIDList;
	public String MusiceTitleList;
	public String SingerList;
	
	public Mp3_Teg(String musiceRoot ,String musiceTitleList,String musicIDList,String albumartIDList,String singerList)
	{
		this.MusicRoot = musiceRoot;
		this.MusicIDList = musicIDList;
		this.AlbumartIDList = albumartIDList;
		this.MusiceTitleList = musiceTitleList;
		this.SingerList = singerList;
	}
}
