/*
 * Loads the device's audio list from MediaStore into static adapters, starts and binds the
 * Player_Music service, and shows three list pages in a ViewPager kept in step with the action bar
 * tabs. Tapping a track may start and bind the service, then a worker thread reads that track's id
 * and title and posts them to a Handler, which passes them to the bound IRemoteService. The
 * activity and its static fragments share state through static fields (context, IR, the adapters,
 * musicCursor), so onCreate must run before any fragment builds its view. Back presses first leave
 * a folder or go to the service, then need a second press within two seconds to exit. onDestroy
 * either stops the service or only unbinds, depending on whether music is playing or another
 * activity was opened. getArtworkQuick decodes album art scaled to a requested size.
 */
package com.cyrino.rplay;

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
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.cyrino.rplay.data_.IRemoteService;
import com.cyrino.rplay.data_.String_Data;
import com.cyrino.rplay.data_.adapters_.Adapter_All;
import com.cyrino.rplay.data_.adapters_.Adapter_Favorites;
import com.cyrino.rplay.data_.adapters_.Adapter_Folder;
import com.cyrino.rplay.service_.Player_Music;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import unnamed.LogCatBroadcaster;

/**
 * Acts as the listener for all three action bar tabs, so tapping a tab moves the pager to the same
 * position.
 */
public class MainActivity extends Activity implements ActionBar.TabListener {

    /**
     * Set to this activity in onCreate; fragments and click listeners read it to build
     * Player_Music intents and to start and bind the service, so it must be set before any
     * fragment view is created.
     */
    public static Context context;
    SectionsPagerAdapter mSectionsPagerAdapter;
    ViewPager mViewPager;
    public static Thread data_send_thread;
    /**
     * Built first in onCreate; it feeds the favorites adapter and supplies the service class name
     * that onDestroy looks for.
     */
    public String_Data sd;

    /* Adapters */
    public static Adapter_Folder adapter_Folders;
    /**
     * These adapters are static so that the static fragment classes can bind their lists to them
     * without a reference to the activity.
     */
    public static Adapter_Favorites adapter_Favorites;
    public static Adapter_All adapter_All;

    /**
     * Proxy to the bound service; it stays null until onServiceConnected runs and again after a
     * disconnect, so every caller checks it or catches the failure.
     */
    public static IRemoteService IR;

    public Intent intent;
    /**
     * Created by Start_Service and passed to stopService in onDestroy; it is set to null when
     * onDestroy only unbinds.
     */
    public Intent intent_player;

    /* Cursor */
    public static Cursor musicCursor = null;

    /**
     * A single shared options object; each getArtworkQuick call rewrites its inJustDecodeBounds
     * and inSampleSize before decoding.
     */
    private static final BitmapFactory.Options sBitmapOptionsCache = new BitmapFactory.Options();
    /**
     * Album id is appended to this base URI to address one album's artwork.
     */
    private static final Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");


    //seek 스래드
    public Handler seek;
    public Handler seekUpdata;

    /**
     * Window in milliseconds within which a second back press at the folder root exits the
     * activity.
     */
    private final long FINSH_INTERVAL_TIME = 2000;
    /**
     * Starts at 0, so the first back press gives an interval far above 2000 ms and only shows the
     * toast.
     */
    private long backPressedTime = 0;

    /**
     * Filled by seekTimeHandler: mp_time from time[1] and now_time from time[0] of the service's
     * getSeekBarTime result.
     */
    public int mp_time = 0, now_time = 0;
    /**
     * Set before finishing for the settings screen so onDestroy only unbinds and leaves the
     * service running.
     */
    boolean Move_Activity_Mode = false;

    Handler handler = new Handler();


    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        LogCatBroadcaster.start(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // sd must exist before the favorites adapter is built and before onDestroy reads its
        // service name.
        sd = new String_Data(this);

        // Assigned before the pager is set up, since the fragments' onCreateView uses this static
        // context.
        context = this;
        // 기본 데이타 가져오기
        musicCursor = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, String_Data.proj, null, null, null);

