/*
 * Prepares a decoding run for one entry of refreshSoundItemList.sounds. It checks the index and
 * the item's path, opens the file, requires exactly one audio track, and builds a decoder for that
 * track's MIME type. The extractor, codec, buffer info and, below Android 5.0, the codec's buffer
 * arrays go into extractPCMData's static fields, releasing any earlier extractor and codec. The
 * status is then set to reading, so later extractPCMData calls start decoding. Rejected input and
 * runtime errors set the fail status and send an event with the reason; the call returns false on
 * failure and true on success.
 */
package com.tornera.av.extract;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.tornera.av.AVCenterContext;
import com.tornera.av.sound.SoundItem;
import com.tornera.av.sound.refreshSoundItemList;
import com.tornera.av.status.ExtractStatus;
import com.tornera.av.status.LoadStatus;

import java.io.File;
import java.io.IOException;

public class setupExtraction implements FREFunction {
    
    /**
     * The item chosen by the last call; an out-of-range index leaves the previous value in place.
     */
    public static SoundItem sound;

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        
        try {
            // A first argument that is not an int throws FRETypeMismatchException, which is only
            // printed, leaving status as it was.
            int soundIndex = args[0].getAsInt();
            
            // the remaining arguments are read but not used
            args[1].getAsDouble();
            // With fewer than four arguments, the index exception reaches the RuntimeException
            // handler and sets the fail status.
            args[2].getAsDouble();
            args[3].getAsDouble();
            
            // Bounds are checked before indexing: with 3 items, 0 to 2 pass, while 3 or -1 fail
            // with "Out bound".
            if (0 <= soundIndex && soundIndex < refreshSoundItemList.sounds.length) {
                sound = refreshSoundItemList.sounds[soundIndex];
            }
            else {
                extractPCMData.status = ExtractStatus.EXTRACT_FAIL_STATUS;
                AVCenterContext.getInstance().dispatchStatusEventAsync(LoadStatus.LOAD_PCM_DATA_NO_TARGET, "Out bound");
                return FREObject.newObject(false);
            }
            
            // Only a null item or an empty path is refused here; other bad paths fail when the
            // file is opened.
            if (sound == null) {
                extractPCMData.status = ExtractStatus.EXTRACT_FAIL_STATUS;
                AVCenterContext.getInstance().dispatchStatusEventAsync(LoadStatus.LOAD_PCM_DATA_NO_TARGET, "Null Sound");
                return FREObject.newObject(false);
            }
            else if ("".equals(sound.uri)) {
                extractPCMData.status = ExtractStatus.EXTRACT_FAIL_STATUS;
                AVCenterContext.getInstance().dispatchStatusEventAsync(LoadStatus.LOAD_PCM_DATA_NO_TARGET, "No Uri");
                return FREObject.newObject(false);
            }
            
            Context androidContext = AVCenterContext.getInstance().getActivity().getApplicationContext();
            ContentResolver resolver = androidContext.getContentResolver();
            // sound.uri is used as a filesystem path, and fromFile turns it into a file URI, so a
            // '#' or '%' in the name stays part of the path.
            Uri uri = Uri.fromFile(new File(sound.uri));
            // A missing or unreadable file throws an IOException, reported below as an unsupported
            // file.
            AssetFileDescriptor fd = resolver.openAssetFileDescriptor(uri, "r");
            boolean _debug = false;
            
            // Local copies of the shared fields; each new object is written back right after it is
            // created, so extractPCMData sees it.
            MediaExtractor extractor = extractPCMData.extractor;
            MediaCodec codec = extractPCMData.codec;
            MediaCodec.BufferInfo info = extractPCMData.info;
            
            // Setup reader
            if (extractor != null) extractor.release();
            
            // Stored at once, so even if setDataSource fails, the next setup releases this
            // extractor first.
            extractor = new MediaExtractor();
            extractPCMData.extractor = extractor;

            if (_debug) Log.d("Extractor", "Set path file://" + sound.uri + ", " + fd.getLength());
            try {
                // Passes the descriptor's start offset and length, so a descriptor that maps part
                // of a file is read correctly.
                extractor.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            } finally {
                // Closed whether or not the extractor could read the file.
                fd.close();
            }
            if (_debug) Log.d("Extractor", "Done set source");

            if (_debug) Log.d("Extractor", "With #track: " + extractor.getTrackCount());

            // Only single-track files are accepted; a video with a sound track has two tracks and
            // is refused.
            if (extractor.getTrackCount() != 1) {
                extractPCMData.status = ExtractStatus.EXTRACT_FAIL_STATUS;
                AVCenterContext.getInstance().dispatchStatusEventAsync(LoadStatus.LOAD_PCM_UNSUPPORTED_FILE, extractor.getTrackCount() > 1 ? "More than one track" : "No track");
                return FREObject.newObject(false);
            }

            MediaFormat format = extractor.getTrackFormat(0);
            if (_debug) Log.d("Extractor", "get track format. With format? " + (format != null ? "true" : "false"));

            if (format == null) {
                extractPCMData.status = ExtractStatus.EXTRACT_FAIL_STATUS;
                AVCenterContext.getInstance().dispatchStatusEventAsync(LoadStatus.LOAD_PCM_UNSUPPORTED_FILE, "No format from extractor");
                return FREObject.newObject(false);
            }

            String mime = format.getString(MediaFormat.KEY_MIME);
            if (_debug) Log.d("Extractor", "Sound format: " + format.toString());

            // Types such as audio/mpeg pass; anything else is refused before a decoder is made.
            if (!mime.startsWith("audio/")) {
                extractPCMData.status = ExtractStatus.EXTRACT_FAIL_STATUS;
                AVCenterContext.getInstance().dispatchStatusEventAsync(LoadStatus.LOAD_PCM_UNSUPPORTED_FILE, "Not Audio");
                return FREObject.newObject(false);
            }

            // Setup codec
            if (codec != null) {
                // A codec from an earlier run is stopped and released before a new one replaces
                // it.
                codec.stop();
                codec.release();
                // Cleared so that a failed creation below leaves no released codec for the next setup.
                extractPCMData.codec = null;
            }

            // Throws IOException when no decoder handles the type, which sends the
            // unsupported-file event.
            codec = MediaCodec.createDecoderByType(mime);
            extractPCMData.codec = codec;

            // Null surface and crypto with flag 0 give a plain decoder whose output lands in
            // ByteBuffers that extractPCMData reads.
            codec.configure(format, null, null, 0 /* Decoder */);
            codec.start();
            // Below Android 5.0, extractPCMData indexes these arrays instead of calling
            // getInputBuffer and getOutputBuffer, so they are fetched after start.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                extractPCMData.codecInputBuffers  = codec.getInputBuffers();
                extractPCMData.codecOutputBuffers = codec.getOutputBuffers();
            }
            
