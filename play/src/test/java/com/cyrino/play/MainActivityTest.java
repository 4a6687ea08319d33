/*
 * Drives MainActivity under Robolectric against a real Player_Music service that is started over a
 * temporary music folder holding three WAV tracks and one cover image. The setup writes the files
 * and then calls open(), which clears the static binding MainActivity.IR, starts the service and
 * sets up the activity. Tests reach each ViewPager page's list through page(), read a row with
 * row() and tap with tap(), which idles the main looper so that posted work finishes before the
 * asserts. The activity's static members IR, serviceconnection and folders persist across calls,
 * and open() resets only IR.
 */
package com.cyrino.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrino.play.service_.Player_Music;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import device.Device;
import device.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * JUnit gives each test a fresh folder and deletes it afterwards, so each test sees only the
	 * files that start() writes.
	 */
	@Rule
	public TemporaryFolder storage = new TemporaryFolder();
	/**
	 * Kept so that open() can start the service a second time over the same files within one test.
	 */
	File music;
	/**
	 * The instance that Device.start returns; tests read its playback fields music_id, music_title
	 * and mp directly.
	 */
	Player_Music service;
	ActivityController<MainActivity> controller;
	MainActivity activity;

	/** Media store ids follow path order: 1 Jazz/Blue, 2 Rock/Alpha - Morning, 3 Rock/Beta - Night. */
	@Before
	public void start() throws Exception {
		File music = storage.newFolder("music");
		// The files are written out of path order, so Jazz/Blue gets id 1 although it is written
		// last. The second argument is the track length in milliseconds: aSecondAfterStart expects
		// mp_time 2000 for Alpha.
		Device.writeWav(new File(music, "Rock/Beta - Night.wav"), 3000);
		Device.writeWav(new File(music, "Rock/Alpha - Morning.wav"), 2000);
		Device.writeWav(new File(music, "Jazz/Blue.wav"), 1000);
		// Only Rock gets a cover. Its tracks show a BitmapDrawable, while Jazz/Blue keeps the
		// file_mp3 resource.
		try (FileOutputStream cover = new FileOutputStream(new File(music, "Rock/cover.png"))) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, cover);
		}
		this.music = music;
		open();
	}

	/**
	 * IR is cleared first, so any binding seen afterwards comes from this activity's setup.
	 * leavingStops calls open() again after a destroy.
	 */
	void open() {
		MainActivity.IR = null;
		service = Device.start(Player_Music.class, music);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	/**
	 * The tag has the form FragmentPagerAdapter gives its pages: android:switcher:<pager
	 * id>:<position>.
	 */
	ListView page(int position) {
		return (ListView) activity.getFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView().findViewById(R.id.FileList);
	}

	/**
	 * Inflates a fresh row view and joins its texts. The assertions show the form "title |
	 * subtitle".
	 */
	String row(ListView list, int position) {
		return Device.texts(list.getAdapter().getView(position, null, list));
	}

	/**
	 * The view is null and the id equals the position. Idling afterwards runs whatever the click
	 * posted to the main thread.
	 */
	void tap(ListView list, int position) {
		list.performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startShowsTwoTabsOfListsAndBindsThePlayer() {
		ActionBar bar = activity.getActionBar();
		assertEquals(2, bar.getTabCount());
		assertEquals("ALL MUSIC", bar.getTabAt(0).getText());
		assertEquals("FOLDERS", bar.getTabAt(1).getText());
		for (int position = 0; position < 2; position++) {
			TextView version = (TextView) ((View) page(position).getParent()).findViewById(R.id.textView1);
			assertEquals("Ver.3.0.4/Beta", version.getText().toString());
		}
		// Starting the activity must query the media store exactly once.
		assertEquals(1, MediaStoreProvider.queries);
		assertEquals(Player_Music.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
		// The activity's remote interface must wrap the same binder that the service hands out.
		assertSame(service.onBind(null), MainActivity.IR.asBinder());
	}

	@Test
	public void tappingATrackPlaysTheWholeListFromIt() {
		ListView all = page(0);
		assertEquals(3, all.getAdapter().getCount());
		assertEquals("Alpha - Morning | Alpha", row(all, 1));
		ImageView picture = (ImageView) all.getAdapter().getView(0, null, all).findViewById(R.id.mp3_image);
		assertEquals(R.drawable.file_mp3, shadowOf(picture.getDrawable()).getCreatedFromResId());

		// The list is in id order, Blue, Alpha, Beta. Tapping position 1 queues from Alpha and
		// wraps, giving ids 2, 3, 1.
		tap(all, 1);
		assertEquals(Arrays.asList("2", "3", "1"), service.music_id);
		assertEquals(Arrays.asList("Alpha - Morning", "Beta - Night", "Blue"), service.music_title);
		assertTrue(service.mp.isPlaying());
		// main_title is private to the service, so it is read through reflection.
		assertEquals("Alpha - Morning", ReflectionHelpers.<TextView>getField(service, "main_title").getText().toString());
	}

	@Test
	public void aRecreatedActivityListsTheTracksOnItself() {
		controller.recreate();
		activity = controller.get();
		ListView all = page(0);
		assertEquals(3, all.getAdapter().getCount());
		// Each row must be inflated with the recreated activity as its context, not with the
		// destroyed one.
		assertSame(activity, all.getAdapter().getView(0, null, all).getContext());
	}

	@Test
	public void withoutTheBindingConnectedTheActivityGoesOnAndKeepsTheService() {
		// Simulates a dropped binding. Idling one second lets the activity's timed callbacks run
		// with no binding; the back press and tap must not fail, and the service gets no list.
		MainActivity.serviceconnection.onServiceDisconnected(null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		activity.onBackPressed();
		tap(page(0), 1);
		assertNull(service.music_id);
		MainActivity.serviceconnection.onServiceDisconnected(null);
		controller.destroy();
		// With the binding gone, destroying the activity must not stop the service.
		assertNull(shadowOf(activity).getNextStoppedService());
	}

	@Test
	public void foldersOpenIntoTheirTracksAndBackReturns() {
		ListView folders = page(1);
		// Folder rows show the folder name and its track count, 1 for Jazz and 2 for Rock.
		assertEquals("Jazz | 1곡", row(folders, 0));
		assertEquals("Rock | 2곡", row(folders, 1));

		// Opening a folder swaps the same ListView's contents to that folder's two tracks.
		tap(folders, 1);
		assertEquals(2, folders.getAdapter().getCount());
		assertEquals("Alpha - Morning | Alpha", row(folders, 0));
		assertEquals("Beta - Night | Beta", row(folders, 1));
		View track = folders.getAdapter().getView(0, null, folders);
		assertTrue(((ImageView) track.findViewById(R.id.mp3_image)).getDrawable() instanceof BitmapDrawable);

		// Position 1 is now Beta, so the queue is Beta then Alpha, ids 3, 2.
		tap(folders, 1);
		assertEquals(Arrays.asList("3", "2"), service.music_id);
		assertTrue(service.mp.isPlaying());

		// Back returns to the folder view in place: both folders are listed again and the activity
		// keeps running.
		activity.onBackPressed();
		assertTrue(MainActivity.folders.isFolders);
		assertEquals(2, folders.getAdapter().getCount());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void backClosesTheEqualizerAndLeavesOnASecondPressWithinTwoSeconds() throws Exception {
		// Ids end with commas and titles with slashes. This starts track 2 playing so that the
		// equalizer can open.
		MainActivity.IR.mp_id_db("2,", "Alpha - Morning/");
		MainActivity.IR.OpenEQ();
		assertTrue(ReflectionHelpers.<Boolean>getField(service, "EQ_Expansion"));
		// The first back only closes the equalizer and shows a toast. After 2.1 s, past the
		// two-second window, one press does not finish the activity, but a second press inside the
		// window does.
		activity.onBackPressed();
		assertFalse(ReflectionHelpers.<Boolean>getField(service, "EQ_Expansion"));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("종료"));
		Thread.sleep(2100);
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aSecondAfterStartTheActivityReadsPositionAndLength() throws Exception {
		MainActivity.IR.mp_id_db("2,", "Alpha - Morning/");
		// After one second of idling, mp_time is the 2000 ms track length and now_time lies within
		// (900, 1000].
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(2000, activity.mp_time);
		assertTrue(activity.now_time > 900 && activity.now_time <= 1000);
	}

	@Test
	public void leavingStopsTheServiceOnlyWhenNothingPlays() throws Exception {
		// With nothing playing, destroying the activity both unbinds and stops the service. With
		// track 2 playing it only unbinds.
		controller.destroy();
		assertEquals(Player_Music.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
		assertTrue(shadowOf(activity.getApplication()).getUnboundServiceConnections().contains(MainActivity.serviceconnection));

		open();
		MainActivity.IR.mp_id_db("2,", "Alpha - Morning/");
		controller.destroy();
		assertNull(shadowOf(activity).getNextStoppedService());
		assertTrue(shadowOf(activity.getApplication()).getUnboundServiceConnections().contains(MainActivity.serviceconnection));
	}
}
