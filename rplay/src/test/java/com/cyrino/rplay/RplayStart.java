package com.cyrino.rplay;

import com.cyrino.rplay.service_.Player_Music;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import device.Device;

/** The start (not a test): the app on the tracks of -Dmusic, printing what its screen shows. */
@RunWith(RobolectricTestRunner.class)
public class RplayStart {
	@Test
	public void start() {
		Device.start(Player_Music.class, Device.musicFolder());
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		Device.print(activity, activity.mViewPager);
	}
}
