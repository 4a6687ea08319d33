/*
 * Tests Player_Music directly: it is started over a temporary folder of four files, one of which
 * is not audio, and bound through IRemoteService. The Screen helper lists the service's overlay
 * windows, presses views for a given hold time in milliseconds, sends raw touches and advances the
 * clock. Each test loads a playlist with mp_id_db, then drives the floating button, the expanded
 * panel or the equalizer window and checks the service's public fields. It checks private fields
 * such as MAX_X and mEqualizer through reflection. remoteCallsCrossTheBinderIntact repeats the
 * remote calls through a marshalling proxy.
 */
package com.cyrino.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.audiofx.Equalizer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyrino.play.data_.IRemoteService;
import com.cyrino.play.service_.Player_Music;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import device.Device;
import device.Screen;

/** The player service's overlay, panel, equalizer and playback, driven as a finger and a caller would. */
@RunWith(RobolectricTestRunner.class)
public class PlayerMusicTest {
	/**
	 * Long enough that the panel title scrolls; the short title "Other" stays still.
	 */
	static final String LONG_TITLE = "1 A song with a long long title";
	@Rule
	public TemporaryFolder storage = new TemporaryFolder();
	Application app = RuntimeEnvironment.getApplication();
	Player_Music service;
	IRemoteService remote;

	/** Media store ids: 1 the long title (30 s), 2 no WAV, 3 Short (1 s), 4 Other (30 s). */
	@Before
	public void start() throws Exception {
		File music = storage.newFolder("music");
		Device.writeWav(new File(music, LONG_TITLE + ".wav"), 30000);
		// Text rather than sound, so id 2 cannot be played, which lets tests check skipping.
		Files.write(new File(music, "2 Bad.wav").toPath(), "not a sound".getBytes());
		Device.writeWav(new File(music, "3 Short.wav"), 1000);
		Device.writeWav(new File(music, "4 Other.wav"), 30000);
		service = Device.start(Player_Music.class, music);
		// The binder is local, so asInterface returns the service's own stub and calls run without
		// marshalling.
		remote = IRemoteService.Stub.asInterface(service.onBind(null));
	}

	/**
	 * Yields the drawable resource a view's background was created from, for comparison with
	 * R.drawable ids.
	 */
	int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	String title() {
		return ((TextView) Screen.find(R.id.rc_title)).getText().toString();
	}

	@Test
	public void overlayButtonTapTogglesAndHeldPressExpands() throws Exception {
		// Before any playlist there is one overlay window, and tapping it opens MainActivity.
		assertEquals(1, Screen.windows().size());
		Screen.press(Screen.windows().get(0), 0);
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// Once a list is loaded, a tap toggles pause and play and swaps the button background. A
		// 500 ms hold replaces the button with the panel.
		remote.mp_id_db("4,3,", "Other/Short/");
		View button = Screen.windows().get(0);
		assertTrue(button instanceof ImageButton);
		Screen.press(button, 0);
		assertFalse(service.mp.isPlaying());
		assertEquals(R.drawable.btn_next_stop_w, background(button));
		Screen.press(button, 0);
		assertTrue(service.mp.isPlaying());
		assertEquals(R.drawable.btn_play_r_w, background(button));

		Screen.press(button, 500);
		assertEquals("Other", title());
		assertFalse(Screen.windows().contains(button));
	}

	@Test
	public void draggingTheButtonMovesItAndSnapsNearAnEdge() throws Exception {
		View button = Screen.windows().get(0);
		WindowManager.LayoutParams at = (WindowManager.LayoutParams) button.getLayoutParams();
		int maxX = ReflectionHelpers.getField(service, "MAX_X");
		// Waiting 400 ms before the first move is part of the sequence the drag needs. Moving the
		// finger by (-100, +100) puts the button at (100, 100), so x grows as the finger moves
		// left. The next move lands 60 short of MAX_X and 30 down, and both values snap, to MAX_X
		// and 0.
		Screen.touch(button, MotionEvent.ACTION_DOWN, 200, 200);
		Thread.sleep(400);
		Screen.touch(button, MotionEvent.ACTION_MOVE, 100, 300);
		assertEquals(100, at.x);
		assertEquals(100, at.y);
		Screen.touch(button, MotionEvent.ACTION_MOVE, 200 - (maxX - 60), 230);
		assertEquals(maxX, at.x);
		assertEquals(0, at.y);
		Screen.touch(button, MotionEvent.ACTION_UP, 200 - (maxX - 60), 230);
		assertEquals(Arrays.asList(button), Screen.windows());
	}

