/*
 * Robolectric tests that drive MainActivity against a Player_Music service started over a
 * temporary music folder. They check the three tabbed lists, how a tapped row becomes the
 * service's play queue, back-key handling, and when leaving stops the service. Each test writes
 * its WAV files first and then calls start(). start() must run before page(), row() or tap(),
 * because those read the activity and service it stores. Rows are compared as their joined texts,
 * such as "Alpha - Morning | Alpha".
 */
package com.cyrino.rplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyrino.rplay.data_.String_Data;
import com.cyrino.rplay.data_.adapters_.Adapter_Favorites;
import com.cyrino.rplay.data_.adapters_.Adapter_Folder;
import com.cyrino.rplay.data_.adapters_.Adapter_Singer;
import com.cyrino.rplay.service_.Player_Music;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import device.Device;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Rule
	public TemporaryFolder storage = new TemporaryFolder();
	File music;
	Player_Music service;
	ActivityController<MainActivity> controller;
	MainActivity activity;

	/** Media store ids follow path order: 1 Jazz/Blue, 2 Rock/Alpha - Morning, 3 Rock/Beta - Night. */
	@Before
	public void writeMusic() throws Exception {
		music = storage.newFolder("music");
		Device.writeWav(new File(music, "Rock/Beta - Night.wav"), 3000);
		Device.writeWav(new File(music, "Rock/Alpha - Morning.wav"), 2000);
		Device.writeWav(new File(music, "Jazz/Blue.wav"), 1000);
		// MainActivity keeps IR as static state that outlives the test. Clearing it here lets the
		// first test see the new activity's binding set it again.
		MainActivity.IR = null;
	}

	void start() {
		service = Device.start(Player_Music.class, music);
		// setup() takes the activity through create, start and resume before any test touches its
		// views.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	ListView page(int position) {
		// Each pager page is found by its fragment tag "android:switcher:<pager id>:<position>",
		// and that fragment's view is the list itself.
		return (ListView) activity.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
	}

	String row(ListView list, int position) {
		// Builds a fresh row with no recycled view, so the text reflects the adapter's current
		// data.
		return Device.texts(list.getAdapter().getView(position, null, list));
	}

	/** Taps a row, then waits for the worker thread to hand the queue to the service. */
	void tap(ListView list, int position) throws InterruptedException {
		// Copies the queue into a new list, so the check below still sees a change if the service
		// alters its list in place.
		List<String> before = service.music_id == null ? null : Arrays.asList(service.music_id.toArray(new String[0]));
		list.performItemClick(null, position, position);
		// Polls at most 100 times, 20 ms apart (about 2 s), running pending main-thread work each
		// round. It stops once the queue is set and differs from the snapshot; if nothing changes,
		// it simply times out.
		for (int wait = 0; wait < 100 && (service.music_id == null || service.music_id.equals(before)); wait++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// One last idle runs whatever was posted after the queue changed.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startShowsThreeTabsOnePerPageAndBindsThePlayer() {
		start();
		ActionBar bar = activity.getActionBar();
		assertEquals(3, bar.getTabCount());
		assertEquals(Arrays.asList("ALL MUSIC", "FOLDERS", "FAVORITES"),
				Arrays.asList(bar.getTabAt(0).getText(), bar.getTabAt(1).getText(), bar.getTabAt(2).getText()));
		// Tabs and pager stay in step both ways: selecting tab 2 moves the pager, and moving the
		// pager to 1 selects tab 1.
		bar.selectTab(bar.getTabAt(2));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, activity.mViewPager.getCurrentItem());
		assertSame(MainActivity.adapter_Favorites, page(2).getAdapter());
		activity.mViewPager.setCurrentItem(1);
		assertEquals(1, bar.getSelectedNavigationIndex());
		// The activity starts the service itself. Its binding gives MainActivity.IR the same
		// binder the service returns from onBind.
		assertEquals(Player_Music.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
		assertSame(service.onBind(null), MainActivity.IR.asBinder());
	}

	@Test
	public void tappingATrackPlaysTheWholeListFromIt() throws Exception {
		start();
		ListView all = page(0);
		assertEquals(3, all.getAdapter().getCount());
		assertEquals("Alpha - Morning | Alpha", row(all, 1));
		ImageView picture = (ImageView) all.getAdapter().getView(1, null, all).findViewById(R.id.mp3_image);
		// Without a cover, a row shows the default music drawable.
		assertEquals(R.drawable.music, shadowOf(picture.getDrawable()).getCreatedFromResId());

		// Rows follow id order (Blue, Alpha - Morning, Beta - Night). Tapping position 2 (id 3)
		// therefore queues the whole list from there, wrapping round: 3, 1, 2.
		tap(all, 2);
		assertEquals(Arrays.asList("3", "1", "2"), service.music_id);
		assertEquals(Arrays.asList("Beta - Night", "Blue", "Alpha - Morning"), service.music_title);
		assertTrue(service.mp.isPlaying());
	}

	@Test
	public void foldersOpenIntoTheirTracksAndBackReturns() throws Exception {
		start();
		ListView folders = page(1);
		assertEquals(2, folders.getAdapter().getCount());
		// The folder row shows its parent path without the first segment. For a folder at
		// /tmp/x/music, the expected text uses /x/music.
		String parent = new File(music.getAbsolutePath().replaceFirst("^/[^/]*", "")).getPath();
		assertEquals("Rock | " + parent + ":2 songs", row(folders, 1));

		// Tapping a folder turns the same list into that folder's tracks, so the next taps address
		// tracks.
		tap(folders, 1);
		assertEquals("Alpha - Morning | Alpha", row(folders, 0));
		assertEquals("Beta - Night | Beta", row(folders, 1));
		// Tapping Beta - Night queues only this folder's tracks from it, wrapping round: 3, 2.
		tap(folders, 1);
		assertEquals(Arrays.asList("3", "2"), service.music_id);
		assertTrue(service.mp.isPlaying());

		// Back from a folder's tracks returns to the folder list instead of leaving.
		activity.onBackPressed();
		assertTrue(MainActivity.adapter_Folders.isFolders);
		assertEquals(2, folders.getAdapter().getCount());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void folderCheckModeRebuildsRecycledRowsAndKeepsEachCheck() {
		start();
		ListView list = page(1);
		// A separate adapter on the activity's cursor lets the test decide which row views are
		// recycled.
		Adapter_Folder folders = new Adapter_Folder(activity, MainActivity.musicCursor);
		View row = folders.getView(0, null, list);
		folders.setCheckMode(true);
		// Row 0 was built before check mode and is passed back as convertView, so the adapter must
		// rebuild it with a checkbox.
		row = folders.getView(0, row, list);
		folders.getView(1, null, list);
		((CheckBox) row.findViewById(R.id.check)).setChecked(true);
		// Building another row after the check must keep the flag stored for position 0.
		folders.getView(1, null, list);
		assertTrue(folders.isChacked[0]);
	}

	/** One entry per singer, whichever folders hold the songs; each row draws its songs' covers (0 to 4). */
	@Test
	public void singerListGroupsBySingerAndDrawsEachRow() throws Exception {
		// Alpha gains songs in both folders and Cole gets four songs. Blue is the only title
		// without " - ", and the singer list opens with "<unknown>".
		for (String name : new String[] {"Jazz/Alpha - Evening", "Rock/Alpha - Noon", "Rock/Beta - Dawn", "Rock/Beta - Noon",
				"Rock/Cole - A", "Rock/Cole - B", "Rock/Cole - C", "Rock/Cole - D"}) {
			Device.writeWav(new File(music, name + ".wav"), 100);
		}
		// An 8 by 8 PNG in Rock is the cover that the rows draw.
		try (FileOutputStream cover = new FileOutputStream(new File(music, "Rock/cover.png"))) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, cover);
		}
		start();
		ListView list = page(0);
		Adapter_Singer singers = new Adapter_Singer(activity, MainActivity.musicCursor);
		assertEquals(4, singers.getCount());
		for (int position = 0; position < 4; position++) {
			View row = singers.getView(position, null, list);
			// Measuring at an exact width of 480 with free height, laying out, and drawing to a
			// bitmap runs each row's drawing code. Cole's four songs reach the most covers a row
			// draws.
			row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
			row.draw(new Canvas(Bitmap.createBitmap(480, row.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));
			assertEquals(Arrays.asList("<unknown>", "Alpha", "Beta", "Cole").get(position), Device.texts(row));
		}
		// With isFolders off, the same adapter returns song rows instead of singer rows.
		singers.isFolders = false;
		assertEquals("Alpha - Evening | Alpha", Device.texts(singers.getView(1, null, list)));
		assertEquals("Beta - Dawn | Beta", Device.texts(singers.getView(2, null, list)));
		ImageLoader.getInstance().clearMemoryCache(); // the cover is no other test's
		ImageLoader.getInstance().clearDiskCache();
	}

	@Test
	public void withoutTheBindingConnectedTapBackAndLeavingGoOn() throws Exception {
		start();
		// Simulates losing the binding. A tap must then leave the queue unset, so tap() waits out
		// its full poll.
		MainActivity.serviceconnection.onServiceDisconnected(null);
		tap(page(0), 0);
		assertNull(service.music_id);
		// A plain click is used here, because tap() would wait for a queue that never comes.
		page(1).performItemClick(null, 1, 1);
		activity.onBackPressed();
		assertTrue(MainActivity.adapter_Folders.isFolders);
		// Back from the top folder level shows the leave prompt.
		activity.onBackPressed();
		assertEquals(activity.getString(R.string.back_proess), ShadowToast.getTextOfLatestToast());
		// Destroying while unbound does not stop the service.
		controller.destroy();
		assertNull(shadowOf(activity).getNextStoppedService());
	}

	@Test
	public void favoritesListOneRowPerTxtFile() throws Exception {
		// String_Data built with a null context still gives the favorites folder. Count is 0
		// before the folder exists and while it is empty. The activity field is still null here,
		// since start() has not run.
		String_Data sd = new String_Data(null);
		assertEquals(0, new Adapter_Favorites(activity, sd).getCount());
		File lists = new File(sd.Root_Favortes);
		assertTrue(lists.mkdirs());
		assertEquals(0, new Adapter_Favorites(activity, sd).getCount());
		// Only .txt files count. Rows show names without the extension, ordered Calm before Road.
		for (String name : new String[] {"Road.txt", "Calm.txt", "notes.md"}) {
			assertTrue(new File(lists, name).createNewFile());
		}
		start();
		activity.mViewPager.setCurrentItem(2);
		ListView favorites = page(2);
		assertEquals(2, favorites.getAdapter().getCount());
		assertEquals("Calm", row(favorites, 0));
		assertEquals("Road", row(favorites, 1));
	}

	@Test
	public void backClosesTheEqualizerFirstThenAsksBeforeLeaving() throws Exception {
		start();
		tap(page(0), 0);
		// The equalizer toggle is a private field of the service, reached by reflection. Clicking
		// it sets EQ_Expansion.
		ReflectionHelpers.<View>getField(service, "main_eq").performClick();
		assertTrue(ReflectionHelpers.<Boolean>getField(service, "EQ_Expansion"));

		// The first back only collapses the equalizer and shows no toast.
		activity.onBackPressed();
		assertFalse(ReflectionHelpers.<Boolean>getField(service, "EQ_Expansion"));
		assertNull(ShadowToast.getLatestToast());
		activity.onBackPressed();
		assertEquals(activity.getString(R.string.back_proess), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// A back after the prompt finishes the activity.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void leavingStopsTheServiceOnlyWhenNothingPlays() throws Exception {
		start();
		// With nothing played, destroying the activity stops the service.
		controller.destroy();
		assertEquals(Player_Music.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());

		start();
		// Once a track plays, destroying the activity leaves the service running.
		tap(page(0), 0);
		controller.destroy();
		assertNull(shadowOf(activity).getNextStoppedService());

		// Pausing and clearing isPlaying makes the service idle before a fresh activity starts.
		service.mp.pause();
		service.isPlaying = false;
		start();
		// Opening settings starts Setting and finishes this activity. Destroying it then leaves
		// the service running even though nothing plays.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
		assertEquals(Setting.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		controller.destroy();
		assertNull(shadowOf(activity).getNextStoppedService());
	}
}
