/*
 * Builds the path of a named file in the subtitles directory given by String_Data and checks
 * whether a regular file exists there.
 */
package com.cyrino.play.data_;

import android.content.Context;

import java.io.File;

public class Subtitles_Treatment {
	String_Data sd = new  String_Data(this.context);
	Context context;
	public Subtitles_Treatment(Context context,String filename) {
		super();
		this.context = context;
		String dir = sd.Root_Subtitles+"/";
		String path = dir+filename;

		File f = new File(path);
		if(f.isFile()){
			
		}
		else{
			
		}
		}


}
