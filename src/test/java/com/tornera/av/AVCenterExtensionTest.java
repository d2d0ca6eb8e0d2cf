/*
 * Drives the extension as ActionScript does: each test loads a fresh context through
 * AirRuntime.load(), fills the media store with rows and temporary files, calls functions by name
 * with call(), and checks results, status event codes and Robolectric shadows. Status events pile
 * up in the context until eventCodes() drains them, so tests drain after setup steps to see only
 * the events of the call under test.
 */
package com.tornera.av;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.net.Uri;
import android.view.WindowManager;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREByteArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.tornera.av.extract.extractPCMData;
import com.tornera.av.sound.SoundItem;
import com.tornera.av.sound.refreshSoundItemList;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import host.AirRuntime;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Each job as ActionScript runs it: through the context that the runtime's stand-in loads. */
@RunWith(RobolectricTestRunner.class)
public class AVCenterExtensionTest {
    /** The list as the extension starts, before any refresh. */
    private static final SoundItem[] UNREFRESHED = refreshSoundItemList.sounds;

    /**
     * A new folder per test, removed after it; every WAV, text and album art file the tests write
     * lives here, so paths never clash between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private FREContext context;
    private Map<String, FREFunction> functions;

    @Before
    public void loadExtension() throws Exception {
        // The extension keeps its state in statics, which outlive one test.
        AVCenterContext._instance = null;
        AVCenterContext.player = null;
        // Puts back the array captured when the class loaded, so a refresh in an earlier test
        // cannot change what getSoundItemList returns.
        refreshSoundItemList.sounds = UNREFRESHED;
        extractPCMData.status = 0;
        extractPCMData.extractor = null;
        extractPCMData.codec = null;
        // Drops decoders that a test registered, such as the throwing one below. All of these
        // resets happen before load(), because the new context works over these same statics.
        ShadowMediaCodec.clearCodecs();
        context = AirRuntime.load();
        functions = context.getFunctions();
    }

    /**
     * Boolean and Integer keep their type, and anything else is cast to Double, so ActionScript
     * Numbers are passed as doubles. For example, call("setupExtraction", 0, 0.0, 0.0, 0.0) gives
     * an int and three Numbers, while a String argument throws ClassCastException.
     */
    private FREObject call(String name, Object... args) throws Exception {
        FREObject[] values = new FREObject[args.length];
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            values[i] = arg instanceof Boolean ? FREObject.newObject((Boolean) arg)
                    : arg instanceof Integer ? FREObject.newObject((Integer) arg) : FREObject.newObject((Double) arg);
        }
        return functions.get(name).call(context, values);
    }

    /**
     * Returns the codes dispatched since the last drain, oldest first, and empties the queue; the
     * level is dropped. Tests also call it just to discard earlier events.
     */
    private List<String> eventCodes() {
        List<String> codes = new ArrayList<>();
        context.takeStatusEvents().forEach(event -> codes.add(event[0]));
        return codes;
    }

    private void insert(String table, Object... columnsAndValues) {
        ContentValues row = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            row.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
        }
        context.getActivity().getContentResolver().insert(Uri.parse("content://media/" + table), row);
    }

    /** A row of the store; kind is the is_* column set to 1, the others 0. */
    private void sound(String store, String title, String kind, String path, int albumId) {
        // _id is the title's hash, so two rows with one title share an id. The 61900 ms duration
        // is listed as 61.0, and album_id ties the row to the albums row with that _id.
        insert(store + "/audio/media", "_id", title.hashCode(), "title", title, "artist", "Artist " + title,
                "album", "Album " + albumId, "album_id", albumId, "duration", 61900, "_data", path,
                "is_music", kind.equals("music") ? 1 : 0, "is_alarm", kind.equals("alarm") ? 1 : 0,
                "is_notification", kind.equals("notification") ? 1 : 0,
                "is_podcast", kind.equals("podcast") ? 1 : 0, "is_ringtone", kind.equals("ringtone") ? 1 : 0);
    }

    /**
     * A 44-byte little-endian header: PCM format 1, one channel, 8000 Hz, byte rate 16000 (8000 ×
     * 2 bytes), block align 2, 16 bits. Four samples give 8 data bytes and a RIFF size of 36 + 8 =
     * 44, the file's 52 bytes less 8.
     */
    private String wav(short... samples) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(44 + samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples.length * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes()).putInt(samples.length * 2);
        for (short sample : samples) {
            b.putShort(sample);
        }
        File file = folder.newFile();
        Files.write(file.toPath(), b.array());
        return file.getPath();
    }

    /**
     * A file with no audio header at all, which setupExtraction and playSound are expected to
     * refuse.
     */
    private String notWav() throws IOException {
        File file = folder.newFile();
        Files.write(file.toPath(), "plain text, no audio".getBytes());
        return file.getPath();
    }

    /**
     * The array is acquired before getBytes() and released after. Its remaining bytes are copied
     * out so the result outlives the release.
     */
    private byte[] bytes(FREObject byteArray) throws Exception {
        FREByteArray array = (FREByteArray) byteArray;
        array.acquire();
        ByteBuffer buffer = array.getBytes();
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        array.release();
        return bytes;
    }

    @Test
    public void everyNameOfTheMapResolvesToAFunction() {
        // 22 is the number of names in the context's map; adding or removing a function changes
        // it.
        assertEquals(22, functions.size());
        functions.forEach((name, function) -> assertNotNull(name, function));
    }

    @Test
    public void isSupported() throws Exception {
        assertTrue(call("isSupported").getAsBool());
    }

    @Test
    public void outputFormatIs44100Hz32BitStereo() throws Exception {
        assertEquals(44100, call("sampleRate").getAsInt());
        assertEquals(32, call("bitDepth").getAsInt());
        assertEquals(2, call("channels").getAsInt());
    }

    @Test
    public void listsTheMusicOfTheChosenStoreOnly() throws Exception {
        // Nothing is listed before the first refresh. Of the external rows only Song has is_music
        // 1, and Chime is in the internal store.
        assertEquals(0, ((FREArray) call("getSoundItemList")).getLength());
        sound("external", "Song", "music", "/music/song.mp3", 7);
        for (String kind : new String[] { "alarm", "notification", "podcast", "ringtone" }) {
            sound("external", kind, kind, "/music/" + kind + ".ogg", 8);
        }
        sound("internal", "Chime", "music", "/system/chime.ogg", 9);

        // true picks the external store and false the internal one, as the two refreshes show.
        call("refreshSoundItemList", true);
        FREArray list = (FREArray) call("getSoundItemList");
        assertEquals(List.of("LOAD_SOUND_LIST_SUCCEEDED"), eventCodes());
        assertEquals(1, list.getLength());
        FREObject song = list.getObjectAt(0);
        // mId is the item's index in the list, 0, not the row's _id, which is the title's hash.
        assertEquals(0, song.getProperty("mId").getAsInt());
        assertEquals("Album 7", song.getProperty("mAlbumTitle").getAsString());
        assertEquals("Artist Song", song.getProperty("mArtist").getAsString());
        assertEquals("Song", song.getProperty("mTitle").getAsString());
        assertEquals(61.0, song.getProperty("mDuration").getAsDouble(), 0);
        assertEquals("/music/song.mp3", song.getProperty("mUri").getAsString());

        call("refreshSoundItemList", false);
        list = (FREArray) call("getSoundItemList");
        assertEquals(1, list.getLength());
        assertEquals("Chime", list.getObjectAt(0).getProperty("mTitle").getAsString());
        eventCodes();

        // A media store that does not answer gives no cursor.
        ShadowContentResolver.registerProviderInternal("media", null);
        call("refreshSoundItemList", true);
        assertEquals(List.of("LOAD_SOUND_LIST_FAILED"), eventCodes());
    }

    @Test
    public void albumArtIsArgbPerPixelAndASoundWithoutArtGivesANumber() throws Exception {
        BufferedImage image = new BufferedImage(2, 1, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, 0xFFC81E14);
        image.setRGB(1, 0, 0xFF0A64F0);
        File art = folder.newFile("art.png");
        ImageIO.write(image, "png", art);
        sound("external", "With art", "music", "/music/a.mp3", 1);
        sound("external", "Without art", "music", "/music/b.mp3", 2);
        sound("external", "Art file gone", "music", "/music/c.mp3", 3);
        insert("external/audio/albums", "_id", 1, "album_art", art.getPath());
        insert("external/audio/albums", "_id", 3, "album_art", folder.getRoot() + "/gone.png");
        call("refreshSoundItemList", true);

        byte[] pixels = bytes(call("getAlbumArt", 0));
        // Four bytes a pixel in A, R, G, B order: 0xFFC81E14 becomes -1, 0xC8, 0x1E, 0x14.
        assertArrayEquals(new byte[] { -1, (byte) 0xC8, 0x1E, 0x14, -1, 0x0A, 0x64, (byte) 0xF0 }, pixels);
        // Width and height are read right after the call that found art, before the two calls that
        // find none.
        assertEquals(2, call("getAlbumArtWidth").getAsInt());
        assertEquals(1, call("getAlbumArtHeight").getAsInt());
        // Index 1 has no albums row, and index 2's art file does not exist; both give the number 0
        // in place of a ByteArray.
        assertEquals(0, call("getAlbumArt", 1).getAsInt());
        assertEquals(0, call("getAlbumArt", 2).getAsInt());
    }

    @Test
    public void decodesASongToLittleEndianFloats() throws Exception {
        // Divided by 32768, these samples give 0, 0.5, -1 and 32767/32768.
        sound("external", "Song", "music", wav((short) 0, (short) 16384, (short) -32768, (short) 32767), 1);
        call("refreshSoundItemList", true);
        eventCodes();

        assertTrue(call("setupExtraction", 0, 0.0, 0.0, 0.0).getAsBool());
        // As these tests expect, status 1 means a decode is running, 2 that it completed, 3 that
        // it failed or was refused, and 4 that it was cancelled.
        assertEquals(1, call("getReaderStatus").getAsInt());
        // 64 bytes hold 16 floats, room for the 4 this file yields. The loop ends once the status
        // leaves 1, or after 20 polls.
        ByteBuffer pcm = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
        for (int polls = 0; polls < 20 && call("getReaderStatus").getAsInt() == 1; polls++) {
            int count = call("extractPCMData").getAsInt();
            if (count > 0) {
                byte[] chunk = bytes(call("getPCMData"));
                // The count that extractPCMData returns is the byte length of the chunk that
                // getPCMData then gives.
                assertEquals(count, chunk.length);
                pcm.put(chunk);
            }
        }
        assertEquals(2, call("getReaderStatus").getAsInt());
        assertEquals(List.of("LOAD_PCM_DATA_COMPLETED"), eventCodes());
        pcm.flip();
        float[] floats = new float[pcm.remaining() / 4];
        pcm.asFloatBuffer().get(floats);
        assertArrayEquals(new float[] { 0f, 0.5f, -1f, 32767f / 32768 }, floats, 0);
        assertEquals(0, call("extractPCMData").getAsInt());
    }

    @Test
    public void stopExtractionCancelsARunningDecode() throws Exception {
        // 4000 zero samples, half a second at 8000 Hz, so one extractPCMData call is not expected
        // to finish the decode.
        sound("external", "Song", "music", wav(new short[4000]), 1);
        call("refreshSoundItemList", true);
        assertTrue(call("setupExtraction", 0, 0.0, 0.0, 0.0).getAsBool());
        call("extractPCMData");

        call("stopExtraction");
        assertEquals(4, call("getReaderStatus").getAsInt());
        assertEquals(0, call("extractPCMData").getAsInt());
        // A cancelled decode does not block a new setup, which starts again at status 1.
        assertTrue(call("setupExtraction", 0, 0.0, 0.0, 0.0).getAsBool());
        assertEquals(1, call("getReaderStatus").getAsInt());
    }

    @Test
    public void aDecoderThatFailsEndsTheDecodeAsFailed() throws Exception {
        // Registers an audio/raw decoder whose every processing step throws; clearCodecs in the
        // next test's setup removes it.
        ShadowMediaCodec.addDecoder("audio/raw", new ShadowMediaCodec.CodecConfig(64, 64, (in, out) -> {
            throw new IllegalStateException("decoder error");
        }));
        sound("external", "Song", "music", wav(new short[4000]), 1);
        call("refreshSoundItemList", true);
        assertTrue(call("setupExtraction", 0, 0.0, 0.0, 0.0).getAsBool());
        eventCodes();

        // The decoder's exception ends as a return of 0, status 3 and a failure event, rather than
        // escaping call().
        assertEquals(0, call("extractPCMData").getAsInt());
        assertEquals(3, call("getReaderStatus").getAsInt());
        assertEquals(List.of("LOAD_PCM_DATA_FAILED"), eventCodes());
    }

    @Test
    public void setupExtractionRefusesABadIndexAnEmptyPathAndAFileThatIsNoAudio() throws Exception {
        sound("external", "Text", "music", notWav(), 1);
        // A path read from a device's store is never the interned "" literal.
        sound("external", "No path", "music", new String(""), 1);
        call("refreshSoundItemList", true);
        eventCodes();

        // Index 2 is past the two rows, and index 1 has an empty path. Each is refused with status
        // 3 and NO_TARGET, and the assertion drains its events.
        for (int index : new int[] { 2, 1 }) {
            assertFalse(call("setupExtraction", index, 0.0, 0.0, 0.0).getAsBool());
            assertEquals(3, call("getReaderStatus").getAsInt());
            assertEquals(List.of("LOAD_PCM_DATA_NO_TARGET"), eventCodes());
        }

        // Index 0 has a path, but to a text file, which gives a different event.
        assertFalse(call("setupExtraction", 0, 0.0, 0.0, 0.0).getAsBool());
        assertEquals(3, call("getReaderStatus").getAsInt());
        assertEquals(List.of("LOAD_PCM_UNSUPPORTED_FILE"), eventCodes());
    }

    @Test
    public void playsPausesResumesSetsTheVolumeAndStops() throws Exception {
        // 8000 samples make one second at 8000 Hz, longer than the 0.6 s the test plays.
        sound("external", "Song", "music", wav(new short[8000]), 1);
        call("refreshSoundItemList", true);
        assertEquals(-1.0, call("getPosition").getAsDouble(), 0);

        assertTrue(call("playSound", 0).getAsBool());
        AirRuntime.waitFor(400);
        // The clock moves only through waitFor. 400 ms played gives 0.4 s, the pause holds it
        // through 300 ms, and 200 ms more after resume gives 0.6 s.
        assertEquals(0.4, call("getPosition").getAsDouble(), 1e-9);
        call("pauseSound");
        AirRuntime.waitFor(300);
        assertEquals(0.4, call("getPosition").getAsDouble(), 1e-9);
        call("resumeSound");
        AirRuntime.waitFor(200);
        assertEquals(0.6, call("getPosition").getAsDouble(), 1e-9);

        call("setVolume", 0.5);
        // Reads the volume back from Robolectric's shadow of the player that the extension keeps
        // in AVCenterContext.
        ShadowMediaPlayer player = Shadow.extract(AVCenterContext.player);
        assertEquals(0.5f, player.getLeftVolume(), 0);
        assertEquals(0.5f, player.getRightVolume(), 0);

        call("stopSound");
        assertEquals(-1.0, call("getPosition").getAsDouble(), 0);
    }

    @Test
    public void disableSleepKeepsTheScreenOnAndEnableSleepLetsItSleep() throws Exception {
        call("disableSleep");
        int flags = context.getActivity().getWindow().getAttributes().flags;
        // disableSleep sets FLAG_KEEP_SCREEN_ON on the Activity's window, and enableSleep clears
        // it.
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        call("enableSleep");
        flags = context.getActivity().getWindow().getAttributes().flags;
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void playSoundRefusesABadIndexAndAFileThatIsNoAudio() throws Exception {
        sound("external", "Text", "music", notWav(), 1);
        call("refreshSoundItemList", true);

        // Index 1 is past the single row, and index 0 is a text file. Neither starts a player, so
        // the position stays -1.
        assertFalse(call("playSound", 1).getAsBool());
        assertFalse(call("playSound", 0).getAsBool());
        assertEquals(-1.0, call("getPosition").getAsDouble(), 0);
    }
}
