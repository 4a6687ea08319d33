/*
 * Robolectric tests for the Setting screen and the Player_Music service's floating windows: the
 * overlay button, the expanded control panel, the equalizer window, headset handling, the
 * notification and the IRemoteService calls. Each test writes six tracks, then start() launches
 * the service over them and wraps its binder as IRemoteService. Queues are loaded through mp_id_db
 * as comma-joined ids and slash-joined titles, each ending with its separator. Windows are found
 * and pressed through Screen, with press durations in milliseconds. Sizes and equalizer settings
 * persist in the "PREFERENCE" preferences, which tests preset or read directly.
 */
package com.cyrino.rplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.audiofx.Equalizer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.cyrino.rplay.data_.IRemoteService;
import com.cyrino.rplay.data_.String_Data;
import com.cyrino.rplay.service_.Player_Music;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import device.Device;
import device.Screen;

/** The settings screen and the player service's overlay, panel, equalizer and calls. */
@RunWith(RobolectricTestRunner.class)
public class PlayerMusicTest {
	@Rule
	public TemporaryFolder storage = new TemporaryFolder();
	Application app = RuntimeEnvironment.getApplication();
	/**
	 * This is the preferences file that Setting and the service write, as the assertions below
	 * read their values from it.
	 */
	SharedPreferences preferences = app.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
	/**
	 * Supplies the preference keys used here, Remote_control and EQ.
	 */
	String_Data sd = new String_Data(app);
	File music;
	Player_Music service;
	IRemoteService remote;

	/** Media store ids 1 to 6: One, Two, Three, Four (30 s each), Short (1 s) and Bad (no WAV). */
	@Before
	public void writeMusic() throws Exception {
		music = storage.newFolder("music");
		for (String name : new String[] {"1 One", "2 Two", "3 Three", "4 Four"}) {
			Device.writeWav(new File(music, name + ".wav"), 30000);
		}
		Device.writeWav(new File(music, "5 Short.wav"), 1000);
		// The sixth file holds text rather than WAV data, so id 6 cannot be played.
		Files.write(new File(music, "6 Bad.wav").toPath(), "not a sound".getBytes());
	}

	void start() {
		service = Device.start(Player_Music.class, music);
		remote = IRemoteService.Stub.asInterface(service.onBind(null));
	}

	WindowManager.LayoutParams button() {
		// Returns the layout params of the first ImageButton window, which is the overlay button.
		// It fails the test when no such window is up.
		for (View window : Screen.windows()) {
			if (window instanceof ImageButton) {
				return (WindowManager.LayoutParams) window.getLayoutParams();
			}
		}
		throw new AssertionError("no overlay button");
	}

	/**
	 * Returns the resource id a drawable came from: the view's background for the overlay button,
	 * or the ImageView image for the repeat button.
	 */
	int picture(View view, boolean background) {
		return shadowOf(background ? view.getBackground() : ((ImageView) view).getDrawable()).getCreatedFromResId();
	}

	String title() {
		return ((TextView) Screen.find(R.id.rc_title)).getText().toString();
	}