        // 아답터 로딩
        adapter_All = new Adapter_All(this, musicCursor);
        // The all-music and folder adapters share the one managed cursor, while the favorites
        // adapter is built from sd.
        adapter_Folders = new Adapter_Folder(this, musicCursor);
        adapter_Favorites = new Adapter_Favorites(this, sd);

        //부모 액티비티에서 준 값을 가져온다.
        intent = getIntent();

        // 서비스 시작
        Start_Service();

        //SeekTime 핸들러
        seek = new seekTimeHandler();
        // The handler does not post itself again, so the play times are read only once, about a
        // second after creation.
        seek.sendEmptyMessageDelayed(0, 1000);  // 1초 딜레이 후 실행


        // Setup the action bar.
        final ActionBar actionBar = getActionBar();
        // Tab navigation mode must be set before tabs are added.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        // Create the adapter that will return a fragment for each of the three primary sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // Together with onTabSelected this links both ways: swiping selects the tab, and tapping a
        // tab sets the page.
        mViewPager.setOnPageChangeListener(new PageChangeListener(actionBar));

        // Tabs are added in order 0, 1, 2, so each tab's position equals its pager position and
        // uses that page's title.
        actionBar.addTab(actionBar.newTab().setText(mSectionsPagerAdapter.getPageTitle(0)).setTabListener(this));
        actionBar.addTab(actionBar.newTab().setText(mSectionsPagerAdapter.getPageTitle(1)).setTabListener(this));
        actionBar.addTab(actionBar.newTab().setText(mSectionsPagerAdapter.getPageTitle(2)).setTabListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.list_option, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // Opening settings sets Move_Activity_Mode before finish(), so the onDestroy that
            // follows keeps playback going.
            case R.id.action_settings:
                Intent intent = new Intent(MainActivity.context, Setting.class);
                startActivity(intent);
                Move_Activity_Mode = true;
                this.finish();
                return true;
        }
        // Other menu items are not handled here.
        return false;
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

        // When the given tab is selected, switch to the corresponding page in the ViewPager.
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    /**
     * Forwards page changes from swipes to the action bar so the highlighted tab follows the
     * visible page.
     */
    class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        private final ActionBar actionBar;

        PageChangeListener(ActionBar bar) {
            actionBar = bar;
        }

        @Override
        public void onPageSelected(int position) {
            actionBar.setSelectedNavigationItem(position);
        }
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Position 1 produces an All_Folder_List bound to the shared adapter_Folders, position 2 an
         * All_Favorites_List bound to adapter_Favorites. Any other position returns null.
         */
        @Override
        public Fragment getItem(int position) {
            // Position 0 gives Main_All_List, 1 All_Folder_List and 2 All_Favorites_List; any
            // other position leaves fragment null.
            Fragment fragment = null;

            switch (position) {
                case 0:
                    fragment = Main_All_List.newInstance(position);
                    break;
                case 1:
                    fragment = All_Folder_List.newInstance(position);
                    break;
                case 2:
                    fragment = All_Favorites_List.newInstance(position);
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Must equal the number of tabs added in onCreate.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are upper-cased under the device's default locale.
            Locale l = Locale.getDefault();

            switch (position) {
                case 0:
                    return getString(R.string.all_music).toUpperCase(l);
                case 1:
                    return getString(R.string.folder_list).toUpperCase(l);
                case 2:
                    return getString(R.string.favorites_list).toUpperCase(l);
            }
            return null;
        }
    }

    /**
     * Page 0: lists every track through adapter_All and starts playback tracking on tap.
     */
    public static class Main_All_List extends Fragment {
        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * The position is stored in the fragment arguments, which the framework keeps when it
         * re-creates the fragment.
         */
        public static Main_All_List newInstance(int sectionNumber) {
            Main_All_List fragment = new Main_All_List();

            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_main, container, false);
            ListView list = (ListView) rootView.findViewById(R.id.FileList);

