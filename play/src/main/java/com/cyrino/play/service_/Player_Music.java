package com.cyrino.play.service_;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.PendingIntent.CanceledException;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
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
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.cyrino.play.MainActivity;
import com.cyrino.play.R;
import com.cyrino.play.data_.IRemoteService;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Foreground service that plays a list of MediaStore audio ids with MediaPlayer and shows a
 * floating overlay. The overlay is a small button in normal mode, a remote-control panel in
 * expansion mode, and an optional equalizer window. Clients drive it through the IRemoteService
 * binder returned by onBind.
 */
@SuppressLint("NewApi")
public class Player_Music extends Service {
	public MediaPlayer mp;
	public boolean isPlaying = false; // 음악 재생 여부 확인.

	private LayoutInflater li; // inflate layout.xml
	public Context context = this; // main context
	private View vs; // remote controll click event

	public ArrayList<String> music_title = new ArrayList<String>(); // 음악 제목
																	// 저장.
	public ArrayList<String> music_id; // 음악 URI 저장

	/**
	 * Index into both music_id and music_title, so the two lists must keep the same length and
	 * order. getMusic_URI wraps only the exact values -1 and size(); it does not wrap anything
	 * further out of range.
	 */
	public int Playing_Music_Count = 0; // 현재 재생중인 음악

	/**
	 * Entries that failed to play one after another; once every entry has failed, playMusic stops
	 * trying.
	 */
	private int fail_count = 0;

	/**
	 * With gravity RIGHT|TOP, x and y in these LayoutParams are offsets from the right and top
	 * screen edges, so 0,0 is the top-right corner.
	 */
	private WindowManager mWindowManager; // TYPE_PHONE, FLAG_NOT_FOCUSABLE
	private WindowManager.LayoutParams mParams_itme; // 일반모드.
	private WindowManager.LayoutParams mParams_itme_lay; // 확장모드
	private WindowManager.LayoutParams mParams_eq_lay; // 이퀄라이져 창.

	private View.OnClickListener Click_Event = new ClickEvent(); // 버튼 및 확장 리모콘
																	// 클릭 이벤트.

	private View.OnTouchListener Unexpansion_Touch_Listener = new UnexpansionTouchListener();
	private View.OnTouchListener Expansion_Touch_Listener = new ExpansionTouchListener();

	// windows
	private ImageButton main_item; // normal window item.

	// Expansion window items
	private ImageView main_left, main_right, main_play,// 확장 모드 앨범 표시.
			main_end, main_home, main_eq; // 제목, 종료 등
											// 클릭하면서 사용할
											// 버튼들.

	private TextView main_title; // 앨범 텍스트 보여지는 텍스트뷰

	private LinearLayout main_Expansion_View, main_eq_lay;

	private boolean Window_Expansion = false; // 창의 확장/종료 결정.
	private boolean EQ_Expansion = false; // equcalizer 창 확장/종료.

	private boolean tuch_down_l = false; // long touch check in expansion mode.
	private boolean tuch_down_r = false;

	private int MAX_X = -1, MAX_Y = -1; // 맥스 좌표값.
	private int PREV_X, PREV_Y; // 마지막 좌표값 체크.

	private float START_X, START_Y; // 현재 좌표값 체크.

	/**
	 * Time in ms of the last ACTION_DOWN on each control; 0 means no press is pending.
	 */
	private long but_click_do = 0;
	private long but_click_l = 0; // left/right button press time.
	private long but_click_r = 0;

	/**
	 * Seek step in ms for each repeat of a long press on left or right.
	 */
	private int music_move_time = 5000; // move second music in seek control

	/**
	 * Title scroll offset in px. A negative value counts pause ticks before scrolling starts.
	 */
	private int scroll_ = 1; // textview scroll this ? time..
	private boolean scroll_direction = false;

	// EQ
	private Equalizer mEqualizer; // equalizer 가져오기.
	/**
	 * eq_ holds the seekbar progress for each band (0 .. maxEQLevel - minEQLevel), not the band
	 * level itself.
	 */
	short bands = 5; // eq 밴드 값 가져오기.
	int[] eq_ = new int[bands]; // eq info 값 저장.
	short minEQLevel, maxEQLevel; // eq 밴드 낮음/높음.
	Handler TextHandler = null; // Music Textview Scroll

	@Override
	public void onCreate() {
		super.onCreate();
		// An empty Notification is enough for startForeground here; id 1 must be non-zero.
		Notification notification = new Notification(); // foreground service 제작을
														// 위해서 사용.
		startForeground(1, notification);
		if (TextHandler == null) {
			TextHandler = new TextScrollHandler();
		}
		// Starts the title scroll loop. Each scroll handler reposts message 0 itself, so only one
		// such message should be pending at a time.
		TextHandler.sendEmptyMessageDelayed(0, 1000);
	}

