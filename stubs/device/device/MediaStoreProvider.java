/*
 * Stand-in for the phone's media store (authority "media"), for the tests and the start only: it
 * indexes the .wav files under a music folder, recursively and in path order, and answers the
 * audio table and each folder's album art as a phone does.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {
	static final String[] COLUMNS = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
			MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM_ID};
	/** The folder to index; set before the provider is created. */
	static File music;
	/** How often the audio table was asked for. */
	public static int queries;
	/** One row per track, in the order of COLUMNS. */
	final List<Object[]> tracks = new ArrayList<>();
	/** The folder of each album, album id n at index n - 1. */
	private final List<File> albums = new ArrayList<>();

	@Override
	public boolean onCreate() {
		scan(music);
		return true;
	}

	private void scan(File folder) {
		File[] files = folder.listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files);
		for (File file : files) {
			String name = file.getName();
			if (file.isDirectory()) {
				scan(file);
			} else if (name.toLowerCase().endsWith(".wav")) {
				if (!albums.contains(folder)) {
					albums.add(folder);
				}
				String title = name.substring(0, name.length() - 4);
				int dash = title.indexOf(" - ");
				String artist = dash < 0 ? "<unknown>" : title.substring(0, dash);
				tracks.add(new Object[] {tracks.size() + 1, file.getAbsolutePath(), title, artist,
						albums.indexOf(folder) + 1});
			}
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (!uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)) {
			return null;
		}
		queries++;
		String[] columns = projection == null ? COLUMNS : projection;
		MatrixCursor cursor = new MatrixCursor(columns);
		for (Object[] track : tracks) {
			Object[] row = new Object[columns.length];
			for (int i = 0; i < columns.length; i++) {
				row[i] = track[Arrays.asList(COLUMNS).indexOf(columns[i])];
			}
			cursor.addRow(row);
		}
		return cursor;
	}

	/** content://media/external/audio/albumart/<album id>: the folder's cover.png or cover.jpg. */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		List<String> path = uri.getPathSegments();
		if (path.size() == 4 && path.subList(0, 3).equals(Arrays.asList("external", "audio", "albumart"))) {
			int album = Integer.parseInt(path.get(3));
			if (album >= 1 && album <= albums.size()) {
				for (String cover : new String[] {"cover.png", "cover.jpg"}) {
					File file = new File(albums.get(album - 1), cover);
					if (file.isFile()) {
						return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
					}
				}
			}
		}
		throw new FileNotFoundException("no album art for " + uri);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