            // Setup extractor
            extractor.selectTrack(0);
            // A fresh BufferInfo for each run; extractPCMData reuses it for every dequeued output.
            info = new MediaCodec.BufferInfo();
            extractPCMData.info = info;
            
            // Mark extraction as running
            extractPCMData.status = ExtractStatus.EXTRACT_READING_STATUS;
            // Cleared so a new run feeds input again after an earlier run reached end of stream.
            extractPCMData.sawInputEOS = false;
                
            return FREObject.newObject(true);
            
        } catch (FRETypeMismatchException e) {
            // Argument conversion errors are only printed; status is unchanged, no event is sent,
            // and false is returned.
            e.printStackTrace();
        } catch (FREInvalidObjectException e) {
            e.printStackTrace();
        } catch (FREWrongThreadException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // Covers a file that cannot be opened or a type with no decoder.
            extractPCMData.status = ExtractStatus.EXTRACT_FAIL_STATUS;
            AVCenterContext.getInstance().dispatchStatusEventAsync(LoadStatus.LOAD_PCM_UNSUPPORTED_FILE, e.getMessage());
            e.printStackTrace();
        } catch (RuntimeException | Error e) {
            // Also covers setDataSource, configure and start failures; the stored extractor is
            // left in place and released by the next setup.
            extractPCMData.status = ExtractStatus.EXTRACT_FAIL_STATUS;
            AVCenterContext.getInstance().dispatchStatusEventAsync(LoadStatus.LOAD_PCM_UNSUPPORTED_FILE, e.getMessage());
        }
        
        // Reached only after a caught failure, so the answer is false.
        FREObject result = null;
        
        try {
            result = FREObject.newObject(false);
        } catch (FREWrongThreadException e) {
            e.printStackTrace();
        }
        
        return result;
    }
    
}