            // Image loader setup: below-normal thread priority, one cached size per image,
            // MD5-named disk cache files, and newest requests served first.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .denyCacheImageMultipleSizesInMemory()
                    .discCacheFileNameGenerator(new Md5FileNameGenerator())
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .writeDebugLogs()                                              // 로그처리
                    .build();

            // Initializes the shared ImageLoader singleton each time this page's view is created.
            ImageLoader.getInstance().init(config);

            // intent 생성
            Intent intentPlayer = new Intent(MainActivity.context, Player_Music.class);

            /* 리스트 뷰와 아답터 연결 */
            list.setAdapter(adapter_All);

            /* 리스너 */
            list.setOnItemClickListener(new MusicItemClickListener(intentPlayer));

            return rootView;
        }

        /**
         * Handles a tap on a track in the all-music list.
         */
        class MusicItemClickListener implements AdapterView.OnItemClickListener {
            private final Intent intentPlayers;

            MusicItemClickListener(Intent intent) {
                this.intentPlayers = intent;
            }

		    /*
		     * 아이템 클릭 이벤트
		     */

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Reads the folder adapter's isFolders flag, so whether this tab starts the
                // service depends on the folder tab's current state.
                if (!adapter_Folders.isFolders) {
                    //서비스 연결
                    if (context.startService(intentPlayers) != null) {
                        // Binds only when startService returned a component name, meaning the
                        // service was found.
                        context.bindService(intentPlayers, serviceconnection, Context.BIND_AUTO_CREATE);
                    }
                }

