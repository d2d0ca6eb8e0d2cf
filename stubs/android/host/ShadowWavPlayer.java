/*
 * Stand-in for Android's media player (see README). Robolectric's own plays only sources that a
 * test described beforehand; this one reads a 16-bit PCM WAV from the descriptor and plays it for
 * the file's duration on the device's clock. A file that is no such WAV fails with an IOException.
 */
package host;

import android.media.MediaPlayer;

import java.io.FileDescriptor;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@Implements(MediaPlayer.class)
public class ShadowWavPlayer extends ShadowMediaPlayer {

    @Implementation
    @Override
    protected void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
        // The length is ignored, and the file is read from offset to its end, unlike Android.
        Wav wav = Wav.read(fd, offset);
        DataSource source = DataSource.toDataSource(fd, offset, length);
        if (wav != null) {
            addMediaInfo(source, new MediaInfo(wav.durationMs(), 0));
        } else {
            addException(source, new IOException("Prepare failed: not a 16-bit PCM WAV"));
        }
        super.setDataSource(fd, offset, length);
    }
}
