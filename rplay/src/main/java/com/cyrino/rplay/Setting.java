/*
 * Lets the user resize the remote-control overlay with two seek bars while bound to the player
 * service. onCreate binds to Player_Music, sets the button bar from the saved size and gives each
 * bar a SizeListener. The connection callback fills IR, and the listeners send each new size
 * through it. onDestroy releases the binding made in onCreate.
 */
package com.cyrino.rplay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.SeekBar;

import com.cyrino.rplay.data_.IRemoteService;
import com.cyrino.rplay.data_.String_Data;
import com.cyrino.rplay.service_.Player_Music;

/**
 * Settings of the remote control: the overlay button's size (kept in preferences under
 * Remote_control[0], which the service reads when it builds its overlay) and the panel's title
 * size. Back returns to MainActivity.
 */
public class Setting extends Activity {
	/** The smallest button and title sizes; each bar's progress is added to them. */
	static final int MIN_BUTTON_SIZE = 20, MIN_TITLE_SIZE = 10;

	/**
	 * Filled by onServiceConnected and reset to null by onServiceDisconnected; both listeners call
	 * through it.
	 */
	public IRemoteService IR;
	public String_Data sd;
	ServiceConnection serviceconnection = new SettingServiceConnection();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		sd = new String_Data(this);
		// BIND_AUTO_CREATE starts the service if needed, but the connection arrives later through
		// a callback, so IR is still null when onCreate returns.
		bindService(new Intent(this, Player_Music.class), serviceconnection, Context.BIND_AUTO_CREATE);

		SeekBar button = (SeekBar) findViewById(R.id.setting_button_size);
		// Stored sizes are offset by the minimum: the default 50 gives progress 30, and the
		// listener adds 20 back to get 50 again.
		button.setProgress(getSharedPreferences("PREFERENCE", MODE_PRIVATE).getInt(sd.Remote_control[0], sd.Remote_control_Size) - MIN_BUTTON_SIZE);
		button.setOnSeekBarChangeListener(new SizeListener(true));
		((SeekBar) findViewById(R.id.setting_title_size)).setOnSeekBarChangeListener(new SizeListener(false));
	}

	@Override
	public void onBackPressed() {
		// Starts MainActivity explicitly, and finish removes this screen instead of leaving it on
		// the back stack.
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the bindService call in onCreate.
		unbindService(serviceconnection);
		super.onDestroy();
	}

	class SizeListener implements SeekBar.OnSeekBarChangeListener {
		private final boolean isButton;

		SizeListener(boolean isButton) {
			this.isButton = isButton;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			try {
				if (isButton) {
					// Only the button size is persisted, with a synchronous commit; the title size
					// in the else branch is only sent to the service.
					getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putInt(sd.Remote_control[0], progress + MIN_BUTTON_SIZE).commit();
					IR.Remote_Control_Size(progress + MIN_BUTTON_SIZE);
				} else {
					IR.Remote_Control_Title_Size(progress + MIN_TITLE_SIZE);
				}
			} catch (RemoteException e) {
				// A failed remote call is only logged, so a button size committed just before
				// stays saved.
				e.printStackTrace();
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}

	class SettingServiceConnection implements ServiceConnection {
		public void onServiceConnected(ComponentName name, IBinder service) {
			IR = IRemoteService.Stub.asInterface(service);
		}

		public void onServiceDisconnected(ComponentName name) {
			IR = null;
		}
	}
}
