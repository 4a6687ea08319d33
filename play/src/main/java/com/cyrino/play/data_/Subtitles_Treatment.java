package com.cyrino.play.data_;

import android.content.Context;

import java.io.File;

public class Subtitles_Treatment {
	/**
	 * Field initializers run before the constructor body, so String_Data receives a null context
	 * here.
	 */
	String_Data sd = new  String_Data(this.context);
	Context context;
	public Subtitles_Treatment(Context context,String filename) {
		super();
		this.context = context;
		String sibal = sd.Root_Subtitles+"/";
		String whatthefuck = sibal+filename;

		File f = new File(whatthefuck);
		if(f.isFile()){
			
		}
		else{
			
		}
		}


}
