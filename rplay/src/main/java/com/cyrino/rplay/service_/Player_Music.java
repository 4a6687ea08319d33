/*
 * Plays a list of MediaStore audio entries in a foreground service and draws a floating remote
 * control over other apps through WindowManager. A bound client sends ids and titles through
 * RemoteBinder.mp_id_db. That call resets the index and calls getMusic_URI, which wraps the index
 * and builds a content URI for playMusic. Each completed track advances the index, unless
 * but_click_Rand is 1, and the index wraps back to the start. The overlay switches between a
 * draggable single button and an expanded panel, with an optional equalizer panel; the touch
 * listeners share the drag origin, press timestamps and window params, and optimizePosition snaps
 * whichever window is shown to the screen edges. Two main-thread handlers run beside playback: one
 * scrolls long titles back and forth, the other turns held left/right buttons into repeated seeks.
 */
package com.cyrino.rplay.service_;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.PendingIntent.CanceledException;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Switch;
import android.widget.TextView;

import com.cyrino.rplay.MainActivity;
import com.cyrino.rplay.R;
import com.cyrino.rplay.data_.IRemoteService;
import com.cyrino.rplay.data_.Randum_List;
import com.cyrino.rplay.data_.String_Data;

import java.io.IOException;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class Player_Music extends Service
{
	/**
	 * Built in onCreate, and rebuilt in mp_id_db when null. onDestroy nulls it, and window_View
	 * and onStartCommand then call stopSelf.
	 */
	private Notification notification;
	
	public MediaPlayer mp;
	/**
	 * Reported to clients by playing_mp; set by playMusic and the tap handlers, cleared on pause,
	 * headset unplug and onDestroy.
	 */
	public boolean isPlaying = false;
	/**
	 * Stays null until mp_id_db first runs, so several paths test it for null to learn whether any
	 * list has been delivered.
	 */
	public ArrayList<String> music_id;
	/**
	 * Filled in the same mp_id_db call as music_id and read at the same index; its size is the
	 * usual test for whether a list is loaded.
	 */
	public ArrayList<String> music_title = new ArrayList<String>();
	/**
	 * Filled from RL only when but_click_Rand reaches 2 or a new list arrives while it is 2; every
	 * read picks these lists instead of the plain ones whenever but_click_Rand is 2.
	 */
	public ArrayList<String> music_rand_id = new ArrayList<String>();
	public ArrayList<String> music_rand_title = new ArrayList<String>();
	
	public Randum_List RL;
	/**
	 * Index into whichever list is active. Callers may leave it at -1 or at the list size, and
	 * getMusic_URI wraps it: with five entries, -1 becomes 4 and 5 becomes 0.
	 */
	public int Playing_Music_Count = 0;
	/** Entries that failed to play one after another; once every entry has failed, playMusic stops trying. */
	private int fail_count = 0;
	public Context context=Player_Music.this;
	
	/**
	 * Params for the collapsed button; mParams_itme_lay is for the expanded panel. Both use
	 * TOP|RIGHT gravity, so x counts leftward from the right edge.
	 */
	private WindowManager.LayoutParams mParams_itme;
	private WindowManager.LayoutParams mParams_itme_lay;
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mParams_eq_lay;
	
	private ImageButton main_item;
	private ImageView main_play;
	private ImageView main_right;
	private ImageView main_left;
	private ImageView main_end;
	private ImageView main_rand;
	private ImageView main_eq;
	private TextView main_title;
	
	private LinearLayout main_Expansion_View;
	private LinearLayout main_eq_lay;
	private View vs;
	private LayoutInflater li;
	
	
	/**
	 * Each flag tracks which window is attached: the expanded panel instead of the button, and the
	 * EQ panel. Every addView/removeView flips the matching flag, so a flag out of step would make
	 * removeView target a window that is not attached.
	 */
	private boolean Window_Expansion = false;
	private boolean EQ_Expansion = false;
	/**
	 * Set by MainHandler once a left/right press has lasted 300 ms, marking it as held; cleared on
	 * ACTION_UP.
	 */
	private boolean tuch_down_r = false;
	private boolean tuch_down_l = false;
	
	/**
	 * Largest x/y at which the shown window still fits on screen; -1 until setMaxPosition first
	 * runs.
	 */
	private int MAX_X = -1;
	private int MAX_Y = -1;
	/**
	 * Raw screen coordinates of the finger at ACTION_DOWN; PREV_X/PREV_Y hold the window position
	 * at that moment, so a move sets position from the finger's total offset.
	 */
	private float START_X;
	private float START_Y;
	private int PREV_X;
	private int PREV_Y;
	/**
	 * ACTION_DOWN times for play, left and right; 0 means no press is pending. A value still
	 * within sd.Click_Dely milliseconds at ACTION_UP counts as a tap.
	 */
	private long but_click_do = 0;
	private long but_click_l = 0;
	private long but_click_r = 0;
	/**
	 * Cycles 0, 1, 2, 0 on each rand click. At 1 a finished track plays again; at 2 the shuffled
	 * lists are read.
	 */
	private int but_click_Rand = 0;
	/**
	 * Milliseconds skipped per repeat while left or right is held.
	 */
	private int music_move_time = 5000;

	/**
	 * Horizontal title offset in pixels. Negative values count down a pause instead:
	 * TextScrollHandler raises it by one every 500 ms until it reaches 0.
	 */
	private int scroll_=1;
	/**
	 * false while the offset climbs, true while it falls back.
	 */
	private boolean scroll_direction=false;
	
	
	/**
	 * Band count for the equalizer UI; replaced by the real count each time EQ_ON runs.
	 */
	short bands=5;
	/**
	 * Besides scrolling titles, serves as a liveness flag: setMaxPosition and
	 * onConfigurationChanged stop the service when it is null, which onDestroy sets.
	 */
	Handler TextHandler=null;
	/**
	 * Band level limits in millibels from Equalizer.getBandLevelRange; the UI divides them by 100
	 * to show dB.
	 */
	short maxEQLevel;
	short minEQLevel;
	private Equalizer mEqualizer;
	private String_Data sd;
	private MusicIntentReceiver myReceiver;
	
	/**
	 * Builds the foreground notification that opens MainActivity, starts the title-scroll loop and
	 * listens for headset plugs. The overlay is not built here but in onStartCommand.
	 */
	@SuppressWarnings("deprecation")
	public void onCreate ()
	{
		super.onCreate();

		String str = getResources().getString(R.string.service_new);
		long when = System.currentTimeMillis();
		notification = new Notification(R.drawable.nf,str,when);

		Intent nfIntent = new Intent(Player_Music.this, MainActivity.class);
		PendingIntent pendingIntent =PendingIntent.getActivity(Player_Music.this, 0, nfIntent, 0);
		notification.setLatestEventInfo(getApplicationContext(),getResources().getString(R.string.service_title), getResources().getString(R.string.service_subtile), pendingIntent);


		// Notification id 1 is also used in mp_id_db, so that later call replaces this
		// notification.
		startForeground(1, notification);

		sd = new String_Data(context);

		// listen for headset plug events
		myReceiver = new MusicIntentReceiver();
		// The handler has to exist before the first message is posted; the first tick follows
		// after one second.
		getHandler();
		TextHandler.sendEmptyMessageDelayed(0, 1000);
		IntentFilter receiverFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
		registerReceiver(myReceiver, receiverFilter);
		
	}
	
	/**
	 * Rebuilds the overlay from scratch: a new MediaPlayer, the stored control size, the collapsed
	 * button and the expanded panel with its listeners; only the button is attached. Called from
	 * onStartCommand, from mp_id_db when no overlay exists, and from taps made while no list is
	 * loaded.
	 */
	public void window_View()
	{
		if(notification == null)
		{
			stopSelf();
		}
		if(mp != null)mp.release(); // the player it replaces is released first.
		mp = new MediaPlayer();
		
		// 설정값을 쉐어드에 저장해놓는다.
		if(getSharedPreferences("PREFERENCE", MODE_PRIVATE).getBoolean("firstrun", true))
		{
			// The first run stores 70 as the control size and clears firstrun; later runs read the
			// stored size, with 50 if the key is missing.
			getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putInt(sd.Remote_control[0], 70).commit();
			sd.Remote_control_Size=70;
			getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("firstrun", false).commit();
		}
		else
		{
			sd.Remote_control_Size=getSharedPreferences("PREFERENCE", MODE_PRIVATE).getInt(sd.Remote_control[0], 50);
		}
		
		// An expanded panel is collapsed first, so the old button is the attached window and the
		// removal below succeeds.
		if(Window_Expansion)Window_Expansion();
		
    	li = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
    	
		// A button from an earlier call is still attached: it is removed and the index reset to 0,
		// so only the new button stays on screen.
		if(main_item != null)
		{
			Log.d("Service","new main");
			mp.release();
			mp = new MediaPlayer();
			Window_Expansion=false;
			mWindowManager.removeView(main_item);
			Playing_Music_Count=0;
		}
		
		main_item = new ImageButton(this);
		
		main_item.setBackgroundResource(R.drawable.button_pause);

		main_item.setOnTouchListener(Unexpansion_Touch_Listener);
		main_Expansion_View = (LinearLayout)li.inflate(R.layout.remote_control, null);

		
		main_play = (ImageView)main_Expansion_View.findViewById(R.id.rc_play);
		main_play.setBackgroundResource(R.drawable.button_pause);
		main_left = (ImageView)main_Expansion_View.findViewById(R.id.rc_left);
		main_right = (ImageView)main_Expansion_View.findViewById(R.id.rc_right);
		main_end = (ImageView)main_Expansion_View.findViewById(R.id.rc_end);
		main_rand = (ImageView)main_Expansion_View.findViewById(R.id.rc_rand);
		main_eq = (ImageView)main_Expansion_View.findViewById(R.id.rc_eq);

		main_play.setOnTouchListener(Expansion_Touch_Listener);
		main_left.setOnTouchListener(Expansion_Touch_Listener);
		main_right.setOnTouchListener(Expansion_Touch_Listener);

		main_end.setOnClickListener(Click_Event);
		main_rand.setOnClickListener(Click_Event);
		main_eq.setOnClickListener(Click_Event);
		
		main_title = (TextView) main_Expansion_View.findViewById(R.id.rc_title);
		main_title.setMaxLines(200);
		main_title.setVerticalScrollBarEnabled(false);
		main_title.setHorizontalScrollBarEnabled(false);
		main_title.setSingleLine();
		main_title.setText(getResources().getString(R.string.title));
		main_title.setMovementMethod(new ScrollingMovementMethod());
		
		vs = main_Expansion_View.findViewById(R.id.view);
		vs.setOnClickListener(Click_Event);

		// The button window is square in width but 20 px taller than the stored size; TYPE_PHONE
		// with FLAG_NOT_FOCUSABLE floats it over other apps without taking key input.
		mParams_itme = new WindowManager.LayoutParams(sd.Remote_control_Size, sd.Remote_control_Size+20, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		mParams_itme.gravity = Gravity.TOP|Gravity.RIGHT; 
		
		mParams_itme_lay = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		mParams_itme_lay.gravity = Gravity.TOP|Gravity.RIGHT; 

		mWindowManager = (WindowManager)getSystemService(WINDOW_SERVICE);
		mWindowManager.addView(main_item, mParams_itme);
		
		Log.v("Service", "Making Service View"); 
		
		setMaxPosition();
	}
	
	/**
	 * Swaps the collapsed button and the expanded panel, copying the position across so the new
	 * window appears where the old one was. Collapsing also takes down an open EQ panel. The
	 * bounds are then recomputed for whichever window is now shown.
	 */
	public void Window_Expansion()
	{
		if(Window_Expansion)
		{
			mParams_itme.x = mParams_itme_lay.x;
			mParams_itme.y = mParams_itme_lay.y;
			mWindowManager.removeView(main_Expansion_View);
			mWindowManager.addView(main_item, mParams_itme);
			if(EQ_Expansion)
			{
				mWindowManager.removeView(main_eq_lay);
				EQ_Expansion=!EQ_Expansion;
			}
			Window_Expansion=false;

		}
		else
		{
			mParams_itme_lay.x = mParams_itme.x;
			mParams_itme_lay.y = mParams_itme.y;
			mWindowManager.removeView(main_item);
			main_Expansion_View.setOnTouchListener(Expansion_Touch_Listener);
			mWindowManager.addView(main_Expansion_View, mParams_itme_lay);
			Window_Expansion=true;
		}
		setMaxPosition();
	}
	
	/**
	 * rc_end stops the whole service, rc_eq toggles the EQ panel and repositions, and rc_rand
	 * advances but_click_Rand through its three states with a new icon for each.
	 */
	private OnClickListener Click_Event = new OnClickListener ()
	{
		@Override
		public void onClick(View btn_id) {
			switch(btn_id.getId()){
			case R.id.rc_end:
				Stop_Service();
				break;
			case R.id.rc_eq:
					open_eq();
					optimizePosition();
				break;
			case R.id.rc_rand:
				switch(but_click_Rand){
				case 0:
					main_rand.setImageResource(R.drawable.button_rotate_cw);
					
					but_click_Rand++;
					break;
				case 1:
					main_rand.setImageResource(R.drawable.button_shuffle);
					// On entering state 2 RL is built from the plain lists and the current index,
					// and the shuffled lists are taken from it.
					RL = new Randum_List(music_id, music_title, Playing_Music_Count);
					music_rand_id = RL.getListId();
					music_rand_title = RL.getListTitle();
					but_click_Rand++;
					break;
				case 2:
					main_rand.setImageResource(R.drawable.button_synchronize);
					// Leaving state 2 empties the shuffled lists; the next entry into state 2
					// builds them again.
					music_rand_title.clear();
					music_rand_id.clear();
					but_click_Rand = 0;
					break;
				}
				
				break;
			}
		}
	};
	
	/**
	 * Toggles the EQ panel. Each opening builds a new panel and its bars from stored preferences,
	 * and closing discards it, so no bar state survives between openings.
	 */
	public void open_eq()
	{
		if(!EQ_Expansion)
		{
			main_eq_lay = new LinearLayout(this);
			main_eq_lay.setOrientation(LinearLayout.VERTICAL);
			
			main_eq_lay.setBackgroundColor(Color.BLUE);
			mParams_eq_lay = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
			mParams_eq_lay.gravity = Gravity.CENTER; 
			mWindowManager.addView(main_eq_lay, mParams_eq_lay);

			setupEqualizerFxAndUI();
			
			EQ_Expansion=!EQ_Expansion;
		}
		else
		{
			mWindowManager.removeView(main_eq_lay);
			EQ_Expansion=!EQ_Expansion;
		}
		
	}
	
	/**
	 * The limits are the display size minus the size of the window now shown; with a 1080 px wide
	 * display and a 70 px button, MAX_X is 1010.
	 */
	private void setMaxPosition()
	{
		if(TextHandler!=null)
		{
			DisplayMetrics metrics = new DisplayMetrics();
			mWindowManager.getDefaultDisplay().getMetrics(metrics);
			if(!Window_Expansion){
				MAX_X = metrics.widthPixels - main_item.getWidth();
				MAX_Y = metrics.heightPixels - main_item.getHeight();
			}
			else
			{
				MAX_X = metrics.widthPixels - main_Expansion_View.getWidth();
				MAX_Y = metrics.heightPixels - main_Expansion_View.getHeight();
			}
		}
		else
		{
			stopSelf();
		}
	}
	
	/**
	 * Snaps the shown window to an edge when it comes within 70 px. For example, with MAX_X 1010,
	 * x 960 is past 940 and becomes 1010, and x 50 becomes 0. An open EQ panel pins the expanded
	 * panel to x 0, y 0, the top-right corner. The new params are then pushed to the window
	 * manager.
	 */
	private void optimizePosition()
	{
		if(Window_Expansion)
		{
			setMaxPosition();
			if(mParams_itme_lay.x > MAX_X-70){ 
				mParams_itme_lay.x = MAX_X; 
			}
			if(mParams_itme_lay.y > MAX_Y-70){ 
				mParams_itme_lay.y = MAX_Y; 
			}

			
			
			if(EQ_Expansion){
				mParams_itme_lay.x = 0;
				mParams_itme_lay.y = 0;
			}else{
				if(mParams_itme_lay.x < 70){ 
					mParams_itme_lay.x = 0; 
				}
				if(mParams_itme_lay.y < 70){ 
					mParams_itme_lay.y = 0; 
				}
			}
			
		}else{
			
			
			if(mParams_itme.x > MAX_X-70){
				mParams_itme.x = MAX_X;
				
			}
			
			if(mParams_itme.x < 70){
				mParams_itme.x = 0;
				
			}
			if(mParams_itme.y < 70){
				mParams_itme.y = 0;
				
			}
			if(mParams_itme.y > MAX_Y-70){
				mParams_itme.y = MAX_Y;
			}
			
		}
		if(Window_Expansion){
			mWindowManager.updateViewLayout(main_Expansion_View, mParams_itme_lay);
		}else{
			mWindowManager.updateViewLayout(main_item, mParams_itme);
		}
		// While expanded with more than one title, the title is refreshed from the active list,
		// and the max line count is set to the title's length.
		if(Window_Expansion&&music_title.size()>1){
			main_title.setText(but_click_Rand==2?music_rand_title.get(Playing_Music_Count):music_title.get(Playing_Music_Count));
			main_title.setMaxLines(but_click_Rand==2?music_rand_title.get(Playing_Music_Count).length():music_title.get(Playing_Music_Count).length());
		}
	}
	
	/**
	 * Both orientations re-measure and re-snap, because the display width and height change.
	 */
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if(TextHandler!=null)
		{
			Log.v("Service", "replace View");
			if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				setMaxPosition();
				optimizePosition();
			}
			else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				setMaxPosition();
				optimizePosition();
			}
		}
		else
		{
			stopSelf();
		}
	}
	
	/**
	 * Shared by the play, left and right views and by the expanded panel itself. ACTION_DOWN
	 * stamps the touched button's time and zeroes the other two, so only one press is pending at a
	 * time. ACTION_MOVE drags the panel while a play press is pending. ACTION_UP turns the stamps
	 * into taps or panel collapses.
	 */
	private OnTouchListener Expansion_Touch_Listener = new OnTouchListener()
		{
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				switch (event.getAction()) 
				{
					case MotionEvent.ACTION_DOWN:
						switch(v.getId())
						{
							case R.id.rc_right:
								main_right.setImageResource(R.drawable.button_end);
								but_click_r = System.currentTimeMillis();
								but_click_l = 0;
								but_click_do = 0;
								// Starts MainHandler polling; after 300 ms the press becomes a
								// hold and repeated seeking begins.
								handler.sendEmptyMessage(0);
								break;
							case R.id.rc_left:
								but_click_l = System.currentTimeMillis();
								but_click_r = 0;
								but_click_do = 0;
								main_left.setImageResource(R.drawable.button_begin);
								handler.sendEmptyMessage(0);
								break;
							// A play press also records the drag origin, since dragging the panel
							// starts from this button.
							case R.id.rc_play:
								but_click_do = System.currentTimeMillis();
								START_X = event.getRawX();
								START_Y = event.getRawY();
								PREV_X = mParams_itme_lay.x;
								PREV_Y = mParams_itme_lay.y;
								but_click_r = 0;
								but_click_l = 0;
								
								if(music_title.size()>0)
								{
									if(mp.isPlaying())
									{
										main_play.setBackgroundResource(R.drawable.button_play);
									}
									else
									{
										main_play.setBackgroundResource(R.drawable.button_pause);
									}
								}
								else
								{
									main_play.setBackgroundResource(R.drawable.button_play);
								}
								break;
						
						}
						break;
						
					case MotionEvent.ACTION_MOVE:
						if(but_click_do != 0) {
							int x = (int)(event.getRawX() - START_X);
							int y = (int)(event.getRawY() - START_Y);
							
							// With right gravity, moving the finger right lowers x; PREV_X 200 and
							// a 30 px rightward move give 170.
							mParams_itme_lay.x = PREV_X - x;
							mParams_itme_lay.y = PREV_Y + y;
							optimizePosition();
						}
						
						break;
				case MotionEvent.ACTION_UP:
					PREV_X = 0;
					PREV_Y = 0;

					// short tap on play: toggle playback
					if(but_click_do > (System.currentTimeMillis()-sd.Click_Dely)&&but_click_do != 0)
					{
						// No list is loaded: MainActivity is opened through a PendingIntent and
						// the overlay rebuilt.
						if(music_title.size()<1){
							Intent i = new Intent(context, MainActivity.class);
							PendingIntent pendingIntent =PendingIntent.getActivity(context, 0, i, 0);
							try {
								pendingIntent.send();
							} 
							catch (CanceledException e)
							{
								e.printStackTrace();
							}
							window_View();
							but_click_do=0;
						}
						else if(mp.isPlaying())
						{
							isPlaying=false;
							mp.pause();
							main_item.setBackgroundResource(R.drawable.button_pause);
							main_play.setBackgroundResource(R.drawable.button_pause);
						}
						else
						{
							isPlaying=true;
							mp.start();
							main_item.setBackgroundResource(R.drawable.button_play);	
							main_play.setBackgroundResource(R.drawable.button_play);
						}
						if(Window_Expansion){
							main_title.setText(but_click_Rand==2?music_rand_title.get(Playing_Music_Count):music_title.get(Playing_Music_Count));
							main_title.setMaxLines(but_click_Rand==2?music_rand_title.get(Playing_Music_Count).length():music_title.get(Playing_Music_Count).length());
						}
						but_click_do=0;
						optimizePosition();
					}
					else if(but_click_do != 0)
					{
						int x = (int)event.getRawX();
						int y = (int)event.getRawY(); 
						if(START_X-10 <= x && x <= START_X+10 && START_Y-10 <= y && y <= START_Y+10)
						{
							Window_Expansion();
							setMaxPosition();
							optimizePosition();
						}
						but_click_do=0;
					}
					
					// short tap on left: restart or previous track
					if(but_click_l > (System.currentTimeMillis()-sd.Click_Dely)&&but_click_l != 0)
					{
						if(music_title.size()<1){
							Intent i = new Intent(context, MainActivity.class);
							PendingIntent pendingIntent =PendingIntent.getActivity(context, 0, i, 0);
							try {
								pendingIntent.send();
								window_View();
							} 
							catch (CanceledException e)
							{
								e.printStackTrace();
							}
							but_click_l=0;
							
						}
						else
						{
							// Past 2000 ms into the track, left restarts it; otherwise the index
							// drops by one, and getMusic_URI turns -1 into the last entry.
							if(mp.getCurrentPosition()>2000)
							{
								getMusic_URI();
							}
							else
							{
								Playing_Music_Count--;
								getMusic_URI();
							}
						}
					}
					
					// short tap on right: next track
					if(but_click_r > (System.currentTimeMillis()-sd.Click_Dely)&&but_click_r != 0)
					{
							if(music_title.size()<1)
							{
								Intent i = new Intent(context, MainActivity.class);
								PendingIntent pendingIntent =PendingIntent.getActivity(context, 0, i, 0);
								try {
									pendingIntent.send();
									window_View();
								} 
								catch (CanceledException e)
								{
									e.printStackTrace();
								}
								but_click_r=0;
								
							}
							else
							{
								// The index may reach the list size here; getMusic_URI wraps it to
								// 0.
								Playing_Music_Count++;
								getMusic_URI();
							}
					}
					
					// Clearing every stamp and hold flag makes the next MainHandler message find
					// nothing pending, which ends its polling loop.
					but_click_l=0;
					but_click_r=0;
					but_click_do=0;
					START_X=0;
					START_Y=0;

					main_right.setImageResource(R.drawable.button_ff);
					main_left.setImageResource(R.drawable.button_rew);
					
					if(music_title.size()>0)
					{
						if(mp.isPlaying())
						{
							main_play.setBackgroundResource(R.drawable.button_play);
						}
						else
						{
							main_play.setBackgroundResource(R.drawable.button_pause);
						}
					}
					else
					{
						main_play.setBackgroundResource(R.drawable.button_play);
					}
					
					if(tuch_down_l||tuch_down_r){tuch_down_l=false;tuch_down_r=false;};
					optimizePosition();
					break;
				}
				// Returning false lets the views still run their own touch handling, such as click
				// listeners.
				return false;
			}};
	/**
	 * Makes sure a player and an overlay exist; a new overlay also restarts the title scroll with
	 * its opening pause.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(notification == null)
		{
			stopSelf();
		}
		
		if(mp == null)
		{
			mp = new MediaPlayer();
		}
		
		if(main_item == null)
		{
			window_View();
			reset_time();
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Creates the scroll handler only when none exists, so repeated calls keep a single loop.
	 */
	void getHandler()
	{
		if(TextHandler==null)
		{
			TextHandler = new TextScrollHandler();
		}
	}
	
	// scrolls long titles back and forth
	private class TextScrollHandler extends Handler
	{
		/**
		 * Each tick either counts down the pause (every 500 ms) or moves the title 1 px (every 100
		 * ms), turning back at the view's width. The offset only moves the view while expanded,
		 * with a title longer than 20 characters. When the offset falls below 0 it is raised back
		 * to 0 and climbs again after 500 ms. With a 300 px wide view, one sweep takes about 30 s.
		 */
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if(scroll_<0)
			{
				scroll_++;
				scroll_direction=false;
				TextHandler.sendEmptyMessageDelayed(0, 500);
			}
			else
			{
				if(music_title.size() > 0 && Window_Expansion == true && music_title.get(Playing_Music_Count).length() > 20 && scroll_ <= main_title.getWidth())
				{
					main_title.scrollTo(scroll_, 0);
					if(scroll_ == main_title.getWidth())
					{
						scroll_direction=true;
					}
				}
				// An offset that ran past the width while nothing scrolled (the control collapsed)
				// turns back too, so the title scrolls once the control is expanded.
				if(scroll_ > main_title.getWidth())
				{
					scroll_direction=true;
				}
				if(!scroll_direction)
					scroll_++;
				else
					scroll_--;
				TextHandler.sendEmptyMessageDelayed(0, 100);
			}
		}
	}
	
	/**
	 * A start value of -15 gives 15 pause ticks of 500 ms after the first 1 s delay, about 8.5 s
	 * before scrolling. The old handler's messages are dropped and a new handler made, so exactly
	 * one loop runs afterward.
	 */
	void reset_time()
	{
		
		scroll_=-15;
		scroll_direction=false;
		main_title.setSingleLine();
		if(TextHandler!=null)
		{
			TextHandler.removeMessages(0);
			TextHandler=null;
		}
		getHandler();
		TextHandler.sendEmptyMessageDelayed(0, 1000);
	}
	
	
	/**
	 * Removes whichever overlay windows the flags say are attached, ignoring any exception from
	 * the window manager. Releases the player and equalizer, unregisters the headset receiver and
	 * leaves foreground. Nulls notification, TextHandler and main_item, which other methods test
	 * to stop the service or rebuild the overlay.
	 */
	public void onDestroy()
	{	
		Log.v("Service", "Stop Service");
		isPlaying=false;
		if(mWindowManager != null) {
			try {
	    		if(Window_Expansion) 
	    		{
	    			mWindowManager.removeView(main_Expansion_View);
					if(EQ_Expansion)
					{
						mWindowManager.removeView(main_eq_lay);
						EQ_Expansion=!EQ_Expansion;
					}
					Window_Expansion=false;
	    		}
	        	else mWindowManager.removeView(main_item);
	    		
	    	} catch(Exception e) {
	    		
	    	}
	   	}
		
		Log.d("Service", "Destory Service");
		if(mp != null) 
     	{
     		mp.reset();
     		mp.release();
     		mp = null;
     	}
		if(mEqualizer != null)mEqualizer.release();
		
		main_item = null;
		
		
		if(myReceiver!=null)
			unregisterReceiver(myReceiver);
		
		stopForeground(true);
		if(TextHandler!=null)
			TextHandler.removeMessages(0);
		
		notification = null;
		TextHandler = null;
		myReceiver=null;
		super.onDestroy();
	}
	
	public void Stop_Service()
	{
		onDestroy(); // takes the overlay down and releases the player at once.
		stopSelf(); // the system then stops the service as soon as no client is bound.
	}
	
	/**
	 * The same binder instance is returned to every client.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return mBulder;
	}
	
	IRemoteService.Stub mBulder = new RemoteBinder();
	
	class RemoteBinder extends IRemoteService.Stub
	{
		@Override
		public boolean playing_mp() throws RemoteException {
			return isPlaying;
		}

		@Override
		public int playing_mp_position() throws RemoteException {
			return Playing_Music_Count;
		}

		@SuppressWarnings("deprecation")
		@Override
		public void mp_id_db(String ids, String titles) throws RemoteException {
			Playing_Music_Count=0;
			if(music_id == null){music_id = new ArrayList<String>();}
			else {music_id.clear();}
			for(String id : ids.split(","))
			{
				music_id.add(id);
			}
			
			music_title.clear();
			for(String title : titles.split("/"))
			{
				music_title.add(title);
			}	

				
			if(but_click_Rand==2)
			{
					RL = new Randum_List(music_id, music_title, Playing_Music_Count);
					music_rand_id = RL.getListId();
					music_rand_title = RL.getListTitle();			
			}
			
			if(main_item == null)
			{
				window_View();
			}
			if(notification==null)
			{
				String str = getResources().getString(R.string.service_new);
				long when = System.currentTimeMillis();
				notification = new Notification(R.drawable.nf,str,when);

				Intent nfIntent = null;
				
				try
				{
					// While playing, the notification opens the activity loaded by name; otherwise
					// MainActivity. A failed class lookup is rethrown as NoClassDefFoundError.
					if(isPlaying)nfIntent = new Intent(context, Class.forName("com.cyrino.rplay.PlayActivity"));
					else nfIntent = new Intent(context, MainActivity.class);
				}
				catch (ClassNotFoundException e)
				{
					throw new NoClassDefFoundError(e.getMessage());
				}
				PendingIntent pendingIntent =PendingIntent.getActivity(context, 0, nfIntent, 0);
				notification.setLatestEventInfo(getApplicationContext(),getResources().getString(R.string.service_title), getResources().getString(R.string.service_subtile), pendingIntent);
			}
				startForeground(1, notification);
			getMusic_URI();
		}

		@Override
		public void setSeekBarTime(int time) throws RemoteException {
			// Jumps to the given millisecond position and always leaves the player running, even
			// if it was paused.
			mp.pause();
	        mp.seekTo(time);
	        mp.start();
	        isPlaying=true;
		}

		@Override
		public int[] getSeekBarTime() throws RemoteException {
			// Index 0 holds the current position and index 1 the duration, both in milliseconds.
			int[] time =new int[2];
			time[1]=mp.getDuration();
			time[0]=mp.getCurrentPosition();
			return time;
		}

		@Override
		public boolean Back_Prosses() throws RemoteException {
			// True only when the call closed an open EQ panel, so the caller can tell whether back
			// was handled here.
			boolean consumed=false;
			if(EQ_Expansion)
			{
				open_eq();
				optimizePosition();
				consumed=true;
			}
			return consumed;
		}

		@Override
		public void Remote_Control_Size(int Size) throws RemoteException {
			// Width and height both become Size and take effect when optimizePosition pushes the
			// params; the stored preference is not changed here.
			mParams_itme.width = Size;
			mParams_itme.height = Size;
			optimizePosition();
			
		}

		@Override
		public void Remote_Control_Title_Size(int Size) throws RemoteException {
			main_title.setTextSize(Size);
		}

		@Override
		public void Remote_Control_All_Size(int width, int height) throws RemoteException {
		}

		@Override
		public int Remote_Control_Get_All_Size() throws RemoteException {
			// Returns the height field of the expanded panel's params.
			return mParams_itme_lay.height;
		}

		@Override
		public int Remote_Control_Get_Play_Size() throws RemoteException {
			return mParams_itme.width;
		}

		@Override
		public int Remote_Control_Get_Title_Size() throws RemoteException {
			return 0;
		}
	}
	
	
	/**
	 * Wraps the index at both ends, then builds the track URI by appending the active list's id to
	 * the external audio content URI; id 42 gives that URI plus "/42". If building or playing
	 * throws, the index moves one step forward, wrapping at the end, and one more attempt is made.
	 */
	public void getMusic_URI()
	{
		Log.d("Services","??"+music_id.size()+"///"+Playing_Music_Count);
		if(music_id != null)
		{
			if(Playing_Music_Count == -1)
			{
				Playing_Music_Count = music_id.size() - 1;
			}
			if(Playing_Music_Count == music_id.size())
			{
				Playing_Music_Count = 0;
			}
			Log.d("Services","??"+music_id.size()+"///"+Playing_Music_Count);
			try 
			{
				/*파일에 따른 URI값 겟겟*/
				Uri music = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,""+(but_click_Rand==2?music_rand_id.get(Playing_Music_Count):music_id.get(Playing_Music_Count)));
				Log.d("Uri",(but_click_Rand==2?music_rand_id.get(Playing_Music_Count):music_id.get(Playing_Music_Count)) + "/" + music);
				/*뮤직파일 너어애휴*/
				playMusic(music);
			} 
			catch (Exception e)
			{
				Playing_Music_Count++;
				if(Playing_Music_Count == music_id.size())
				{
					Playing_Music_Count = 0;
				}
				Log.d("size",music_rand_id.size()+"/"+music_id.size());
				Uri music = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,""+(but_click_Rand==2?music_rand_id.get(Playing_Music_Count):music_id.get(Playing_Music_Count)));
				Log.d("Uri",(but_click_Rand==2?music_rand_id.get(Playing_Music_Count):music_id.get(Playing_Music_Count)) + "/" + music);
				/*뮤직파일 너어애휴*/
				playMusic(music);
			}
		}
	}
	
	//뮤직 실행
	public void playMusic(Uri music)
	{
		// MediaPlayer accepts a data source only after reset puts it back in the idle state, and
		// prepare loads it synchronously before start. An open EQ panel is taken down on every
		// track change. After starting, the title is refreshed, the fail counter cleared, and a
		// new equalizer bound to this session. The scroll is restarted and the completion listener
		// attached again.
		try
		{
			mp.reset();
			mp.setDataSource(this, music);
			if(EQ_Expansion)
			{
				mWindowManager.removeView(main_eq_lay);
				EQ_Expansion=!EQ_Expansion;
			}
			mp.prepare();
			mp.start();
			Log.d("Music",""+Playing_Music_Count);
			main_title.setText(but_click_Rand==2?music_rand_title.get(Playing_Music_Count):music_title.get(Playing_Music_Count));
			main_item.setBackgroundResource(R.drawable.button_play);
			main_play.setBackgroundResource(R.drawable.button_play);
			isPlaying=true;
			fail_count=0;
			EQ_ON();
			main_title.scrollTo(0, 0);
			reset_time();
			optimizePosition();
			mp.setOnCompletionListener(new TrackCompletionListener());
		}
		catch (IOException e)
		{
			// If the source cannot be set or prepared, the player moves on to the next track, until
			// every entry has failed once; then nothing plays.
			if(++fail_count < music_id.size())
			{
				Playing_Music_Count++;
				getMusic_URI();
			}
			else
			{
				fail_count=0;
				isPlaying=false;
			}
		}
	}
	
	class TrackCompletionListener implements OnCompletionListener
	{
		/**
		 * While but_click_Rand is 1 the index is left unchanged, so the same entry starts again.
		 */
		@Override  
		public void onCompletion(MediaPlayer mp)
		{
			// 오디오 완료시 처리  
			if(but_click_Rand != 1) Playing_Music_Count++;
				Log.d("End Music", ""+Playing_Music_Count);
			getMusic_URI();
		}  
	}

	private class MusicIntentReceiver extends BroadcastReceiver
	{
	    @Override
	    public void onReceive(Context ctx, Intent intent)
	    {
	        // ACTION_HEADSET_PLUG carries state 0 when unplugged and 1 when plugged. Unplugging
	        // pauses a loaded, playing list; plugging in does not resume.
	        if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
	            int state = intent.getIntExtra("state", -1);
	            switch (state) {
	                case 0:
	                	if(music_id!=null&&mp.isPlaying())
		                {
		                	mp.pause();
		                	isPlaying=false;
			            	main_item.setBackgroundResource(R.drawable.button_pause);
							main_play.setBackgroundResource(R.drawable.button_pause);
			            }
	                break;
	                    
	                case 1:
	                     Log.d("헤드셋", "Headset is plugged");
	                break;
	                default:
	                    Log.d("헤드셋", "I have no idea what the headset state is");
	            }
	        }
	    }
	}
	/**
	 * Drives the collapsed button, which always consumes its touches. ACTION_DOWN records the
	 * origin, and ACTION_MOVE always drags. On ACTION_UP, a release within 100 ms counts as a tap
	 * and toggles playback, or opens MainActivity when no list is loaded. A slower release within
	 * 10 px of the origin expands the panel, once a list has been delivered.
	 */
	private View.OnTouchListener Unexpansion_Touch_Listener = new OnTouchListener ()
	{
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) 
		{
			switch (event.getAction()) 
			{
			case MotionEvent.ACTION_DOWN:
				but_click_do = System.currentTimeMillis();
				START_X = event.getRawX();
				START_Y = event.getRawY();
				PREV_X = mParams_itme.x;
				PREV_Y = mParams_itme.y;
				optimizePosition();
				break;
				
			case MotionEvent.ACTION_MOVE:

					int x = (int)(event.getRawX() - START_X);
					int y = (int)(event.getRawY() - START_Y);
					mParams_itme.x = PREV_X - x;
					mParams_itme.y = PREV_Y + y;
					optimizePosition();
				
				break;
			case MotionEvent.ACTION_UP:
				PREV_X = 0;
				PREV_Y = 0;
				
				
				optimizePosition();
				// This button uses a fixed 100 ms tap window instead of sd.Click_Dely.
				if(but_click_do > (System.currentTimeMillis()-100))
				{
					if(music_title.size()<1)
					{
						Intent i = new Intent(context, MainActivity.class);
						PendingIntent pendingIntent =PendingIntent.getActivity(context, 0, i, 0);
						try {
							pendingIntent.send();
						} 
						catch (CanceledException e)
						{
							e.printStackTrace();
						}
						window_View();
					}
					else
					{
						if(mp.isPlaying())
						{
							isPlaying=false;
							mp.pause();
							main_item.setBackgroundResource(R.drawable.button_pause);
						}
						else
						{
							isPlaying=true;
							mp.start();
							main_item.setBackgroundResource(R.drawable.button_play);
						}
						if(Window_Expansion){
							main_title.setText(but_click_Rand==2?music_rand_title.get(Playing_Music_Count):music_title.get(Playing_Music_Count));
							main_title.setMaxLines(but_click_Rand==2?music_rand_title.get(Playing_Music_Count).length():music_title.get(Playing_Music_Count).length());
						}
						optimizePosition();
					}
				}
				else
				{
					
					x = (int)event.getRawX();
					y = (int)event.getRawY(); 
					if(START_X-10 <= x && x <= START_X+10 && START_Y-10 <= y && y <= START_Y+10&&music_id!=null)
					{
						Window_Expansion();
						setMaxPosition();
						optimizePosition();
					}
					break;
				}
				break;
			}
			return true;
		}
	};
	/**
	 * Polls every 300 ms to turn a left/right press into a hold. A held right seeks ahead
	 * music_move_time every 500 ms; a held left seeks back the same step. If the left hold finds
	 * the track within its first 100 ms, it goes to the previous entry and ends the hold. Both
	 * flags set at once cancel each other, and an empty list stops the loop.
	 */
	final Handler handler = new MainHandler();

	// handles long presses on the left/right buttons (seek, previous track)
	class MainHandler extends Handler
	{
		public void handleMessage(Message msg)
		{
			if(music_id==null||music_id.size() < 1) return;
			if(tuch_down_l&&tuch_down_r)
			{
				tuch_down_l=false;
				tuch_down_r=false;
	     	}
			else
			{
				if(tuch_down_r)
					{
						if(isPlaying){
							mp.pause();
						}
						// For example, position 12000 ms becomes 17000 ms; the player is paused
						// around the seek only while playing.
						mp.seekTo(mp.getCurrentPosition() + music_move_time);
						if(isPlaying){
							mp.start();
						}
						handler.sendEmptyMessageDelayed(0, 500);
					}
					else if(tuch_down_l)
					{
						if(mp.getCurrentPosition() < 100)
						{
							Log.d("Service","clear 940");
							Playing_Music_Count--;
							if(Playing_Music_Count == -1)
							{
								Playing_Music_Count = music_id.size() - 1;
							}
							getMusic_URI();
							tuch_down_l=false;
						}
						else
						{
							if(isPlaying){
								mp.pause();
							}
							mp.seekTo(mp.getCurrentPosition() - music_move_time);
							if(isPlaying){
								mp.start();
							}
							handler.sendEmptyMessageDelayed(0, 500);
						}
					}
					else
					{
						if(but_click_l != 0)
						{
							if(but_click_l<=System.currentTimeMillis()-300)
							{ 
								tuch_down_l=true;
								but_click_l=0;
							}
							handler.sendEmptyMessageDelayed(0, 300);
						}
						else if(but_click_r != 0)
						{
							if(but_click_r<=System.currentTimeMillis()-300)
							{	
								tuch_down_r=true;
								but_click_r=0;
							}
							handler.sendEmptyMessageDelayed(0, 300);
						}
					}
			}
			
		}
	}
	
	private class EqSeekListener implements OnSeekBarChangeListener
	{
		/**
		 * Band index whose level this bar controls; it also forms the preference key sd.EQ+band.
		 */
		private final short band;

	    EqSeekListener(short band) 
	    {
	        this.band = band;
	    }

	    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
	    {
	        // Each move applies the level at once and stores the progress; the release repeats
	        // both with the final value.
	        EQ_Change(band, progress);
	        getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putInt(sd.EQ+band, progress).commit();
	    }

	    public void onStartTrackingTouch(SeekBar seekBar) 
	    {
	    }

	    public void onStopTrackingTouch(SeekBar seekBar)
	    {
	    	EQ_Change(band, seekBar.getProgress());
	        getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putInt(sd.EQ+band, seekBar.getProgress()).commit();
	    }
	}
	
	private class EqSwitchListener implements OnCheckedChangeListener
	{

		@Override
		public void onCheckedChanged(CompoundButton sw, boolean isChecked)
		{
			// EQ_ON runs before the new value is stored, so it enables the equalizer from the old
			// value; the setEnabled below then applies the new one.
			EQ_ON();
			getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("EQ ON", isChecked).commit();
			mEqualizer.setEnabled(isChecked);
		}
		
	}
	
	/**
	 * Adds a header, the on/off switch and, for each band, a frequency label above a row of min
	 * dB, seek bar and max dB. Widths come from MAX_X, so setMaxPosition must have run. The bar
	 * range is maxEQLevel minus minEQLevel; for levels -1500 to 1500 mB the bar runs 0 to 3000.
	 */
	private void setupEqualizerFxAndUI() {
		
		TextView eqTextView = new TextView(context);
        eqTextView.setText("Equalizer:");
        main_eq_lay.addView(eqTextView);
        
		Switch sw = new Switch(context);
		sw.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		sw.setChecked(getSharedPreferences("PREFERENCE", MODE_PRIVATE).getBoolean("EQ ON", true));
		sw.setOnCheckedChangeListener(new EqSwitchListener());
		main_eq_lay.addView(sw);
		
        for (short i = 0; i < bands; i++) 
        {
            final short band = i;

            TextView freqTextView = new TextView(context);
            freqTextView.setLayoutParams(new ViewGroup.LayoutParams(MAX_X-100,ViewGroup.LayoutParams.WRAP_CONTENT));
            freqTextView.setGravity(Gravity.CENTER_HORIZONTAL);
            // getCenterFreq returns milliHertz, so 60000 is shown as "60 Hz".
            freqTextView.setText((mEqualizer.getCenterFreq(band) / 1000) + " Hz");
            main_eq_lay.addView(freqTextView);

            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);

            TextView minDbTextView = new TextView(this);
            minDbTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            minDbTextView.setText((minEQLevel / 100) + " dB");

            TextView maxDbTextView = new TextView(this);
            maxDbTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            maxDbTextView.setText((maxEQLevel / 100) + " dB");
            
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(MAX_X-90,ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;

            SeekBar bar = new SeekBar(this);
            bar.setLayoutParams(layoutParams);
            bar.setMax(maxEQLevel - minEQLevel);
            bar.setProgress(getSharedPreferences("PREFERENCE", MODE_PRIVATE).getInt(sd.EQ+band, 100));
            Log.d("Service","EQ(807) :"+getSharedPreferences("PREFERENCE", MODE_PRIVATE).getInt(sd.EQ+band, 100));
            bar.setOnSeekBarChangeListener(new EqSeekListener(band));

            row.addView(minDbTextView);
            row.addView(bar);
            row.addView(maxDbTextView);

            main_eq_lay.addView(row);
        }
    }
	
	public void EQ_ON()
	{
		// A new Equalizer is bound to the player's current audio session on every track start.
		// setupEqualizerFxAndUI reads mEqualizer, bands and the level range from here, so a track
		// must have started before the EQ panel is opened. The equalizer it replaces is released.
		if(mEqualizer != null)mEqualizer.release();
		// Priority 0, bound to the current session of mp.
		mEqualizer= new Equalizer(0,mp.getAudioSessionId());
		mEqualizer.setEnabled(getSharedPreferences("PREFERENCE", MODE_PRIVATE).getBoolean("EQ ON", true));
        
        bands = mEqualizer.getNumberOfBands();
        minEQLevel = mEqualizer.getBandLevelRange()[0];
        maxEQLevel = mEqualizer.getBandLevelRange()[1];
        for(short band=0;band < bands;band++)
        {
        	// Stored progress is added to the lowest level; with no stored value, 100 over a -1500
        	// minimum gives -1400 mB.
        	mEqualizer.setBandLevel(band, (short)(getSharedPreferences("PREFERENCE", MODE_PRIVATE).getInt(sd.EQ+band, 100)+minEQLevel));
        }
	}
	
	/**
	 * With a -1500 mB minimum, progress 1500 sets the band to 0 mB.
	 */
	public void EQ_Change(short band,int progress)
	{
		// The bar's progress is an offset from the lowest level, as in EQ_ON.
		mEqualizer.setBandLevel(band,(short)(progress+minEQLevel));
	}
	
}
