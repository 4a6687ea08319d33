/*
 * Stand-in for an IDE's logging helper (not this product's code, and served by no registry):
 * it reads the device log and broadcasts each line; where there is no log to read it ends quietly.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public final class LogCatBroadcaster implements Runnable {
	public static final String ACTION = "unnamed.intent.action.LOGCAT";
	private final Context context;
	private final Process process;

	private LogCatBroadcaster(Context context, Process process) {
		this.context = context;
		this.process = process;
	}

	public static synchronized void start(Context context) {
		Process process;
		try {
			process = Runtime.getRuntime().exec(new String[] {"logcat", "-v", "threadtime"});
		} catch (IOException | SecurityException noLog) {
			return;
		}
		Thread reader = new Thread(new LogCatBroadcaster(context.getApplicationContext(), process), "LogCatBroadcaster");
		reader.setDaemon(true);
		reader.start();
	}

	@Override
	public void run() {
		try (BufferedReader lines = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
			for (String line; (line = lines.readLine()) != null; ) {
				context.sendBroadcast(new Intent(ACTION).putExtra("data", line));
			}
		} catch (IOException ended) {
			// the log closed: nothing more to send
		} finally {
			process.destroy();
		}
	}
}
