package com.cyrino.rplay.data_;

import java.util.ArrayList;

/**
 * One folder's (or one singer's) group of tracks; size is passed in separately from the list.
 */
public class Adapter_Folder_List
{
	public String Root;
	public ArrayList<Mp3_Teg> FolderList;
	public int size;

	public Adapter_Folder_List(String Root, ArrayList<Mp3_Teg> FolderList, int size)
	{
		this.Root = Root;
		this.FolderList = FolderList;
		this.size = size;
	}
}