	@Test
	public void settingsResizeTheOverlayKeepItAndBackReturns() throws Exception {
		start();
		// The button width is 70 before any setting.
		assertEquals(70, button().width);
		ActivityController<Setting> controller = Robolectric.buildActivity(Setting.class).setup();
		Setting setting = controller.get();
		((SeekBar) setting.findViewById(R.id.setting_button_size)).setProgress(80);
		// Bar progress 80 gives width 100, and 100 is the value saved.
		assertEquals(100, button().width);
		assertEquals(100, preferences.getInt(sd.Remote_control[0], 0));
		((SeekBar) setting.findViewById(R.id.setting_title_size)).setProgress(14);
		// Title bar progress 14 gives a text size of 24.
		assertEquals(24f, ((TextView) ReflectionHelpers.getField(service, "main_title")).getTextSize(), 0.1f);

		// Back leaves settings for MainActivity.
		setting.onBackPressed();
		assertEquals(MainActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		assertTrue(setting.isFinishing());
		// After the service is destroyed and restarted, the saved width returns, with a height of
		// 120.
		service.onDestroy();
		start();
		assertEquals(100, button().width);
		assertEquals(120, button().height);
	}

	@Test
	public void overlayButtonTapTogglesAndHeldPressExpandsOnceQueued() throws Exception {
		// The presets skip the first run and set width 90 before the service reads them.
		preferences.edit().putBoolean("firstrun", false).putInt(sd.Remote_control[0], 90).commit();
		start();
		assertEquals(90, button().width);
		View button = Screen.windows().get(0);
		// Held with an empty queue, the button opens no panel; only its own window remains.
		Screen.press(button, 500);
		assertEquals(Arrays.asList(button), Screen.windows());
		// A tap with nothing queued opens MainActivity.
		Screen.press(button, 0);
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// Loading a queue starts playing, so the next tap pauses.
		remote.mp_id_db("1,2,", "One/Two/");
		button = Screen.windows().get(0);
		Screen.press(button, 0);
		assertFalse(service.mp.isPlaying());
		// The background shows button_pause while paused and button_play while playing.
		assertEquals(R.drawable.button_pause, picture(button, true));
		Screen.press(button, 0);
		assertTrue(service.mp.isPlaying());
		assertEquals(R.drawable.button_play, picture(button, true));
		// With a queue, a hold expands the panel showing the current title.
		Screen.press(button, 500);
		assertEquals("One", title());
	}

	@Test
	public void panelTapsStepAndHoldsSeek() throws Exception {
		start();
		remote.mp_id_db("1,2,3,", "One/Two/Three/");
		Screen.press(Screen.windows().get(0), 500);
		// Every panel control must lie wholly on screen.
		Screen.assertWhollyShown(R.id.rc_left, R.id.rc_play, R.id.rc_right, R.id.rc_rand, R.id.rc_eq, R.id.rc_end, R.id.view, R.id.rc_title);
		Screen.press(Screen.find(R.id.rc_play), 0);
		assertFalse(service.mp.isPlaying());
		Screen.press(Screen.find(R.id.rc_play), 0);
		assertTrue(service.mp.isPlaying());
		Screen.press(Screen.find(R.id.rc_right), 0);
		assertEquals("Two", title());
		Screen.press(Screen.find(R.id.rc_left), 0);
		assertEquals("One", title());
		// After 3 s into a track, left restarts it instead of going back: the title stays One and
		// the position is under 100 ms.
		Screen.idle(3000);
		Screen.press(Screen.find(R.id.rc_left), 0);
		assertEquals("One", title());
		assertTrue(service.mp.getCurrentPosition() < 100);

		// Holding right for 1100 ms seeks ahead by between 10 and 12 s. For a start of 400 ms, the
		// position must land between 10400 and 12400 ms.
		Screen.idle(400);
		int before = service.mp.getCurrentPosition();
		Screen.press(Screen.find(R.id.rc_right), 1100);
		int after = service.mp.getCurrentPosition();
		assertTrue(after + " after " + before, after > before + 10000 && after < before + 12000);
		// Holding left for 1100 ms seeks back more than 8 s and stays on One.
		Screen.press(Screen.find(R.id.rc_left), 1100);
		assertTrue(service.mp.getCurrentPosition() < after - 8000);
		assertEquals("One", title());
		// After reloading the queue and pressing play, a 700 ms left press gives Three, wrapping
		// from the first track to the last.
		remote.mp_id_db("1,2,3,", "One/Two/Three/");
		Screen.press(Screen.find(R.id.rc_play), 0);
		Screen.press(Screen.find(R.id.rc_left), 700);
		assertEquals("Three", title());

		// End closes every window, and the service stops itself.
		Screen.find(R.id.rc_end).performClick();
		assertEquals(0, Screen.windows().size());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void repeatButtonCyclesRepeatOneShuffleAndNormal() throws Exception {
		start();
		// Short (1 s) comes first, so its end arrives within the idles below.
		remote.mp_id_db("5,1,2,3,4,", "Short/One/Two/Three/Four/");
		Screen.press(Screen.windows().get(0), 500);
		View repeat = Screen.find(R.id.rc_rand);
		// The first click sets repeat-one. After 1.1 s the count stays 0 and Short restarts near
		// 0.
		repeat.performClick();
		assertEquals(R.drawable.button_rotate_cw, picture(repeat, false));
		Screen.idle(1100);
		assertEquals(0, service.Playing_Music_Count);
		assertTrue(service.mp.isPlaying());
		assertTrue(service.mp.getCurrentPosition() < 1000);

		// The second click shuffles. The shuffled ids begin with the current "5", hold the same
		// ids, and leave music_id in its order.
		repeat.performClick();
		assertEquals(R.drawable.button_shuffle, picture(repeat, false));
		assertEquals("5", service.music_rand_id.get(0));
		assertEquals(new HashSet<>(service.music_id), new HashSet<>(service.music_rand_id));
		assertEquals(Arrays.asList("5", "1", "2", "3", "4"), service.music_id);
		// Each shuffled id and title sit at matching indexes in the ordered lists, so ids and
		// titles move together.
		for (int i = 0; i < 5; i++) {
			assertEquals(service.music_id.indexOf(service.music_rand_id.get(i)),
					service.music_title.indexOf(service.music_rand_title.get(i)));
		}
		// When Short ends, the next shuffled title plays.
		Screen.idle(1100);
		assertEquals(service.music_rand_title.get(1), title());

		// The third click restores normal order and empties the shuffled lists; right then lands
		// on Two.
		repeat.performClick();
		assertEquals(R.drawable.button_synchronize, picture(repeat, false));
		assertTrue(service.music_rand_id.isEmpty());
		Screen.press(Screen.find(R.id.rc_right), 0);
		assertEquals("Two", title());
	}

	@Test
	public void equalizerSwitchAndBarsAreKeptAndAppliedToTheNextTrack() throws Exception {
		start();
		remote.mp_id_db("1,2,", "One/Two/");
		Screen.press(Screen.windows().get(0), 500);
		// The equalizer opens as a second window.
		Screen.find(R.id.rc_eq).performClick();
		ViewGroup window = (ViewGroup) Screen.windows().get(1);
		Equalizer equalizer = ReflectionHelpers.getField(service, "mEqualizer");
		List<View> controls = new ArrayList<>();
		collect(window, controls);
		assertTrue(controls.get(0) instanceof Switch);
		// There is one switch plus one bar per band, in layout order, so index 2 is band 1.
		assertEquals(equalizer.getNumberOfBands() + 1, controls.size());
		SeekBar bar = (SeekBar) controls.get(2);
		// A down and up at the bar's middle set it. The level adds the range's lower bound to the
		// progress: for a bound of -1500, progress 1500 gives 0 mB.
		Screen.touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 5);
		Screen.touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f, 5);
		int level = bar.getProgress() + equalizer.getBandLevelRange()[0];
		// The touch must move band 1 away from progress 100.
		assertNotEquals(100 + equalizer.getBandLevelRange()[0], level);
		// The progress is saved under sd.EQ plus the band number.
		assertEquals(bar.getProgress(), preferences.getInt(sd.EQ + 1, -1));
		((Switch) controls.get(0)).performClick();
		// Turning the switch off is saved as "EQ ON" false.
		assertFalse(preferences.getBoolean("EQ ON", true));

		// The next track closes the equalizer window and makes a new Equalizer. That equalizer
		// takes the saved band 1 level and stays disabled.
		Screen.press(Screen.find(R.id.rc_right), 0);
		assertEquals(1, Screen.windows().size());
		Equalizer next = ReflectionHelpers.getField(service, "mEqualizer");
		assertNotEquals(equalizer, next);
		assertEquals(level, next.getBandLevel((short) 1));
		assertFalse(next.getEnabled());
	}