	@Test
	public void panelTapsPlayStepAndOpenHome() throws Exception {
		// In the panel, right steps from the long title to Short and left steps back. Left on the
		// first track wraps to Other, the last. After three seconds of play, left restarts Other
		// instead of stepping, so its position is below 100 ms.
		remote.mp_id_db("1,3,4,", LONG_TITLE + "/Short/Other/");
		Screen.press(Screen.windows().get(0), 500);
		Screen.assertWhollyShown(R.id.rc_left, R.id.rc_play, R.id.rc_right, R.id.rc_eq, R.id.rc_home, R.id.rc_end, R.id.view, R.id.rc_title);
		Screen.press(Screen.find(R.id.rc_play), 0);
		assertFalse(service.mp.isPlaying());
		Screen.press(Screen.find(R.id.rc_play), 0);
		assertTrue(service.mp.isPlaying());

		Screen.press(Screen.find(R.id.rc_right), 0);
		assertEquals("Short", title());
		Screen.press(Screen.find(R.id.rc_left), 0);
		assertEquals(LONG_TITLE, title());
		Screen.press(Screen.find(R.id.rc_left), 0);
		assertEquals("Other", title());
		Screen.idle(3000);
		Screen.press(Screen.find(R.id.rc_left), 0);
		assertEquals("Other", title());
		assertTrue(service.mp.getCurrentPosition() < 100);

		Screen.find(R.id.rc_home).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void panelHoldsSeekFiveSecondsEveryHalfSecond() throws Exception {
		// Holding right for 1100 ms gives two 5 s seeks, so the position gains 10 to 12 s. Holding
		// left undoes most of that without changing the track index.
		remote.mp_id_db("1,4,", LONG_TITLE + "/Other/");
		Screen.press(Screen.windows().get(0), 500);
		int before = service.mp.getCurrentPosition();
		Screen.press(Screen.find(R.id.rc_right), 1100);
		int after = service.mp.getCurrentPosition();
		assertTrue(after + " after " + before, after > before + 10000 && after < before + 12000);
		Screen.press(Screen.find(R.id.rc_left), 1100);
		assertTrue(service.mp.getCurrentPosition() < after - 8000);
		assertEquals(0, service.Playing_Music_Count);

		// While paused, a 700 ms hold on left ends on Other, the track before the first one when
		// wrapping.
		remote.mp_id_db("1,4,", LONG_TITLE + "/Other/");
		Screen.press(Screen.find(R.id.rc_play), 0);
		Screen.press(Screen.find(R.id.rc_left), 700);
		assertEquals("Other", title());
	}

	@Test
	public void longTitleScrollsHeldPlayCollapsesAndEndStops() throws Exception {
		// Ten seconds on Other leave the title unscrolled, while ten seconds on the long title
		// scroll it.
		remote.mp_id_db("4,1,", "Other/" + LONG_TITLE + "/");
		Screen.press(Screen.windows().get(0), 500);
		Screen.idle(10000);
		assertEquals(0, Screen.find(R.id.rc_title).getScrollX());
		remote.nextMusic();
		Screen.idle(10000);
		assertTrue(Screen.find(R.id.rc_title).getScrollX() > 0);

		// A held play collapses the panel to the button. End then removes every window, releases
		// the player and stops the service.
		Screen.press(Screen.find(R.id.rc_play), 500);
		assertTrue(Screen.windows().get(0) instanceof ImageButton);
		Screen.press(Screen.windows().get(0), 500);
		Screen.find(R.id.rc_end).performClick();
		assertEquals(0, Screen.windows().size());
		assertNull(service.mp);
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void equalizerBarsSetBandsThatCarryOverToTheNextTrack() throws Exception {
		// The equalizer opens as a second window with one bar per band. A bar's progress is offset
		// by the range minimum, so progress 700 sets level min + 700.
		remote.mp_id_db("4,1,", "Other/" + LONG_TITLE + "/");
		Screen.press(Screen.windows().get(0), 500);
		Screen.find(R.id.rc_eq).performClick();
		assertEquals(2, Screen.windows().size());
		Equalizer equalizer = ReflectionHelpers.getField(service, "mEqualizer");
		List<SeekBar> bars = seekBars((ViewGroup) Screen.windows().get(1));
		assertEquals(equalizer.getNumberOfBands(), bars.size());
		short min = equalizer.getBandLevelRange()[0];
		bars.get(1).setProgress(700);
		assertEquals(700 + min, equalizer.getBandLevel((short) 1));

		Screen.find(R.id.rc_eq).performClick();
		assertEquals(1, Screen.windows().size());
		Screen.find(R.id.rc_eq).performClick();
		// Stepping to the next track closes the equalizer window and creates a new Equalizer that
		// keeps the band level.
		Screen.press(Screen.find(R.id.rc_right), 0);
		assertEquals(1, Screen.windows().size());
		Equalizer next = ReflectionHelpers.getField(service, "mEqualizer");
		assertNotEquals(equalizer, next);
		assertEquals(700 + min, next.getBandLevel((short) 1));
	}

	/**
	 * Walks the view tree depth first and collects every SeekBar in layout order.
	 */
	static List<SeekBar> seekBars(ViewGroup group) {
		List<SeekBar> bars = new java.util.ArrayList<>();
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof SeekBar) {
				bars.add((SeekBar) child);
			} else if (child instanceof ViewGroup) {
				bars.addAll(seekBars((ViewGroup) child));
			}
		}
		return bars;
	}

