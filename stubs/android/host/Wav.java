// Part of the Android host's stand-ins (see README): what the media stand-ins read of a file.
package host;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** A RIFF/WAVE file of 16-bit PCM, the one kind of file that the extractor and player stand-ins play. */
final class Wav {
    final int sampleRate;
    final int channels;
    /** The data chunk: little-endian 16-bit samples, channels interleaved. */
    final byte[] samples;

    private Wav(int sampleRate, int channels, byte[] samples) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.samples = samples;
    }

    /** Reads the file from offset on; null when it is no 16-bit PCM WAV, as a device finds no track in it. */
    static Wav read(FileDescriptor fd, long offset) throws IOException {
        FileInputStream in = new FileInputStream(fd);
        in.getChannel().position(offset);
        byte[] file = in.readAllBytes();
        ByteBuffer b = ByteBuffer.wrap(file).order(ByteOrder.LITTLE_ENDIAN);
        if (file.length < 12 || !chunk(file, 0, "RIFF") || !chunk(file, 8, "WAVE")) {
            return null;
        }
        int format = 0, channels = 0, rate = 0, bits = 0;
        for (int at = 12; at + 8 <= file.length; ) {
            int size = b.getInt(at + 4);
            if (size < 0) {
                return null;
            }
            if (chunk(file, at, "fmt ") && size >= 16) {
                format = b.getShort(at + 8);
                channels = b.getShort(at + 10);
                rate = b.getInt(at + 12);
                bits = b.getShort(at + 22);
            } else if (chunk(file, at, "data")) {
                // Only format 1 at 16 bits passes, so 8- or 24-bit PCM, a-law, mu-law and
                // WAVE_FORMAT_EXTENSIBLE files give null, though Android's own WAV extractor reads
                // them.
                boolean pcm16 = format == 1 && bits == 16 && channels > 0 && rate > 0;
                return pcm16 ? new Wav(rate, channels, Arrays.copyOfRange(file, at + 8, (int) Math.min(file.length, at + 8L + size))) : null;
            }
            at += 8 + size + (size & 1);
        }
        return null;
    }

    private static boolean chunk(byte[] file, int at, String id) {
        return new String(file, at, 4, StandardCharsets.US_ASCII).equals(id);
    }

    int durationMs() {
        return (int) (samples.length / (2L * channels) * 1000 / sampleRate);
    }
}