	/**
	 * Walks depth-first in child order, adding SeekBar and Switch views and descending into other
	 * groups. The children of a matching view are not searched.
	 */
	static void collect(ViewGroup group, List<View> controls) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof SeekBar || child instanceof Switch) {
				controls.add(child);
			} else if (child instanceof ViewGroup) {
				collect((ViewGroup) child, controls);
			}
		}
	}

	@Test
	public void unpluggingTheHeadsetPausesAndTheNotificationOpensTheList() throws Exception {
		start();
		remote.mp_id_db("1,2,", "One/Two/");
		// A headset plug with state 1 keeps playing and state 0 pauses. The remote call and the
		// button icon both agree with the pause.
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		Screen.idle(0);
		assertTrue(service.mp.isPlaying());
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		Screen.idle(0);
		assertFalse(service.mp.isPlaying());
		assertFalse(remote.playing_mp());
		assertEquals(R.drawable.button_pause, picture(Screen.windows().get(0), true));

		// Sending the foreground notification's content intent opens MainActivity.
		shadowOf(service).getLastForegroundNotification().contentIntent.send();
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void remoteCallsCrossTheBinderIntact() throws Exception {
		start();
		// The calls below go through the binder from Device.fromAnotherProcess rather than the
		// service's own. Their arguments and results must pass through it unchanged.
		IRemoteService proxy = IRemoteService.Stub.asInterface(Device.fromAnotherProcess(service.onBind(null)));
		// Id 6 is not a WAV, so nothing plays.
		proxy.mp_id_db("6,", "Bad/");
		assertFalse(proxy.playing_mp());
		proxy.mp_id_db("2,1,", "Two/One/");
		assertEquals(Arrays.asList("2", "1"), service.music_id);
		assertEquals(Arrays.asList("Two", "One"), service.music_title);
		assertTrue(proxy.playing_mp());
		// The reported play position is Playing_Music_Count, set directly here.
		service.Playing_Music_Count = 1;
		assertEquals(1, proxy.playing_mp_position());
		// Seeking to 4000 ms, then 500 ms of playback, gives position 4500 and duration 30000.
		proxy.setSeekBarTime(4000);
		Screen.idle(500);
		assertEquals(Arrays.toString(new int[] {4500, 30000}), Arrays.toString(proxy.getSeekBarTime()));
		// Back_Prosses returns false with no window to close. With the equalizer open, it closes
		// that window and returns true.
		assertFalse(proxy.Back_Prosses());
		Screen.press(Screen.windows().get(0), 500);
		Screen.find(R.id.rc_eq).performClick();
		assertTrue(proxy.Back_Prosses());
		assertEquals(1, Screen.windows().size());

		// The button size set through the interface reads back unchanged, and the title size
		// reaches the title view.
		proxy.Remote_Control_Size(80);
		assertEquals(80, proxy.Remote_Control_Get_Play_Size());
		proxy.Remote_Control_Title_Size(30);
		assertEquals(30f, ((TextView) ReflectionHelpers.getField(service, "main_title")).getTextSize(), 0.1f);
		// After All_Size(300, 100), the size getter reports WRAP_CONTENT and the title size getter
		// returns 0.
		proxy.Remote_Control_All_Size(300, 100);
		assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, proxy.Remote_Control_Get_All_Size());
		assertEquals(0, proxy.Remote_Control_Get_Title_Size());
	}
}