	@Test
	public void finishedTrackAdvancesSkippingUnreadableAndWraps() throws Exception {
		// Short finishes within 1.1 s and unreadable Bad is skipped, so index 2 is playing. In the
		// second list, index 1 finishes and wraps to 0. A list whose only track is unreadable
		// leaves nothing playing.
		remote.mp_id_db("3,2,1,", "Short/Bad/" + LONG_TITLE + "/");
		Screen.idle(1100);
		assertEquals(2, service.Playing_Music_Count);
		assertTrue(service.mp.isPlaying());
		remote.mp_id_db("1,3,", LONG_TITLE + "/Short/");
		remote.nextMusic();
		Screen.idle(1100);
		assertEquals(0, service.Playing_Music_Count);
		assertTrue(service.mp.isPlaying());

		remote.mp_id_db("2,", "Bad/");
		assertFalse(remote.playing_mp());
	}

	@Test
	public void remoteCallsCrossTheBinderIntact() throws Exception {
		// Wrapped so that asInterface returns the generated proxy, which marshals every call below
		// through parcels.
		IRemoteService proxy = IRemoteService.Stub.asInterface(Device.fromAnotherProcess(service.onBind(null)));
		proxy.mp_id_db("4,1,", "Other/" + LONG_TITLE + "/");
		assertEquals(Arrays.asList("4", "1"), service.music_id);
		assertEquals(Arrays.asList("Other", LONG_TITLE), service.music_title);
		assertTrue(proxy.playing_mp());
		// After a seek to 4000 ms and 500 ms of play, the returned pair is the position 4500 and
		// the length 30000.
		proxy.setSeekBarTime(4000);
		Screen.idle(500);
		assertEquals(Arrays.toString(new int[] {4500, 30000}), Arrays.toString(proxy.getSeekBarTime()));
		proxy.nextMusic();
		assertEquals(1, service.Playing_Music_Count);
		proxy.previouMusic();
		assertEquals(0, service.Playing_Music_Count);
		Screen.idle(500);
		// Pausing and resuming must keep the playback position.
		int at = service.mp.getCurrentPosition();
		proxy.Stop_StartMusic();
		assertFalse(service.mp.isPlaying());
		assertFalse(proxy.playing_mp());
		proxy.Stop_StartMusic();
		assertTrue(service.mp.isPlaying());
		assertTrue(proxy.playing_mp());
		assertEquals(at, service.mp.getCurrentPosition());
		// OpenEQ adds the equalizer window and Back_Prosses removes it.
		proxy.OpenEQ();
		assertEquals(2, Screen.windows().size());
		proxy.Back_Prosses();
		assertEquals(1, Screen.windows().size());
	}
}