                // Runs on every tap, even when the service start above was skipped.
                Main_All_List.getBackground(position, adapter_All);
            }
        }

        /**
         * The DbHandler is created on the calling thread; from a click that is the main thread, so
         * handleMessage runs there.
         */
        public static void getBackground(int position, Adapter_All adapter) {
            DbHandler mHandler = new DbHandler();

            //음원 id를 데이타 베이스에 삽입하는 스래드
            IdThread mThread = new IdThread(adapter, position, mHandler);
            mThread.start();
        }

        /**
         * Reads the tapped track's id and title off the main thread and hands them to the handler.
         */
        static class IdThread extends Thread {

            private final Adapter_All adapter;
            private final int id;
            private final Handler handler;

            IdThread(Adapter_All adapter, int position, Handler mHandler) {
                this.adapter = adapter;
                this.id = position;
                this.handler = mHandler;
            }

            @Override
            public void run() {
                super.run();
                StringD sd = new StringD();
                // The worker's position is the list position, passed to the adapter's getters
                // unchanged.
                sd.musicId = adapter.getMusicID(id);
                sd.musicTitle = adapter.getMusicTitle(id);
                // Message what is 1; DbHandler ignores it and only uses obj.
                Message msg = handler.obtainMessage(1, sd);
                handler.sendMessage(msg);
            }
        }

        /**
         * Delivers the track id and title to the service's mp_id_db on the handler's thread.
         */
        static class DbHandler extends Handler {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // msg.obj is always a StringD, since every IdThread in this class posts only that.
                StringD data = (StringD) msg.obj;
                try {
                    // On a RemoteException, or before the binding connects (IR null), this track's
                    // id is dropped with no retry.
                    if (IR != null) IR.mp_id_db(data.musicId, data.musicTitle);
                } catch (RemoteException ignore) {

                }
            }
        }

    }

    /**
     * Page 2: shows adapter_Favorites with no tap action.
     */
    public static class All_Favorites_List extends Fragment {
        private static final String ARG_SECTION_NUMBER = "section_number";

        public static All_Favorites_List newInstance(int sectionNumber) {
            All_Favorites_List fragment = new All_Favorites_List();

            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);

            return fragment;
        }

        public All_Favorites_List() {

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_main, container, false);
            ListView list = (ListView) rootView.findViewById(R.id.FileList);

            // intent 생성
            Intent intentPlayer = new Intent(MainActivity.context, Player_Music.class);

            /** 리스트 뷰와 아답터 연결 */
            list.setAdapter(adapter_Favorites);

            /** 리스너 */
            list.setOnItemClickListener(new EmptyItemClickListener());
            // The long-click listener returns false, so the long press is not consumed.
            list.setOnItemLongClickListener(new EmptyItemLongClickListener());

            return rootView;
        }


        class EmptyItemClickListener implements AdapterView.OnItemClickListener {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        }

        class EmptyItemLongClickListener implements AdapterView.OnItemLongClickListener {

            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                return false;
            }

        }

        /**
         * Same id-and-title hand-off as in Main_All_List, but it reads from a folder adapter.
         */
        public void getBackground(int position, Adapter_Folder adapter) {
            DbHandler mHandler = new DbHandler();

            //음원 id를 데이타 베이스에 삽입하는 스래드
            IdThread mThread = new IdThread(adapter, position, mHandler);
            mThread.start();
        }

        /**
         * Waits 50 ms before reading the adapter; an interrupt is only logged and the read still
         * happens.
         */
        class IdThread extends Thread {

            private final Adapter_Folder adapter;
            private final int id;
            private final Handler handler;

            IdThread(Adapter_Folder adapter, int position, Handler mHandler) {
                this.adapter = adapter;
                this.id = position;
                this.handler = mHandler;
            }

            @Override
            public void run() {
                super.run();

                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                StringD sd = new StringD();
                sd.musicId = adapter.getMusicID(id);
                sd.musicTitle = adapter.getMusicTitle(id);
                Message msg = handler.obtainMessage(1, sd);
                handler.sendMessage(msg);
            }
        }

        class DbHandler extends Handler {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                StringD data = (StringD) msg.obj;
                try {
                    if (IR != null) IR.mp_id_db(data.musicId, data.musicTitle);
                } catch (RemoteException ignore) {

                }
            }
        }

    }

    public static class Favorites_List extends Fragment {
        private static final String ARG_SECTION_NUMBER = "section_number";
        public Adapter_All adapter_mp;

        public static Main_All_List newInstance(int sectionNumber) {
            Main_All_List fragment = new Main_All_List();

            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);

            return fragment;
        }

        /**
         * Builds its own Adapter_All from the static context and cursor, so it can only be created
         * after onCreate has set them.
         */
        public Favorites_List() {
            adapter_mp = new Adapter_All(context, musicCursor);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_main, container, false);
            ListView list = (ListView) rootView.findViewById(R.id.FileList);

            return rootView;
        }
    }

    /**
     * Page 1: adapter_Folders shows either folder names (isFolders true) or the tracks inside one
     * folder (false).
     */
    public static class All_Folder_List extends Fragment {
        private static final String ARG_SECTION_NUMBER = "section_number";

        public static All_Folder_List newInstance(int sectionNumber) {
            All_Folder_List fragment = new All_Folder_List();

            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);

            return fragment;
        }

        public All_Folder_List() {

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_main, container, false);
            ListView list = (ListView) rootView.findViewById(R.id.FileList);

            // intent 생성
            Intent intentPlayer = new Intent(MainActivity.context, Player_Music.class);

            /** 리스트 뷰와 아답터 연결 */
            list.setAdapter(adapter_Folders);

            /** 리스너 */
            list.setOnItemClickListener(new FolderItemClickListener(intentPlayer));

            return rootView;
        }

        /**
         * One tap either opens a folder or plays a track in it, depending on
         * adapter_Folders.isFolders.
         */
        class FolderItemClickListener implements AdapterView.OnItemClickListener {
            private final Intent intentPlayers;

            FolderItemClickListener(Intent intent) {
                this.intentPlayers = intent;
            }

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // In the track view, the service is started and bound before the id hand-off.
                if (!adapter_Folders.isFolders) {
                    //서비스 연결
                    if (context.startService(intentPlayers) != null) {
                        context.bindService(intentPlayers, serviceconnection, Context.BIND_AUTO_CREATE);

                        // Unlike the all-music tab, the hand-off here runs only when startService
                        // found the service.
                        getBackground(position, adapter_Folders);
                    }
                } else {
                    // In the folder view, MoveRoot is given the tapped folder's name; isFolders
                    // flips to false and the list is redrawn to show its tracks.
                    adapter_Folders.MoveRoot(adapter_Folders.getFolderName(position));
                    adapter_Folders.isFolders = false;
                    adapter_Folders.notifyDataSetChanged();
                }
            }
        }

        class ItemClickListener1 implements AdapterView.OnItemClickListener {
            private final Intent intentPlayers;

            ItemClickListener1(Intent intent) {
                this.intentPlayers = intent;
            }

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (!adapter_Folders.isFolders) {
                    //서비스 연결
                    if (context.startService(intentPlayers) != null) {
                        context.bindService(intentPlayers, serviceconnection, Context.BIND_AUTO_CREATE);

                        getBackground(position, adapter_Folders);
                    }
                } else {
                    adapter_Folders.MoveRoot(adapter_Folders.getFolderName(position));
                    adapter_Folders.isFolders = false;
                    adapter_Folders.notifyDataSetChanged();
                }
            }
        }

        /**
         * Starts an IdThread with a fresh DbHandler made on the calling thread.
         */
        public void getBackground(int position, Adapter_Folder adapter) {
            DbHandler mHandler = new DbHandler();

            //음원 id를 데이타 베이스에 삽입하는 스래드
            IdThread mThread = new IdThread(adapter, position, mHandler);
            mThread.start();
        }

        /**
         * Sleeps 50 ms, then reads the folder adapter's id and title for the position and posts
         * them as message 1.
         */
        class IdThread extends Thread {

            private final Adapter_Folder adapter;
            private final int id;
            private final Handler handler;

            IdThread(Adapter_Folder adapter, int position, Handler mHandler) {
                this.adapter = adapter;
                this.id = position;
                this.handler = mHandler;
            }

            @Override
            public void run() {
                super.run();

                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                StringD sd = new StringD();
                sd.musicId = adapter.getMusicID(id);
                sd.musicTitle = adapter.getMusicTitle(id);
                Message msg = handler.obtainMessage(1, sd);
                handler.sendMessage(msg);
            }
        }

        class IdThread2 extends Thread {

            private final Adapter_Folder adapter;
            private final int id;
            private final Handler handler;

            IdThread2(Adapter_Folder adapter, int position, Handler mHandler) {
                this.adapter = adapter;
                this.id = position;
                this.handler = mHandler;
            }

            @Override
            public void run() {
                super.run();

                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                StringD sd = new StringD();
                sd.musicId = adapter.getMusicID(id);
                sd.musicTitle = adapter.getMusicTitle(id);
                Message msg = handler.obtainMessage(1, sd);
                handler.sendMessage(msg);
            }
        }

        /**
         * Passes the posted id and title to the service; with IR null or on a RemoteException the
         * track is not recorded.
         */
        class DbHandler extends Handler {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                StringD data = (StringD) msg.obj;
                try {
                    if (IR != null) IR.mp_id_db(data.musicId, data.musicTitle);
                } catch (RemoteException ignore) {

                }
            }
        }

        class DbHandler2 extends Handler {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                StringD data = (StringD) msg.obj;
                try {
                    if (IR != null) IR.mp_id_db(data.musicId, data.musicTitle);
                } catch (RemoteException ignore) {

                }
            }
        }

    }

    /**
     * Carries one track's id and title from a worker thread to a DbHandler.
     */
    public static class StringD {
        String musicId;
        String musicTitle;
    }

    //서비스와 액티비티 연결
    static ServiceConnection serviceconnection = new RemoteServiceConnection();

    /**
     * One static connection object is shared by every bindService and unbindService call here, so
     * each bind updates the same static IR.
     */
    static class RemoteServiceConnection implements ServiceConnection {

        /**
         * 서비스 연결이 끊어질때
         **/
        public void onServiceDisconnected(ComponentName name) {
            // IR is set back to null when the service process goes away; callers check it first.
            IR = null;
        }

        /**
         * 서비스가 연결될때
         **/
        public void onServiceConnected(ComponentName name, IBinder service) {
            //통신을 위해 설정
            IR = IRemoteService.Stub.asInterface(service);
        }
    }

    /**
     * Copies the current position and total length from the service into now_time and mp_time
     * while music plays.
     */
    class seekTimeHandler extends Handler {


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The broad catch also covers IR still being null, or a service call failing, in which
            // case the times keep their old values.
            try {
                //음악이 실행중인지 검사
                if (IR.playing_mp()) {

                    //음악의 전체 시간과 진행 시간을 받아온다.
                    int[] time = IR.getSeekBarTime();
                    //맥스 시간 지정
                    mp_time = time[1];

                    //현재 재생시간 지정
                    now_time = time[0];

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns the album art for album_id scaled to (w - 2) x (h - 2), or null if it cannot be
     * opened or decoded.
     */
    public static Bitmap getArtworkQuick(Context context, int album_id, int w, int h) {
        // target size is 2 pixels smaller than requested
        w -= 2;
        // Example: a request for 102 x 102 targets 100 x 100.
        h -= 2;
        ContentResolver res = context.getContentResolver();
        // The album id becomes the last path segment of the artwork URI.
        Uri uri = ContentUris.withAppendedId(sArtworkUri, album_id);
        if (uri != null) {
            ParcelFileDescriptor fd = null;
            try {
                fd = res.openFileDescriptor(uri, "r");
                int sampleSize = 1;

                // Compute the closest power-of-two scale factor
                // and pass that to sBitmapOptionsCache.inSampleSize
                sBitmapOptionsCache.inJustDecodeBounds = true;
                // First pass reads only the image size into outWidth and outHeight without
                // allocating pixels.
                BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, sBitmapOptionsCache);
                int nextWidth = sBitmapOptionsCache.outWidth >> 1;
                int nextHeight = sBitmapOptionsCache.outHeight >> 1;
                // Doubles sampleSize while the halved size still exceeds the target on both axes;
                // for a 500 x 500 image and a 100 x 100 target: 250 gives 2, 125 gives 4, 62
                // stops, so the image decodes at 125 x 125.
                while (nextWidth > w && nextHeight > h) {
                    sampleSize <<= 1;
                    nextWidth >>= 1;
                    nextHeight >>= 1;
                }

                // Second pass decodes the pixels at the chosen power-of-two reduction.
                sBitmapOptionsCache.inSampleSize = sampleSize;
                sBitmapOptionsCache.inJustDecodeBounds = false;
                Bitmap b = BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, sBitmapOptionsCache);

                if (b != null) {
                    // finally rescale to exactly the size we need
                    if (sBitmapOptionsCache.outWidth != w || sBitmapOptionsCache.outHeight != h) {
                        Bitmap tmp = Bitmap.createScaledBitmap(b, w, h, true);
                        // The larger decoded bitmap is recycled once the scaled copy exists.
                        b.recycle();
                        b = tmp;
                    }
                }

                return b;
            } catch (FileNotFoundException e) {
            } finally {
                // The descriptor is closed on every path, including a missing file, which falls
                // through to return null.
                try {
                    if (fd != null) fd.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }


    @Override
    public void onBackPressed() {
        // Inside a folder, the press goes first to IR.Back_Prosses(). Only when that returns false,
        // or no binding is connected, does the folder adapter go back to its root listing with
        // isFolders set.
        if (!adapter_Folders.isFolders) {
            try {
                if (IR == null || !IR.Back_Prosses()) {
                    adapter_Folders.isFolders = true;
                    adapter_Folders.MoveRoot(null);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        } else {
            try {
                // At the folder root the service gets the back press first; a true result consumes
                // it.
                if (IR != null && IR.Back_Prosses()) return;
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            long tempTime = System.currentTimeMillis();
            long intervalTime = tempTime - backPressedTime;

            // Example: a press at 10000 ms then another at 11500 gives 1500, which is within 2000,
            // so the activity exits; at 12500 it would only reset the timer. A negative interval
            // from a clock change never exits.
            if (0 <= intervalTime && FINSH_INTERVAL_TIME >= intervalTime) {
                super.onBackPressed();
            } else {
                // Records this press as the start of a new exit window and prompts for a second
                // press.
                backPressedTime = tempTime;
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.back_proess), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Decides whether the player service outlives this activity.
     */
    @Override
    protected void onDestroy() {

        try {
            // If the named service is not running there is nothing to unbind or stop.
            if (!isMyServiceRunning(this, sd.Pakeg_Service)) {
                seek.removeMessages(0);

            } else {
                //플레이어 실행 모드이면 종료 하지않고 (the binding not yet connected counts as playing)
                if (IR == null || IR.playing_mp() || Move_Activity_Mode) {

                    // Music playing, a not-yet-connected binding, or a move to settings keeps the
                    // service alive and only drops this activity's binding.
                    Log.d("Main", "Stop Activity");

                    //액티비티가 종료되었을때 서비스와 연결만 해제하고 플레이어 인텐트는 null 처리
                    unbindService(serviceconnection);
                    intent_player = null;


                } else {
                    // Otherwise the service is stopped, and unbinding happens only when
                    // stopService reports it was running.
                    Log.d("Service", "End Service");
                    //서비스 종료되게 함
                    if (stopService(intent_player)) {
                        //성공시 연결 해제
                        unbindService(serviceconnection);
                    }
                }
            }
        } catch (RemoteException e) {
            // A failing playing_mp call skips both teardown paths and only logs.
            Log.d("Service", "" + e);
            e.printStackTrace();
        }

        //플레이어 핸들러 있으면 핸들러 종료
        Log.d("Main", "Stop Activity");
        // The seek messages are removed on every path, so the handler never runs after the
        // activity is gone.
        seek.removeMessages(0);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Returns true when the running-services list has an entry whose class name equals ServiceName
     * exactly, the fully qualified name; it stops at the first match.
     */
    private boolean isMyServiceRunning(Context context, String ServiceName) {
        boolean returnInfo = false;
        String className = null;
        // ActivityManager 얻기
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, so the check does not miss one because
        // of a size limit.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo serviceInfo : serviceList) {
            className = serviceInfo.service.getClassName();

            if (ServiceName.equals(className)) {
                Log.d("Main", "Yes Service");
                returnInfo = true;
                break;
            }
        }

        return returnInfo;
    }

    //서비스 시작 루틴
    private void Start_Service() {
        // Both branches start and bind the service; they differ only in logging and in whether an
        // existing intent_player is reused.
        if (!isMyServiceRunning(this, "com.cyrino.rplay.service_.Player_Music")) {
            Log.d("Service", "No Service");
            if (intent_player == null) {
                Log.d("Main", "service null");
            }
            //플레이어 서비스로 인텐트 생성
            intent_player = new Intent(MainActivity.this, Player_Music.class);
            // startService returns the service's component name, or null when it cannot be found,
            // so binding happens only when the start succeeded.
            if (startService(intent_player) != null) {
                //성공시 연결
                bindService(intent_player, serviceconnection, Context.BIND_AUTO_CREATE);
                Log.d("Main", "Start Service");
            }
        } else {
            // When the service is already running, an existing intent_player is reused, and
            // startService reaches the running instance.
            if (intent_player == null)
                //플레이어 서비스로 인텐트 생성
                intent_player = new Intent(MainActivity.this, Player_Music.class);
            if (startService(intent_player) != null) {
                //성공시 연결
                bindService(intent_player, serviceconnection, Context.BIND_AUTO_CREATE);
                Log.d("Main", "Start Service");
            }
        }
    }
}