	public void window_View() {
		if (mp != null) { // the player it replaces is released first.
			mp.release();
		}
		mp = new MediaPlayer();
		if (Window_Expansion) {
			Window_Expansion();
		}

		li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE); // inflate
																			// layout.xml

		for (short i = 0; i < bands; i++) {
			eq_[i] = 0;
		}

		// A second call while the overlay exists removes the old button and starts over at the
		// first track.
		if (main_item != null) { // 뷰가 이미 실행되고있는 상태에서 바로 호출 된다면. 뷰를 제거하고 다시 생성.
			Log.d("Service", "new main");
			mp.release();
			mp = new MediaPlayer();
			Window_Expansion = false;
			mWindowManager.removeView(main_item);
			Playing_Music_Count = 0;
		}

		// 버튼 셋팅.
		main_item = new ImageButton(this);
		main_item.setBackgroundResource(R.drawable.btn_play_r_w);
		main_item.setOnTouchListener(Unexpansion_Touch_Listener);

		// 일반 리모콘 레이아웃을 가져오기.
		main_Expansion_View = (LinearLayout) li.inflate(R.layout.remote_control,
				null);
		main_play = (ImageView) main_Expansion_View.findViewById(R.id.rc_play); // play
																				// select
		// background.
		main_play.setBackgroundResource(R.drawable.btn_next_stop_b);
		// remote controll move mode & pause
		main_left = (ImageView) main_Expansion_View.findViewById(R.id.rc_left);
		main_right = (ImageView) main_Expansion_View.findViewById(R.id.rc_right);

		// remote controll end view
		main_end = (ImageView) main_Expansion_View.findViewById(R.id.rc_end);
		main_home = (ImageView) main_Expansion_View.findViewById(R.id.rc_home);
		main_eq = (ImageView) main_Expansion_View.findViewById(R.id.rc_eq);

		main_play.setOnTouchListener(Expansion_Touch_Listener);
		main_left.setOnTouchListener(Expansion_Touch_Listener);
		main_right.setOnTouchListener(Expansion_Touch_Listener);
		main_end.setOnClickListener(Click_Event);
		main_home.setOnClickListener(Click_Event);
		main_eq.setOnClickListener(Click_Event);

		// title scroll textview setting
		main_title = (TextView) main_Expansion_View.findViewById(R.id.rc_title); // textview
		// display
		// the
		// playing
		// music.
		main_title.setMaxLines(200); // display max line.
		main_title.setVerticalScrollBarEnabled(false); // display scroll bar.(vertical
														// ,
														// horizontal)
		main_title.setHorizontalScrollBarEnabled(false);
		main_title.setSingleLine();
		main_title.setText("지금 재생중인 곡이 없습니다!"); // If you not yet playing any music or
														// not choice any music.
		main_title.setMovementMethod(new ScrollingMovementMethod());

		// remote controll click view
		vs = main_Expansion_View.findViewById(R.id.view);
		vs.setOnClickListener(Click_Event);

