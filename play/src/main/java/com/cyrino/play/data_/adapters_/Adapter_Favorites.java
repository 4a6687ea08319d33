/*
 * Lists favorites from the favorites directory that String_Data defines. The constructor scans
 * that directory into AFL through getList(String), and the File overload gathers only .txt entries
 * with TxtFilter.
 */
package com.cyrino.play.data_.adapters_;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyrino.play.data_.Adapter_Folder_List;
import com.cyrino.play.data_.Mp3_Teg;
import com.cyrino.play.data_.String_Data;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class Adapter_Favorites extends BaseAdapter{
	public Context context;
	public String_Data sd;
	public ArrayList<Adapter_Folder_List> AFL;
	public Adapter_Favorites(Context context,String_Data sd) {
		this.context 		= context;
		this.sd				= sd;
		AFL 				= new ArrayList<Adapter_Folder_List>();
		getList(sd.Root_Favortes);
		
	}
	class TxtFilter implements FilenameFilter {
		public boolean accept(File dir, String name) {
			// The suffix test is case-sensitive, so a name ending in ".TXT" is rejected.
			return name.endsWith(".txt");
		}
	}
	public void getList(String path)
	{
		
		File root = new File(path);
		
		// Gives bare names relative to path, not full paths.
		String[] list = root.list();
		
		// the favorites directory may not exist yet
		if (list == null)
		{
			return;
		}
		
		ArrayList<Mp3_Teg> arrMp3 = new ArrayList<Mp3_Teg>();
		
		for(int i = 0;i<list.length;i++)
		{
			String temp = list[i];
			
		}
	}
	public void getList(File file)
	{
		// listFiles returns null when the path is not a directory or cannot be read; otherwise it
		// returns only the entries that TxtFilter accepts.
		File[] files = file.listFiles(new TxtFilter());
		
		
	}
	
	@Override
	public int getCount() 
	{
		return 0;
	}

	@Override
	public Object getItem(int arg0) 
	{
		return null;
	}

	@Override
	public long getItemId(int arg0) 
	{
		return 0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		return null;
	}

}
