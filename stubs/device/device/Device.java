/*
 * Stand-in for the phone's part, for the tests and the start only: the media store over a music
 * folder, each track's length for ShadowMediaPlayer from its WAV header (IOException for a file that
 * is no readable WAV), and the player service built, started, bound and listed as running, as
 * Android would do it on startService and bindService.
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

public final class Device {
	private Device() {
	}

	/** The music folder given by -Dmusic; a relative one may also be named from the project's root. */
	public static File musicFolder() {
		File music = new File(System.getProperty("music", "stubs/music"));
		return music.exists() || music.isAbsolute() ? music : new File("..", music.getPath());
	}

	/** Indexes the music folder, then builds, starts and registers the player service. */
	public static <S extends Service> S start(Class<S> serviceClass, File music) {
		Application app = RuntimeEnvironment.getApplication();
		MediaStoreProvider.music = music;
		MediaStoreProvider.queries = 0;
		MediaStoreProvider store = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		for (Object[] track : store.tracks) {
			DataSource source = DataSource.toDataSource(app,
					ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, (Integer) track[0]));
			int length = wavLength(new File((String) track[1]));
			if (length < 0) {
				ShadowMediaPlayer.addException(source, new IOException("no readable WAV: " + track[1]));
			} else {
				ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(length, 0));
			}
		}
		S service = Robolectric.buildService(serviceClass).create().startCommand(0, 1).get();
		ComponentName name = new ComponentName(app, serviceClass);
		shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(new Intent(app, serviceClass)));
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = name;
		shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
		return service;
	}

	/** The service's binder as another process sees it: no local interface, so each call crosses transact. */
	public static IBinder fromAnotherProcess(final IBinder local) {
		return new Binder() {
			@Override
			public IInterface queryLocalInterface(String descriptor) {
				return null;
			}

			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
				return local.transact(code, data, reply, flags);
			}
		};
	}

	/** Length in ms from the header (data bytes / byte rate), or -1 for a file that is no readable WAV. */
	static int wavLength(File file) {
		try {
			ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
			if (wav.limit() < 12 || !chunk(wav, 0).equals("RIFF") || !chunk(wav, 8).equals("WAVE")) {
				return -1;
			}
			int byteRate = 0;
			for (int at = 12; at + 8 <= wav.limit(); at += 8 + wav.getInt(at + 4) + (wav.getInt(at + 4) & 1)) {
				if (chunk(wav, at).equals("fmt ")) {
					byteRate = wav.getInt(at + 16);
				} else if (chunk(wav, at).equals("data") && byteRate > 0) {
					return (int) (wav.getInt(at + 4) * 1000L / byteRate);
				}
			}
		} catch (IOException | RuntimeException unreadable) {
			// falls through: no readable WAV
		}
		return -1;
	}

	private static String chunk(ByteBuffer wav, int at) {
		return new String(wav.array(), at, 4, StandardCharsets.US_ASCII);
	}

	/** Writes a silent 8 kHz 8-bit mono WAV of the given length. */
	public static File writeWav(File file, int millis) throws IOException {
		file.getParentFile().mkdirs();
		int data = millis * 8;
		ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
		header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + data).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
				.putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1)
				.putShort((short) 8).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(data);
		try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
			out.setLength(0);
			out.write(header.array());
			out.write(new byte[data]);
		}
		return file;
	}

	/** Prints the action bar's tab titles and each row of the list on the pager's current page. */
	public static void print(android.app.Activity activity, ViewPager pager) {
		for (int i = 0; i < activity.getActionBar().getTabCount(); i++) {
			System.out.println("[tab] " + activity.getActionBar().getTabAt(i).getText());
		}
		ListView list = findList(activity.getFragmentManager()
				.findFragmentByTag("android:switcher:" + pager.getId() + ":" + pager.getCurrentItem()).getView());
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			System.out.println("[row] " + texts(adapter.getView(i, null, list)));
		}
	}

	private static ListView findList(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView list = findList(((ViewGroup) view).getChildAt(i));
				if (list != null) {
					return list;
				}
			}
		}
		return null;
	}

	/** The texts of a row's TextViews, joined by " | ". */
	public static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		String joined = "";
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String text = texts(((ViewGroup) view).getChildAt(i));
				joined += joined.isEmpty() || text.isEmpty() ? text : " | " + text;
			}
		}
		return joined;
	}
}