		// window size params.
		mParams_itme = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT); // normal mode view
		// Right/top gravity makes drag math invert x (see the touch listeners).
		mParams_itme.gravity = Gravity.RIGHT | Gravity.TOP;

		mParams_itme_lay = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT); // remote controll mode view
		mParams_itme_lay.gravity = Gravity.RIGHT | Gravity.TOP;

		mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE); // windowmanager.
		// TYPE_PHONE with FLAG_NOT_FOCUSABLE draws over other apps while key input stays with the
		// app underneath.
		mWindowManager.addView(main_item, mParams_itme); // add view in normal
															// view
		Log.v("Service", "Making Service View");

		// Views not yet laid out report width and height 0, so the first limits equal the full
		// screen size.
		setMaxPosition(); // init max size.
	}

	// expansion window view change.
	public void Window_Expansion() {
		if (Window_Expansion) { // expansion view is shown. set normal
								// view.
			mParams_itme.x = mParams_itme_lay.x;
			mParams_itme.y = mParams_itme_lay.y; // replace normal view size
			mWindowManager.removeView(main_Expansion_View); // remove remote
															// controller view.
			mWindowManager.addView(main_item, mParams_itme);
			// The equalizer window only makes sense beside the panel, so collapsing closes it too.
			if (EQ_Expansion) { // if "EQ_Expansion" , remove the
								// equalizer layout and values
				mWindowManager.removeView(main_eq_lay);
				EQ_Expansion = false;
			}
			Window_Expansion = false;
		} else { // normal view is shown. set expansion view.
			mParams_itme_lay.x = mParams_itme.x;
			mParams_itme_lay.y = mParams_itme.y; // replace remote controller
													// view size

			mWindowManager.removeView(main_item); // remove normal
													// item view.
			main_Expansion_View.setOnTouchListener(Expansion_Touch_Listener); // replace
																				// expansion
																				// touch
																				// listener
			mWindowManager.addView(main_Expansion_View, mParams_itme_lay);
			Window_Expansion = true;
		}
		// The two modes have different view sizes, so drag limits must be recomputed after every
		// swap.
		setMaxPosition();
	}

	// open equalizer view.
	public void open_eq() {
		// mEqualizer exists only after EQ_ON, which runs when the first track plays; until then
		// this does nothing.
		if (mEqualizer != null) {
			if (!EQ_Expansion) {
				main_eq_lay = new LinearLayout(this);
				main_eq_lay.setOrientation(LinearLayout.VERTICAL);
				main_eq_lay.setBackgroundColor(Color.BLUE);
				mParams_eq_lay = new WindowManager.LayoutParams(
						WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.TYPE_PHONE,
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
						PixelFormat.TRANSLUCENT);
				mParams_eq_lay.gravity = Gravity.CENTER;
				mWindowManager.addView(main_eq_lay, mParams_eq_lay);

				setupEqualizerFxAndUI();

				EQ_Expansion = true;
			} else { // 이퀄라이져 창이 띄워져 있다면. 닫기.
				mWindowManager.removeView(main_eq_lay);
				EQ_Expansion = false;
			}
		}
	}

	// view max position X, Y value
	private void setMaxPosition() {
		DisplayMetrics metrics = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(metrics);
		if (!Window_Expansion) { // normal_mode.
			MAX_X = metrics.widthPixels - main_item.getWidth();
			MAX_Y = metrics.heightPixels - main_item.getHeight();
		} else {
			MAX_X = metrics.widthPixels - main_Expansion_View.getWidth();
			MAX_Y = metrics.heightPixels - main_Expansion_View.getHeight();
		}
	}

	// optimize window view position.
	private void optimizePosition() {
		if (Window_Expansion) {
			setMaxPosition();
			// Snap to an edge when within 70 px of it. Example: MAX_X 600 and x 540 gives x 600.
			if (mParams_itme_lay.x > MAX_X - 70) { // 좌 , 우에 붙어야하면.
				mParams_itme_lay.x = MAX_X;
			}
			if (mParams_itme_lay.y > MAX_Y - 70) { // 상, 하에 붙어야하면.
				mParams_itme_lay.y = MAX_Y;
			}
			// While the equalizer is open, the panel is pinned to the top-right corner (offsets
			// 0,0).
			if (EQ_Expansion) { // equalizer 창이 실행된다면 왼쪽 위로 특정.
				mParams_itme_lay.x = 0;
				mParams_itme_lay.y = 0;
			} else { // 비 실행될때는 jaecheck.
				if (mParams_itme_lay.x < 70) { // 좌 , 우에 붙어야하면.
					mParams_itme_lay.x = 0;
				}
				if (mParams_itme_lay.y < 70) { // 상, 하에 붙어야하면.
					mParams_itme_lay.y = 0;
				}
			}
		} else { // 최소화 창 모드일때.
			if (mParams_itme.x > MAX_X - 70) { // 좌 , 우에 붙어야하면.
				mParams_itme.x = MAX_X;
			}
			if (mParams_itme.x < 70) {
				mParams_itme.x = 0;
			}
			if (mParams_itme.y < 70) { // 상, 하에 붙어야하면.
				mParams_itme.y = 0;
			}
			if (mParams_itme.y > MAX_Y - 70) {
				mParams_itme.y = MAX_Y;
			}
		}
		// Position changes only take effect once updateViewLayout is called on the view in the
		// current mode.
		if (Window_Expansion) { // view update.
			mWindowManager.updateViewLayout(main_Expansion_View,
					mParams_itme_lay);
		} else {
			mWindowManager.updateViewLayout(main_item, mParams_itme);
		}

		if (Window_Expansion) {
			// With a single entry the title is left as set by playMusic.
			if (music_title.size() > 1) {
				main_title.setText(music_title.get(Playing_Music_Count)); // first
																			// view
																			// not
																			// yet.
			}
		}
	}

	// devices setting changed.
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		Log.v("Service", "replace View");

		// Rotation swaps screen width and height, so limits are recomputed and the window is
		// re-clamped.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) { // PORTREAT
			setMaxPosition();
			optimizePosition();
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { // LANDSCPEAT
			setMaxPosition();
			optimizePosition();
		}
	}

	// service destroy
	@Override
	public void onDestroy() {
		Log.v("Service", "Stop Service");
		isPlaying = false;
		if (mWindowManager != null) {
			// removeView throws if the view is not attached; the catch lets the rest of teardown
			// still run.
			try {
				if (Window_Expansion) {
					mWindowManager.removeView(main_Expansion_View);
					if (EQ_Expansion) {
						mWindowManager.removeView(main_eq_lay);
						EQ_Expansion = false;
					}
					Window_Expansion = false;
				} else {
					mWindowManager.removeView(main_item);
				}
			} catch (Exception e) {

			}
		} // remove View

		Log.d("Service", "Destory Service");
		if (mp != null) {
			mp.reset();
			mp.release();
			mp = null;
		}
		main_item = null;
		stopForeground(true);

		// Stops the title scroll loop so the handler no longer touches released views.
		TextHandler.removeMessages(0);

		super.onDestroy();
	}

	// Stop Service
	public void Stop_Service() {
		onDestroy(); // takes the overlay down and releases the player at once.
		stopSelf(); // the system then stops the service as soon as no client is bound.
	}

	IRemoteService.Stub mBulder = new RemoteBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return mBulder;
	}

	class RemoteBinder extends IRemoteService.Stub {
		@Override
		public void mp_id_db(String id, String title) throws RemoteException {
			// ids are comma-separated and titles slash-separated. A title containing '/' splits
			// into two entries and shifts every later title against its id.
			Playing_Music_Count = 0; // reset

			if (music_id == null) { // make array list object or clear array
									// list.
				music_id = new ArrayList<String>();
			} else {
				music_id.clear();
			}

			String[] id_r = id.split(",");
			for (String r : id_r) {
				music_id.add(r);
			}
			music_title.clear();
			String[] title_r = title.split("/");
			for (String r : title_r) {
				music_title.add(r);
			}
			// The first binder call may arrive before onStartCommand has built the overlay.
			if(main_item == null){
				window_View();
			}
			Log.d("Service", id + "///" + title);
			getMusic_URI();
		}

		@Override
		public boolean playing_mp() throws RemoteException {
			return isPlaying;
		}

		@Override
		public void Back_Prosses() throws RemoteException {
			if (EQ_Expansion) {
				open_eq();
				optimizePosition();
			}
		}

		@Override
		public int[] getSeekBarTime() throws RemoteException {
			int[] time = new int[2];
			// Both values are in ms: [0] is the current position, [1] is the duration.
			time[1] = mp.getDuration();
			time[0] = mp.getCurrentPosition();

			return time;
		}

		@Override
		public void setSeekBarTime(int time) throws RemoteException {
			// Pause, seek, start keeps playback running after the jump.
			mp.pause();
			mp.seekTo(time);
			mp.start();
			isPlaying = true;
		}

		@Override
		public void nextMusic() throws RemoteException {
			// The counter may reach size() or -1 here; getMusic_URI wraps it. Example: with 3 ids,
			// 3 becomes 0 and -1 becomes 2.
			++Playing_Music_Count;
			getMusic_URI();
		}

		@Override
		public void previouMusic() throws RemoteException {
			--Playing_Music_Count;
			getMusic_URI();
		}

		@Override
		public void Stop_StartMusic() throws RemoteException {
			if (mp.isPlaying()) {
				mp.pause();
				isPlaying = false;
			} else {
				mp.start();
				isPlaying = true;
			}
		}

		@Override
		public void OpenEQ() throws RemoteException {
			open_eq();
		}
	}

	public void getMusic_URI() { // get music uri & play
		Log.d("Services", "??" + (music_id == null ? 0 : music_id.size()) + "///" + Playing_Music_Count);

		if (music_id != null) {
			if (Playing_Music_Count == -1) {
				Playing_Music_Count = music_id.size() - 1;
			}
			if (Playing_Music_Count == music_id.size()) {
				Playing_Music_Count = 0;
			}
			Log.d("Services", "??" + music_id.size() + "///"
					+ Playing_Music_Count);
			try {
				Uri uri = Uri.withAppendedPath(
						android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
						music_id.get(Playing_Music_Count) + "");
				Log.d("Uri", music_id.get(Playing_Music_Count) + "/" + uri); // log
																				// uri
																				// view
				playMusic(uri); // playMusic
			} catch (Exception e) { // music file exit.
				// On failure, skip one entry and try the next, wrapping to 0 past the end.
				Playing_Music_Count++;
				if (Playing_Music_Count == music_id.size()) {
					Playing_Music_Count = 0;
				}
				Uri uri = Uri
						.withAppendedPath(
								android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
								music_id.get(Playing_Music_Count) + "");
				Log.d("Uri", music_id.get(Playing_Music_Count) + "/" + uri); // log
																				// uri
																				// view
				playMusic(uri); // playMusic
			}
		}
	}

	// if command playMusic method or getMusic_URI method.. if click on the
	// item. the commands does callback send.. to view.
	public void playMusic(Uri uri) { // play the music !
		try {
			// reset returns the player to the idle state that setDataSource requires.
			mp.reset();
			mp.setDataSource(this, uri);
			mp.prepare();
			mp.start();
			Log.d("Music", Playing_Music_Count + "");
			main_title.setText(music_title.get(Playing_Music_Count));
			main_item.setBackgroundResource(R.drawable.btn_play_r_w);
			main_play.setBackgroundResource(R.drawable.btn_play_r_b);
			isPlaying = true; // start commands parameter.
			fail_count = 0;

			// An Equalizer is bound to an audio session, so a fresh one is made for each track and
			// the saved eq_ values are applied.
			EQ_ON();
			main_title.scrollTo(0, 0); // move to first text.
			reset_time();
			// The open equalizer window holds seekbars tied to the old Equalizer, so it is closed.
			if (EQ_Expansion) {
				mWindowManager.removeView(main_eq_lay);
				EQ_Expansion = false;
			}

			optimizePosition();

			mp.setOnCompletionListener(new CompletionListener()); // if music
																	// stop.
		} catch (IOException e) {
			// An unreadable file advances the index and retries, wrapped by getMusic_URI at the
			// end of the list, until every entry has failed once; then nothing plays.
			if (++fail_count < music_id.size()) {
				Playing_Music_Count++;
				getMusic_URI();
			} else {
				fail_count = 0;
				isPlaying = false;
			}
		} // if music file not exits, recursive.
	}

	// service start
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (mp == null) {
			mp = new MediaPlayer();
		}
		if (main_item == null) {
			window_View();
			TextHandler.removeMessages(0);
			TextHandler.sendEmptyMessageDelayed(0, 1000);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	// EQ_ON
	public void EQ_ON() {
		// Priority 0 on the player's own session; the previous track's equalizer is released.
		if (mEqualizer != null) {
			mEqualizer.release();
		}
		mEqualizer = new Equalizer(0, mp.getAudioSessionId());
		mEqualizer.setEnabled(true);
		bands = mEqualizer.getNumberOfBands();
		minEQLevel = mEqualizer.getBandLevelRange()[0];
		maxEQLevel = mEqualizer.getBandLevelRange()[1];

		for (short i = 0; i < bands; i++) { // 음악이 바뀔 때마다 확인 하고 이퀄라이져가 적용이 되어야
											// 되는지 확인.
			mEqualizer.setBandLevel(i, (short) (eq_[i] + minEQLevel));
		}
	}

	// EQ Change.
	public void EQ_Change(short position, int progress) {
		eq_[position] = progress;
		// Band levels are in millibels, offset from the minimum. Example: range -1500..1500 and
		// progress 1500 gives 0 mB.
		mEqualizer.setBandLevel(position, (short) (progress + minEQLevel));
	}

	// setup equalizer fx and ui
	private void setupEqualizerFxAndUI() {
		TextView eqTextView = new TextView(this.context);
		eqTextView.setText("Equalizer:");
		main_eq_lay.addView(eqTextView);

		for (short i = 0; i < bands; i++) {
			TextView eqNameTextView = new TextView(this.context);
			eqNameTextView.setLayoutParams(new LayoutParams(MAX_X - 100,
					LayoutParams.WRAP_CONTENT));
			eqNameTextView.setGravity(Gravity.CENTER_HORIZONTAL);

			// Set the frequency range for this seekBar
			eqNameTextView.setText((mEqualizer.getCenterFreq(i) / 1000) + " Hz");
			main_eq_lay.addView(eqNameTextView);

			// Set the layout for our minimum decibel
			// value, seekBar, maximum decibel value
			LinearLayout seekBarRowLayout = new LinearLayout(this);
			seekBarRowLayout.setOrientation(LinearLayout.HORIZONTAL);

			// Set the minimum decibel value for this seekBar
			TextView minDbTextView = new TextView(this);
			minDbTextView.setLayoutParams(new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			// Millibels divided by 100 give dB. Example: -1500 mB shows -15 dB.
			minDbTextView.setText((minEQLevel / 100) + " dB");

			// Set the maximum decibel value for this seekBar
			TextView maxDbTextView = new TextView(this);
			maxDbTextView.setLayoutParams(new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			maxDbTextView.setText((maxEQLevel / 100) + " dB");

			// Set the seekBar settings
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					MAX_X - 90, LayoutParams.WRAP_CONTENT);
			layoutParams.weight = 1;
			SeekBar seekBar = new SeekBar(this);
			seekBar.setLayoutParams(layoutParams);
			// Seekbar range starts at 0, so it spans max - min and is shifted back by minEQLevel
			// in EQ_Change.
			seekBar.setMax(maxEQLevel - minEQLevel);
			seekBar.setProgress(eq_[i]);
			Log.d("Service", "EQ(807) :" + eq_[i]);
			seekBar.setOnSeekBarChangeListener(new EqSeekBarListener(i));

			// Add the elements to our "row"
			seekBarRowLayout.addView(minDbTextView);
			seekBarRowLayout.addView(seekBar);
			seekBarRowLayout.addView(maxDbTextView);

			// Add the row to the equalizer layout
			main_eq_lay.addView(seekBarRowLayout);

		}
	}

	// reset textview scroll value.
	void reset_time() {
		// -15 gives 15 ticks of 500 ms, a 7.5 s pause before the new title starts moving.
		scroll_ = -15;
		scroll_direction = false;
		main_title.setSingleLine();
		TextHandler.removeMessages(0);
		// Pending messages are removed from the old handler first, so only the new width-based
		// loop keeps running.
		TextHandler = new TextWidthScrollHandler();
		TextHandler.sendEmptyMessageDelayed(0, 1000);
	}

	// controll handler
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (music_id != null) {
				if (music_id.size() < 1)
					return; // music count.

				// Both long-press flags set at once cancels seek mode.
				if (tuch_down_l == true && tuch_down_r == true) {
					tuch_down_l = false;
					tuch_down_r = false;
				} else if (tuch_down_r == true) { // is music move.
					if (isPlaying == true) { // music currently playing ? ?
												// move
												// music.
						mp.pause();
					}
					mp.seekTo(mp.getCurrentPosition() + music_move_time); // move
																			// second.
																			// here.
					if (isPlaying == true) { // wake up second. music will be
												// playing.
						mp.start();
					}
					handler.sendEmptyMessageDelayed(0, 500);
				} else if (tuch_down_l == true) { // is music move.
					// Holding left within the first 100 ms of the track steps to the previous track
					// and leaves seek mode; otherwise it rewinds 5000 ms and repeats.
					if (mp.getCurrentPosition() < 100) {
						Log.d("Service", "clear 940");
						--Playing_Music_Count;
						if (Playing_Music_Count == -1) {
							Playing_Music_Count = music_id.size() - 1;
						}
						getMusic_URI(); // move to the previous music.
						tuch_down_l = false;
					} else {
						if (isPlaying == true) { // music currently playing ? ?
													// move music.
							mp.pause();
						}
						mp.seekTo(mp.getCurrentPosition() - music_move_time); // move
																				// second.
																				// here.
						if (isPlaying == true) { // wake up second. music will
													// be playing.
							mp.start();
						}
						handler.sendEmptyMessageDelayed(0, 500);
					}
				} else if (but_click_l != 0) {
					// A press still held after 300 ms becomes a long press; the handler polls
					// every 300 ms until then.
					if (but_click_l <= System.currentTimeMillis() - 300) {
						tuch_down_l = true;
						but_click_l = 0;
					}
					handler.sendEmptyMessageDelayed(0, 300);
				} else if (but_click_r != 0) {
					if (but_click_r <= System.currentTimeMillis() - 300) {
						tuch_down_r = true;
						but_click_r = 0;
					}
					handler.sendEmptyMessageDelayed(0, 300);
				}
			}
		}
	};

	// main_title scroll textview
	@SuppressLint("HandlerLeak")
	class TextScrollHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Negative offset: count up one pause tick every 500 ms, then scroll 1 px every 100
			// ms.
			if (scroll_ < 0) {
				scroll_++;
				scroll_direction = false;
				TextHandler.sendEmptyMessageDelayed(0, 500);
			} else {
				if (music_title.size() > 0) {
					if (Window_Expansion) {
						// Only titles longer than 20 characters scroll, and only while the panel
						// is shown.
						if (music_title.get(Playing_Music_Count).length() > 20
								&& scroll_ <= (main_title.getHeight() + 120)) {
							main_title.scrollTo(scroll_, 0);
							// Reaching the far limit reverses. Counting down past 0 re-enters the
							// pause branch, which resets the direction forward.
							if (scroll_ == main_title.getHeight() + 120) {
								scroll_direction = true;
							}
						}
					}
				}
				if (scroll_direction == false) {
					scroll_++;
				} else {
					scroll_--;
				}
				TextHandler.sendEmptyMessageDelayed(0, 100);
			}
		}
	}

	// music play complete method execute
	class CompletionListener implements OnCompletionListener {
		@Override
		public void onCompletion(MediaPlayer arg0) {
			// Auto-advance; getMusic_URI wraps past the last track to 0.
			Playing_Music_Count++; // 재생중인 음악 1곡 증가.
			Log.d("End Music",

					Playing_Music_Count + "");
			getMusic_URI(); // 다시 URI 호출. 다음 곡.
		}
	}

	// equcalizer seekbar seek time prosses.
	class EqSeekBarListener implements OnSeekBarChangeListener {
		private final short band;

		EqSeekBarListener(short num) {
			band = num;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			EQ_Change(band, progress);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

	}

	// Play_Music_TextScroll
	class TextWidthScrollHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (scroll_ < 0) {
				scroll_++;
				scroll_direction = false;
				TextHandler.sendEmptyMessageDelayed(0, 500);
			} else {
				if (music_title.size() > 0) {
					if (Window_Expansion) {
						if (music_title.get(Playing_Music_Count).length() > 20
								&& scroll_ <= main_title.getWidth()) {
							main_title.scrollTo(scroll_, 0);
							if (scroll_ == main_title.getWidth()) {
								scroll_direction = true;
							}
						}
					}
				}
				// An offset that ran past the width while nothing scrolled (the panel collapsed)
				// turns back too, so the title scrolls once the panel is shown.
				if (scroll_ > main_title.getWidth()) {
					scroll_direction = true;
				}
				if (scroll_direction == false) {
					scroll_++;
				} else {
					scroll_--;
				}
				TextHandler.sendEmptyMessageDelayed(0, 100);
			}

		}
	}

	// Expansion Click Event.
	class ClickEvent implements View.OnClickListener {
		@Override
		public void onClick(View click) {
			switch (click.getId()) {
			case R.id.rc_end:
				Stop_Service(); // 서비스 종료.
				break;
			case R.id.rc_home:
				// The activity is started through a PendingIntent because the caller is a
				// service, not an activity.
				Intent i = new Intent(context, MainActivity.class); // move activity main.
				PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i,0);
				try {
					pendingIntent.send();
				} catch (CanceledException e) {
					e.printStackTrace();
				}
				break;
			case R.id.rc_eq:
				open_eq();
				optimizePosition();
				break;
			}
		}
	}

	// normal view touch listener
	class UnexpansionTouchListener implements View.OnTouchListener {

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				but_click_do = System.currentTimeMillis();

				START_X = event.getRawX();
				START_Y = event.getRawY();

				PREV_X = mParams_itme.x;
				PREV_Y = mParams_itme.y; // 현재 좌표값 아직 확정 아님.
				optimizePosition();
				break;
			case MotionEvent.ACTION_MOVE:
				// Offsets run from the right edge, so dragging right shrinks x. Example: PREV_X
				// 100 and the finger moves 30 px right gives x 70.
				int x = (int) (event.getRawX() - START_X);
				int y = (int) (event.getRawY() - START_Y);
				mParams_itme.x = PREV_X - x;
				mParams_itme.y = PREV_Y + y;
				optimizePosition();
				break;
			case MotionEvent.ACTION_UP:
				PREV_X = 0;
				PREV_Y = 0;
				optimizePosition();
				// Released within 300 ms counts as a tap and toggles playback; with no list it
				// opens the main activity instead.
				if (but_click_do > System.currentTimeMillis() - 300) {
					if (music_title.size() < 1) {
						Intent i = new Intent(context, MainActivity.class); // move activity main.
						PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i,0);
						try {
							pendingIntent.send();
						} catch (CanceledException e) {
							e.printStackTrace();
						}
						window_View();
						break;
					}
					if (mp.isPlaying()) {
						isPlaying = false;
						mp.pause();
						main_item.setBackgroundResource(R.drawable.btn_next_stop_w);
					} else {
						isPlaying = true;
						mp.start();
						main_item.setBackgroundResource(R.drawable.btn_play_r_w);
					}
					if (Window_Expansion) {
						main_title.setText(music_title
								.get(Playing_Music_Count));
					}
					optimizePosition();
				} else {
					int end_X = (int) event.getRawX();
					int end_Y = (int) event.getRawY();
					// A longer press released within 10 px of where it started toggles expansion;
					// anything further was a drag.
					if (START_X - 10 <= end_X && end_X <= START_X + 10
							&& START_Y - 10 <= end_Y && end_Y <= START_Y + 10) {
						Window_Expansion();
						setMaxPosition();
						optimizePosition();
					}
				}
				break;
			}
			return true;
		}
	}

	// expansion view touch listener
	class ExpansionTouchListener implements View.OnTouchListener {

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				switch (v.getId()) {
				case R.id.rc_play:
					but_click_do = System.currentTimeMillis();
					START_X = event.getRawX();
					START_Y = event.getRawY();
					PREV_X = mParams_itme_lay.x;
					PREV_Y = mParams_itme_lay.y; // 현재 좌표값 아직 확정 아님.
					but_click_r = 0;
					but_click_l = 0;
					if (music_title.size() > 0) {
						if (mp.isPlaying()) {
							main_play
									.setBackgroundResource(R.drawable.btn_play_r_w);
						} else {
							main_play
									.setBackgroundResource(R.drawable.btn_next_stop_w);
						}
					} else {
						main_play.setBackgroundResource(R.drawable.btn_play_r_w);
					}
					break;
				case R.id.rc_right:
					main_right
							.setImageResource(R.drawable.btn_next_r_w);
					// Clearing but_click_do keeps ACTION_MOVE from dragging the panel; only
					// rc_play drags.
					but_click_r = System.currentTimeMillis();
					but_click_l = 0;
					but_click_do = 0;
					handler.sendEmptyMessage(0);
					break;
				case R.id.rc_left:
					main_left.setImageResource(R.drawable.btn_next_l_w);
					but_click_l = System.currentTimeMillis();
					but_click_r = 0;
					but_click_do = 0;
					handler.sendEmptyMessage(0);
					break;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (but_click_do != 0) {
					int x = (int) (event.getRawX() - START_X);
					int y = (int) (event.getRawY() - START_Y);
					mParams_itme_lay.x = PREV_X - x;
					mParams_itme_lay.y = PREV_Y + y;
					optimizePosition();
				}
				break;
			case MotionEvent.ACTION_UP:
				PREV_X = 0;
				PREV_Y = 0;

				// A tap on rc_play toggles playback; a held press on it that barely moved toggles
				// the window mode.
				if (but_click_do > System.currentTimeMillis() - 300
						&& but_click_do != 0) {
					if (music_title.size() < 1) {
						Intent i = new Intent(context, MainActivity.class); // move activity main.
						PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i,0);
						try {
							pendingIntent.send();
						} catch (CanceledException e) {
							e.printStackTrace();
						}
						window_View();
						but_click_do = 0;
					} else if (mp.isPlaying()) {
						isPlaying = false;
						mp.pause();
						main_item.setBackgroundResource(R.drawable.btn_next_stop_w);
						main_play.setBackgroundResource(R.drawable.btn_next_stop_b);
					} else {
						isPlaying = true;
						mp.start();
						main_item
								.setBackgroundResource(R.drawable.btn_play_r_w);
						main_play.setBackgroundResource(R.drawable.btn_play_r_b);
					}
					if (Window_Expansion) {
						main_title.setText(music_title
								.get(Playing_Music_Count));
					}
					but_click_do = 0;
					optimizePosition();
				} else if(but_click_do != 0){ // 좌표 확정.
					int end_X = (int) event.getRawX();
					int end_Y = (int) event.getRawY();
					if (START_X - 10 <= end_X && end_X <= START_X + 10
							&& START_Y - 10 <= end_Y && end_Y <= START_Y + 10) {
						Window_Expansion();
						setMaxPosition();
						optimizePosition();
					}
					but_click_do = 0;
				} 

				// A left tap under 300 ms restarts the current track if more than 2000 ms have
				// played; otherwise it goes to the previous track.
				if (but_click_l > System.currentTimeMillis() - 300
						&& but_click_l != 0) { // short click on the left button.
					if (music_title.size() < 1) { // main activity execute.
						Intent i = new Intent(context, MainActivity.class); // move activity main.
						PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i,0);
						try {
							pendingIntent.send();
							window_View();
						} catch (CanceledException e) {
							e.printStackTrace();
						}
						but_click_l = 0;
					} else {
						// 2초가 지났으면 현재 곡을 처음부터, 아니면 이전 곡.
						if(mp.getCurrentPosition() > 2000){
							getMusic_URI();
						} else {
							--Playing_Music_Count;
							getMusic_URI();
						}
					}
				}
				// A right tap under 300 ms goes to the next track.
				if (but_click_r > System.currentTimeMillis() - 300
						&& but_click_r != 0) {
					if (music_title.size() < 1) { // main activity execute.
						Intent i = new Intent(context, MainActivity.class); // move activity main.
						PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i,0);
						try {
							pendingIntent.send();
							window_View();
						} catch (CanceledException e) {
							e.printStackTrace();
						}
						but_click_r = 0;
					} else {
						++Playing_Music_Count;
						getMusic_URI();
					}
				}

				// Reset all Touch value.
				but_click_l = 0;
				but_click_r = 0;
				but_click_do = 0;
				START_X = 0;
				START_Y = 0;
				main_right.setImageResource(R.drawable.btn_next_r_b);
				main_left.setImageResource(R.drawable.btn_next_l_b);
				if (music_title.size() > 0) {
					if (mp.isPlaying()) {
						main_play.setBackgroundResource(R.drawable.btn_play_r_b);
					} else {
						main_play
								.setBackgroundResource(R.drawable.btn_next_stop_b);
					}
				} else {
					main_play.setBackgroundResource(R.drawable.btn_next_stop_b);
				}

				// touch up ends the long touch seek mode.
				if (tuch_down_l == true || tuch_down_r == true) {
					tuch_down_l = false;
					tuch_down_r = false;
				}
				optimizePosition();
				break;
			}
			return false;
		}
	}

}
