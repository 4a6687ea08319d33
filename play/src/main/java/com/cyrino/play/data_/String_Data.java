/*
 * Holds app-wide strings: a version label and directory paths built from the external storage
 * root. Each path extends the one declared before it, so the declaration order matters.
 */
package com.cyrino.play.data_;

import android.content.Context;
import android.os.Environment;

public class String_Data 
{
 public Context context;
 public String Ver_ = "Ver."+"3.0.4/Beta";
 public String Root = Environment.getExternalStorageDirectory().getAbsolutePath();
 public String Root_Main = Root+"/"+"Android/data/com.example.player";
 public String Root_Subtitles = Root_Main+"/"+"Subtitles";
 public String Root_Favortes = Root_Main+"/"+"Favortes";
  public String_Data(Context context) 
  {
	  this.context = context;
	  
  }
}
