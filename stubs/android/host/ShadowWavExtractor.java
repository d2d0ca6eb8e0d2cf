/*
 * Stand-in for Android's media extractor (see README). Robolectric's own finds no track in a file
 * that a test did not register; this one reads a 16-bit PCM WAV from the descriptor as it is set,
 * since the caller closes the descriptor right after, and serves its samples as one audio/raw
 * track. A file that is no such WAV has no track.
 */
package host;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.FileDescriptor;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

@Implements(MediaExtractor.class)
public class ShadowWavExtractor extends ShadowMediaExtractor {

    @Implementation
    @Override
    protected void setDataSource(FileDescriptor fd, long offset, long length) {
        try {
            // The length is ignored, and the whole file from offset on is read, unlike Android.
            Wav wav = Wav.read(fd, offset);
            if (wav != null) {
                MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, wav.sampleRate, wav.channels);
                addTrack(DataSource.toDataSource(fd, offset, length), format, wav.samples);
            }
        } catch (IOException e) {
            // Android's setDataSource throws the IOException itself instead.
            throw new IllegalArgumentException(e);
        }
        super.setDataSource(fd, offset, length);
    }
}
