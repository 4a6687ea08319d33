/*
 * Stand-in for the phone's equalizer engine, for the tests and the start only: Robolectric's
 * equalizer reports five bands but no level range and no centre frequencies. This one answers, as
 * a phone does, -15..15 dB for every band, each band flat (0 dB) until set, and the centres 60 Hz,
 * 230 Hz, 910 Hz, 3.6 kHz and 14 kHz.
 */
package device;

import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

@Implements(Equalizer.class)
public class DeviceEqualizer extends ShadowEqualizer {
	static final int[] CENTRES = {60000, 230000, 910000, 3600000, 14000000};

	@Override
	protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
		ByteBuffer asked = parameter.duplicate().order(ByteOrder.nativeOrder());
		switch (asked.getInt(0)) {
		case Equalizer.PARAM_LEVEL_RANGE:
			return Optional.of(ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putShort((short) -1500).putShort((short) 1500).flip());
		case Equalizer.PARAM_BAND_LEVEL:
			return Optional.of(ByteBuffer.allocate(2).order(ByteOrder.nativeOrder()).putShort((short) 0).flip());
		case Equalizer.PARAM_CENTER_FREQ:
			return Optional.of(ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putInt(CENTRES[asked.getInt(4)]).flip());
		default:
			return super.getDefaultParameter(parameter);
		}
	}
}
