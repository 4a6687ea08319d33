/*
 * Runs a two-tab music browser. onCreate queries all MediaStore audio rows into the static
 * musicCursor, builds the list and folder adapters over it, starts and binds the Player_Music
 * service, and links the ViewPager pages to action bar tabs. The static fragments read the statics
 * that onCreate publishes (context, musicCursor, folders, string_data), so onCreate must run
 * before their views are built. Item clicks start and bind the service, then send the chosen
 * track's id and title through IR, but only once the binding has connected. Back first leaves a
 * folder, then needs two presses within two seconds to exit; onDestroy stops the service only when
 * it reports not playing.
 */
package com.cyrino.play;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrino.play.data_.IRemoteService;
import com.cyrino.play.data_.String_Data;
import com.cyrino.play.data_.adapters_.Adapter_Folder;
import com.cyrino.play.data_.adapters_.mp3_list_db;
import com.cyrino.play.service_.Player_Music;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

import unnamed.LogCatBroadcaster;

public class MainActivity extends Activity implements ActionBar.TabListener{

	
	/**
	 * Window in milliseconds in which a second back press exits; onBackPressed compares against it
	 * inclusively.
	 */
	private final long FINSH_INTERVAL_TIME = 2000; 
	/**
	 * Time of the last back press that only showed the toast; starting at 0 puts the first press
	 * outside the window.
	 */
	private long backPressedTime = 0;
	public Intent intent,intent_player;
	public mp3_list_db adapter_db;
	/**
	 * These statics let the static fragment classes reach this activity's data without holding a
	 * reference to it; each onCreate overwrites them.
	 */
	public static Adapter_Folder folders;
	/**
	 * Set by MusicServiceConnection when the binding connects and reset to null on disconnect, so
	 * every caller checks for null before a remote call.
	 */
	public static IRemoteService IR;	
	public static String_Data string_data;
	public static Context context;
	public static Cursor musicCursor;
	public Handler seek,seekUpdata;
	/**
	 * Filled by SeekHandler from getSeekBarTime: index 1 goes to mp_time and index 0 goes to
	 * now_time.
	 */
	public int mp_time = 0,now_time = 0;
	//MP3관련정보
	static final String[] proj = new String[]{MediaStore.Audio.Media.DATA,MediaStore.Audio.Media._ID,MediaStore.Audio.Media.ALBUM_ID,
												MediaStore.Audio.Media.TITLE,MediaStore.Audio.Media.ARTIST};
	SectionsPagerAdapter mSectionsPagerAdapter; ViewPager mViewPager;
	/**
	 * Static so the fragments' click listeners bind with the same connection object that onDestroy
	 * later unbinds.
	 */
	static ServiceConnection serviceconnection = new MusicServiceConnection();  //서비스 커넥션
	/**
	 * Shared by every getArtworkQuick call for both the bounds pass and the decode pass, so its
	 * fields carry over from one call to the next.
	 */
	private static final BitmapFactory.Options sBitmapOptionsCache = new BitmapFactory.Options();//비트맵 생성
		
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		//디버그용 텍스트 관찰
		//실제 리얼스에는 Logcat을 지워줘야한다.
		if (BuildConfig.DEBUG)
			LogCatBroadcaster.start(this);
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_main);
	    context = this;
	    //메인에서는 컬럼들을 전역으로빼자!! 관련된 데이터를 다 넣는다
	    musicCursor = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,proj,null,null,null);//전채 음악DB대입	    
		adapter_db = new mp3_list_db(MainActivity.this,musicCursor);//리스트뷰 DB어댑터 생성
		folders = new Adapter_Folder(MainActivity.this,musicCursor);
		// Must be set before any fragment view is inflated, because onCreateView reads
		// string_data.Ver_.
		string_data = new String_Data(MainActivity.this);//string 데이터 박스 설정
		intent = getIntent();
		Start_Service();
		//핸들러 설정
		seek = new SeekHandler();
		// Sent once; handleMessage does not send another message, so the seek fields are refreshed
		// a single time, one second after creation.
		seek.sendEmptyMessageDelayed(0, 1000);
		final ActionBar actionBar = getActionBar();
	    actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);       
	    mSectionsPagerAdapter = new SectionsPagerAdapter(getFragmentManager());//탭 화면 설정
	    mViewPager = (ViewPager) findViewById(R.id.pager);
	    mViewPager.setAdapter(mSectionsPagerAdapter);
	    // This page listener and the tab listener below keep pages and tabs in step in both
	    // directions.
	    mViewPager.setOnPageChangeListener(new PageChangeListener(actionBar));
	    actionBar.addTab(actionBar.newTab().setText(mSectionsPagerAdapter.getPageTitle(0)).setTabListener(this));
	    actionBar.addTab(actionBar.newTab().setText(mSectionsPagerAdapter.getPageTitle(1)).setTabListener(this));
	     
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// 메뉴 생성
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		//누른 메뉴항목
		int id = item.getItemId();
		// The settings item is consumed without any action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	//사용하지 않는것
	@Override  public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {}
	@Override  public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {}
	//탭을 누르면 지정된 프래그먼트 화면으로 넘어간다
	@Override public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft){
	    mViewPager.setCurrentItem(tab.getPosition());
	}
	/**
	 * Asks for all running services (Integer.MAX_VALUE) and matches the exact class-name string.
	 */
	private boolean isMyServiceRunning(Context context,String name) {
	    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if (name.equals(service.service.getClassName())) {
	        	Log.d("Main","Yes Service");
	            return true;
	        }
	    }
	    return false;
	}	
	/**
	 * Both branches start the service and bind only when startService returns a component, meaning
	 * the service exists; binding does not stop it when the activity unbinds.
	 */
	private void Start_Service(){

	    // The name must match the service class name exactly.
	    if(!isMyServiceRunning(MainActivity.this ,"com.cyrino.play.service_.Player_Music")){
    		//서비스 생성
    		Log.d("Service","No Service");
        	if(intent_player == null)
        		Log.d("Main","service null");
        	// In this branch the intent is always rebuilt; the other branch reuses an existing
        	// one.
        	intent_player = new Intent(MainActivity.this,Player_Music.class);
            if(startService(intent_player)!= null)
            {
            	bindService(intent_player, serviceconnection , Context.BIND_AUTO_CREATE);  
        		Log.d("Main","Start Service");
        	}
        	
    	}
	    else{//인텐트 초기화
	    	if(intent_player == null)
        		intent_player = new Intent(MainActivity.this,Player_Music.class);
	    	if(startService(intent_player)!= null)
            {
            	bindService(intent_player, serviceconnection , Context.BIND_AUTO_CREATE);  
        		Log.d("Main","Start Service");
        	}
	    }
	}
	
	private static final Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");

	/**
	 * Decodes album art at about the requested size minus 2 pixels. Example: 500x500 art with
	 * w=h=102 gives a target of 100; the halved width runs 250, 125, 62, so sampleSize becomes 4.
	 * The decode then yields 125x125, which is scaled to 100x100.
	 */
	public static Bitmap getArtworkQuick(Context context, int album_id, int w, int h) {
		 w -= 2;
		 h -= 2;
		 ContentResolver res = context.getContentResolver();
		 Uri uri = ContentUris.withAppendedId(sArtworkUri, album_id);
		 if (uri != null) {
		  ParcelFileDescriptor fd = null;
		  // When the album has no art entry, openFileDescriptor throws FileNotFoundException,
		  // which is caught here, and the method returns null.
		  try {
		   fd = res.openFileDescriptor(uri, "r");
		   int sampleSize = 1;

		   // The bounds-only pass fills outWidth and outHeight without allocating pixels.
		   sBitmapOptionsCache.inJustDecodeBounds = true;
		   BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, sBitmapOptionsCache);
		   int nextWidth = sBitmapOptionsCache.outWidth >> 1;
		   int nextHeight = sBitmapOptionsCache.outHeight >> 1;
		   // Halving continues only while both dimensions stay above the target, so the sampled
		   // bitmap is never smaller than the target in both axes.
		   while (nextWidth>w && nextHeight>h) {
		    sampleSize <<= 1;
		    nextWidth >>= 1;
		    nextHeight >>= 1;
		   }

		   sBitmapOptionsCache.inSampleSize = sampleSize;
		   sBitmapOptionsCache.inJustDecodeBounds = false;
		   Bitmap b = BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, sBitmapOptionsCache);

		   if (b != null) {
		    // After the real decode, outWidth and outHeight describe the sampled bitmap, so it is
		    // rescaled unless it already matches the target exactly.
		    if (sBitmapOptionsCache.outWidth != w || sBitmapOptionsCache.outHeight != h) {
		     Bitmap tmp = Bitmap.createScaledBitmap(b, w, h, true);
		     // The sampled bitmap is recycled once the scaled copy exists; only the copy is
		     // returned.
		     b.recycle();
		     b = tmp;
		    }
		   }
		   return b;
		  } catch (FileNotFoundException e) {
		  } finally {
		   // Runs on every path, including the successful return, so the descriptor is always
		   // closed when it was opened.
		   try {
		    if (fd != null)
		     fd.close();
		   } catch (IOException e) {
		   }
		  }
		 }
		 return null;
		}	
	//onBackPressed - 이전버튼을 눌렀을때이다.
	@Override
	public void onBackPressed() {
		
		// A false flag means a folder's tracks are shown, which the folder click sets. Back then
		// returns to the folder list instead of counting toward exit.
		if(!folders.isFolders){
			folders.isFolders = true;
			folders.MoveRoot(null);
			try {
				if(IR != null) IR.Back_Prosses();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		else{
			long tempTime = System.currentTimeMillis();
			long intervalTime = tempTime - backPressedTime;
	 
			// Example: a press at 10,000 ms stores the time; a press at 11,500 ms (interval 1,500)
			// exits; a press at 12,500 ms (interval 2,500) shows the toast again and resets the
			// time. The 0 <= check rejects a clock that moved backwards.
			if (0 <= intervalTime && FINSH_INTERVAL_TIME >= intervalTime)
			{
				super.onBackPressed();
			}
			else
			{
				backPressedTime = tempTime;
				Toast toast  =  Toast.makeText(getApplicationContext(),"\'뒤로"+"\'버튼을"+"한번더" +
						"누르시면"+"종료됩니다.", Toast.LENGTH_SHORT);
				toast.show();
			}
			// The service is notified of Back_Prosses on every back press, whether or not this
			// press exits.
			try {
				if(IR != null) IR.Back_Prosses();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		try {
			// If the service is gone there is nothing to unbind, so only pending seek messages are
			// dropped.
			if(!isMyServiceRunning(MainActivity.this, "com.cyrino.play.service_.Player_Music"))
			{
				seek.removeMessages(0);
			}
			else
			{
				// If music is playing, or the binding has not connected, the activity only unbinds
				// and the started service keeps playing. Otherwise the service is stopped and unbound.
				if(IR != null && !IR.playing_mp())
				{
					Log.d("Service","End Service");
					// Unbinds only when stopService reports it stopped a running service.
					if(stopService(intent_player))
					{
						unbindService(serviceconnection);  
					}
				}
				else
				{
					Log.d("Main","Stop Activity");
						unbindService(serviceconnection); 
						// Clearing the intent makes the next Start_Service build a new one.
						intent_player = null;
				}
			}
		} catch (RemoteException e) {		
			Log.d("Service",""+e);
			e.printStackTrace();
		}
		Log.d("Main","Stop Activity");
		// Repeated on every path so that no pending message reaches the handler after destruction.
		seek.removeMessages(0);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}		
	
	
	

	/**
	 * 서비스 커넥터
	 */
	static class MusicServiceConnection implements ServiceConnection {
		public void onServiceConnected(ComponentName className, IBinder iservice) {
			// Wraps the binder in the AIDL proxy, which SeekHandler, onBackPressed and the click
			// listeners use.
			IR = IRemoteService.Stub.asInterface(iservice);}
		public void onServiceDisconnected(ComponentName arg) {
			IR = null;}}
	
	/**
	 * 핸들러 설정
	 */
	class SeekHandler extends Handler { 
	    public void handleMessage(Message msg){ 
	    	super.handleMessage(msg); 
	    	try {
				if(IR != null && IR.playing_mp()) // IR is null until the binding connects.
				{
					// Read only while the service reports playing; otherwise the previous values
					// stay.
					int[] seekParam = IR.getSeekBarTime();
					mp_time = seekParam[1];
					now_time = seekParam[0];
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
	    }
	};
	
	/**
	 * 탭 액션바를 위한 핸들러
	 * 탭을 바꿔줄때 사용
	 */
	class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	    private final ActionBar actionBar;

	    PageChangeListener(ActionBar actionBar) {
	      this.actionBar = actionBar;
	    }
	    public void onPageSelected(int position) {
	      //액션바 지정
	      actionBar.setSelectedNavigationItem(position);

	    }
	  }
    /**
     * A [FragmentPagerAdapter] that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {
		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}


		/**
		 * Position 0 is the full track list and position 1 is the folder browser.
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = Main_All_List.newInstance(position);
				break;

			case 1:
				fragment =  All_Folder_List.newInstance(position);
				break;
			case 2:
				fragment =  All_Folder_List.newInstance(position);
				break;
			}
			return fragment;
		}
		
		@Override
		public int getCount() {
			// Only positions 0 and 1 are requested, which match the two tabs added in onCreate.
			return 2;
		}
		

		@Override
		public CharSequence getPageTitle(int position) {
			// The titles are uppercased with the device's default locale.
			Locale l = Locale.getDefault();
			switch (position) {
			case 0:
				return getString(R.string.db_list).toUpperCase(l);
			case 1:
				return getString(R.string.folder_list).toUpperCase(l);
			case 2:
				return getString(R.string.option).toUpperCase(l);
			}
			return null;
		}
		
	}

	
	/**
	* A placeholder fragment containing a simple view.
	* 파일 불러오기 프레그먼트
	*/
	public static class All_Folder_List extends Fragment {
		private static final String ARG_SECTION_NUMBER = "section_number";
		/**
		 * The section number is stored in the arguments, which survive fragment recreation.
		 */
		public static All_Folder_List newInstance(int sectionNumber) {
			All_Folder_List fragment = new All_Folder_List();
			Bundle args = new Bundle();args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			fragment.setArguments(args);return fragment;}
	
		
		@Override
		//해당 프레그먼트에 해당하는 음악 데이터 폴더 리스트(메인은 전체음악)
		public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_main, container, false);
			ListView list = (ListView)rootView.findViewById(R.id.FileList); TextView version = (TextView)rootView.findViewById(R.id.textView1); version.setText(string_data.Ver_);
			// An explicit intent for Player_Music, reused for every click in this list.
			Intent intent = new Intent(MainActivity.context, Player_Music.class);
			// The list uses the shared static folders adapter, so its folder or track mode is the
			// same one onBackPressed changes.
			list.setAdapter(folders);list.setOnItemClickListener(new FolderItemClickListener(intent));
			return rootView;}
	
		class FolderItemClickListener implements AdapterView.OnItemClickListener {
			private final Intent playerIntent;

			FolderItemClickListener(Intent intent) {
				this.playerIntent = intent;
			}

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.d("이벤트","클릭이벤트");
				// Inside a folder a click plays the track at that position; at the root it opens
				// that folder.
				if(!folders.isFolders){
					if(MainActivity.context.startService(playerIntent)!= null){
						Log.d("이벤트","클릭이벤트"+folders.isFolders);
		    			//바인드 서비스를 실행
		    			MainActivity.context.bindService(playerIntent, serviceconnection , Context.BIND_AUTO_CREATE);  
		    			//서비스 실행
		    			try {
							// IR is set only when onServiceConnected runs, after this call
							// returns, so a click made before the binding connects sends no track.
							if(IR != null) IR.mp_id_db(folders.getMusicID(position),folders.getMusicTitle(position));
						} catch (RemoteException e) {
							e.printStackTrace();
						}
			        	Log.d("Main","Start Service");}}
				else{
					// The folder is loaded before the mode flag changes, and notifyDataSetChanged
					// redraws the list with the new rows.
					folders.MoveRoot(folders.getFolderName(position));
					folders.isFolders = false;
					folders.notifyDataSetChanged();
				}
			}
		}
	}

	//메인 전체 프레그먼트 DB 리스트	
	public static class Main_All_List extends Fragment {
		private static final String ARG_SECTION_NUMBER = "section_number";
		/**
		 * Built with the view, after MainActivity.onCreate has set context and musicCursor: a
		 * fragment restored on recreation is constructed before that.
		 */
		public mp3_list_db adapter_mp;
		
		public static Main_All_List newInstance(int sectionNumber) {
			Main_All_List fragment = new Main_All_List();
			Bundle args = new Bundle();args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			fragment.setArguments(args);return fragment;}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
			//해당 프레그먼트에 해당하는 음악 데이터 베이스 리스트(메인은 전체음악)
			View rootView = inflater.inflate(R.layout.fragment_main, container, false);
			// A new adapter over the shared musicCursor is built each time the view is created.
			adapter_mp = new mp3_list_db(MainActivity.context,musicCursor);
			ListView list = (ListView)rootView.findViewById(R.id.FileList);TextView version = (TextView)rootView.findViewById(R.id.textView1);version.setText(string_data.Ver_);
			Intent intent = new Intent(MainActivity.context, Player_Music.class);
			list.setAdapter(adapter_mp);list.setOnItemClickListener(new MusicItemClickListener(intent));return rootView;}

		class MusicItemClickListener implements AdapterView.OnItemClickListener {
			private final Intent playerIntent;
			MusicItemClickListener(Intent intent) {
				this.playerIntent = intent;
			}

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Uses the same start-then-bind order as Start_Service; binding again with the
				// same connection object does not replace IR.
				if(MainActivity.context.startService(playerIntent)!= null){
	    			MainActivity.context.bindService(playerIntent, serviceconnection , Context.BIND_AUTO_CREATE);  
	    			try {
						if(IR != null) IR.mp_id_db(adapter_mp.getMusicID(position),adapter_mp.getMusicTitle(position));
					} catch (RemoteException e) {
						e.printStackTrace();
					}
		        	Log.d("Main","Start Service");
				}
			}
		}
	}
	
	public static class Favorites_List extends Fragment {
		private static final String ARG_SECTION_NUMBER = "section_number";
		/**
		 * The initializer runs when the fragment is constructed and reads whatever static context
		 * and musicCursor are set at that moment.
		 */
		public mp3_list_db adapter_mp = new mp3_list_db(MainActivity.context,musicCursor);
		
		public static Main_All_List newInstance(int sectionNumber) {
			Main_All_List fragment = new Main_All_List();
			Bundle args = new Bundle();args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			fragment.setArguments(args);return fragment;}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_main, container, false);
			// Only the version text is filled; no adapter or click listener is set on this list.
			ListView list = (ListView)rootView.findViewById(R.id.FileList);TextView version = (TextView)rootView.findViewById(R.id.textView1);version.setText(string_data.Ver_);
			return rootView;}}



}
