/*
 * Decodes the audio track prepared by setupExtraction one step per call, driven by repeated calls
 * from ActionScript while status is the reading state. Each call feeds at most one compressed
 * sample from the shared MediaExtractor into the shared MediaCodec. It then drains at most one
 * decoded buffer, turns its 16-bit samples into little-endian floats in data, and returns the byte
 * count so getPCMData can fetch them. At end of stream the status becomes complete, a completion
 * event is sent, and the extractor and codec are released. A runtime failure sets the fail status
 * and sends a failure event.
 */
package com.tornera.av.extract;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.os.Build;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.tornera.av.AVCenterContext;
import com.tornera.av.status.ExtractStatus;
import com.tornera.av.status.LoadStatus;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Arrays;

public class extractPCMData implements FREFunction {
    
    /** in order to support Android < 5.0 */
    static final boolean isLollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    
    /**
     * Created by setupExtraction, then released and set to null here at end of stream;
     * setupExtraction must run again before more decoding.
     */
    public static MediaExtractor extractor;
    /**
     * Started by setupExtraction; stopped, released and nulled here at end of stream.
     */
    public static MediaCodec codec;
    /**
     * Each dequeueOutputBuffer fills it with the offset, size and flags of the buffer just
     * dequeued.
     */
    public static MediaCodec.BufferInfo info;
    /**
     * Scales a signed 16-bit sample into [-1, 1): -32768 becomes -1.0, 16384 becomes 0.5 and 32767
     * about 0.99997.
     */
    static final float CONVERSION_RATIO = 1.0f / 32768;
    /** timeout 100ms */
    static final long kTimeOutUs = 100000;
    /**
     * Holds only the last decoded block and is reset at the start of each reading call, so
     * getPCMData must run before the next extractPCMData call or that block is lost.
     */
    public static byte[] data;
    /** status: 0 => ready; 1 => extraction; 2 => completed; 3 => fail; 4 => cancelled by stopExtraction */
    public static int status;
    /**
     * Cached by setupExtraction below Android 5.0; the output array is replaced when the codec
     * reports that its output buffers changed.
     */
    public static ByteBuffer[] codecInputBuffers;
    public static ByteBuffer[] codecOutputBuffers;
    /**
     * Once set, no more input is queued, but output is still drained until the end-of-stream flag
     * comes out; setupExtraction clears it for a new run.
     */
    public static boolean sawInputEOS = false;

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        
        // Only the reading state does any work; after completion, failure or cancellation the call
        // just returns 0.
        if (status == ExtractStatus.EXTRACT_READING_STATUS) {
            
            try {
                // Cleared first so the returned length is 0 when this call yields no decoded
                // output.
                data = null;
                
                if (!sawInputEOS) {

                    // Waits at most 100 ms for a free input slot; a negative index means none was
                    // free, and this call feeds no input.
                    int inputBufIndex = codec.dequeueInputBuffer(kTimeOutUs);
                    
                    if (inputBufIndex >= 0) {
                        
                        ByteBuffer dstBuf = !isLollipop ? codecInputBuffers[inputBufIndex] : codec.getInputBuffer(inputBufIndex);

                        // A negative size means the extractor has no samples left.
                        int sampleSize = extractor.readSampleData(dstBuf, 0);

                        if (sampleSize >= 0) {

                            // Queues the sample with its presentation time and moves to the next
                            // one, so each call feeds at most one sample.
                            codec.queueInputBuffer(inputBufIndex, 0, sampleSize, extractor.getSampleTime(), 0);
                            extractor.advance();

                        } else {
                            
                            sawInputEOS = true;
                            // An empty buffer flagged end-of-stream tells the codec no more input
                            // follows; the codec later hands the flag back on an output buffer.
                            codec.queueInputBuffer(inputBufIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            
                        }

                    }
                }
                
                // Waits up to 100 ms. A non-negative result is a buffer index and a negative one a
                // status code; a timeout leaves data null, so 0 is returned.
                int res = codec.dequeueOutputBuffer(info, kTimeOutUs);
                
                if (res >= 0) {
                    int outputBufIndex = res;

                    ByteBuffer buf = !isLollipop ? codecOutputBuffers[outputBufIndex] : codec.getOutputBuffer(outputBufIndex);
                    // A cached buffer keeps its old position and limit, so info marks this output's
                    // bytes. getOutputBuffer already returns them marked.
                    if (!isLollipop) {
                        buf.limit(info.offset + info.size);
                        buf.position(info.offset);
                    }
                    
                    // Converted before the release, because after releaseOutputBuffer the buffer
                    // belongs to the codec again.
                    get16BitData(buf);
                    
                    codec.releaseOutputBuffer(outputBufIndex, false);
                    
                    // The flagged buffer may still hold samples; they were converted above and
                    // stay in data.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        
                        status = ExtractStatus.EXTRACT_COMPLETE_STATUS;
                        // The final block stays readable through getPCMData after the release,
                        // because data is kept.
                        AVCenterContext.getInstance().dispatchStatusEventAsync(LoadStatus.LOAD_PCM_DATA_COMPLETED, "");
                        
                        extractor.release();
                        extractor = null;
                        codec.stop();
                        codec.release();
                        codec = null;
                    }
                    
                } else if (res == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) { // -3
                    // Below Android 5.0 the cached array is replaced, or later indices would point
                    // into stale buffers.
                    codecOutputBuffers = codec.getOutputBuffers();
                    
                } else if (res == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) { // -2
                    codec.getOutputFormat();
                    
                }
                
                // Returns the float bytes ready, 4 per sample: a 4096-byte 16-bit buffer holds
                // 2048 samples and gives 8192.
                return FREObject.newObject(data == null ? 0 : data.length);
                
            } catch (RuntimeException | Error e) {
                // Any runtime failure, including a reader already released, ends the run in the
                // fail state. The event text says a reader is missing when any of the three fields
                // is null.
                status = ExtractStatus.EXTRACT_FAIL_STATUS;
                if (extractor == null || codec == null || info == null) {
                    AVCenterContext.getInstance().dispatchStatusEventAsync(LoadStatus.LOAD_PCM_DATA_FAILED, "Without needed reader");
                }
                else {
                    AVCenterContext.getInstance().dispatchStatusEventAsync(LoadStatus.LOAD_PCM_DATA_FAILED, e.getMessage());
                }
            } catch (FREWrongThreadException e) {
                status = ExtractStatus.EXTRACT_FAIL_STATUS;
                AVCenterContext.getInstance().dispatchStatusEventAsync(LoadStatus.LOAD_PCM_DATA_FAILED, e.getMessage());
            }
            
        }
        
        // Reached when not reading or after a failure; the answer is 0.
        FREObject result = null;
        
        try {
            result = FREObject.newObject(0);
        } catch (FREWrongThreadException e) {
            e.printStackTrace();
        }
        
        return result;
    }
    
    /**
     * Reads the remaining bytes as 16-bit samples in the buffer's current byte order and scales
     * each by CONVERSION_RATIO into a new little-endian float array that replaces data.
     */
    public void get16BitData(ByteBuffer buf) {
        
        ShortBuffer inShortBuf = buf.asShortBuffer(); // Our buffer is now effectively a 2 byte buffer
        // Counts only the bytes between position and limit, so the position set before the call
        // matters; an odd trailing byte is dropped.
        int inShortBufLength = inShortBuf.remaining();

        // Create a direct buffer written as little-endian floats
        ByteBuffer inputBuf =  ByteBuffer.allocateDirect(inShortBufLength * 4); // Each float is 4 bytes long
        inputBuf.order(ByteOrder.LITTLE_ENDIAN); // Create as little-endian
        FloatBuffer floatBuf = inputBuf.asFloatBuffer();   // View ByteBuffer as float buffer.
        while (inShortBuf.hasRemaining()) { // While there are shorts to process
            floatBuf.put(inShortBuf.get() * CONVERSION_RATIO); // Write shorts as floats to floatBuf
        }

        // The limit equals the full capacity, because writes through the float view do not move
        // the byte buffer's position.
        data = new byte[inputBuf.limit()];
        inputBuf.position(0);
        inputBuf.get(data);
        
    }
    
    public void get32BitData(ByteBuffer buf) {
        
        FloatBuffer inFloatBuf = buf.asFloatBuffer(); // Our buffer is now effectively a 4 byte buffer
        int inFloatBufLength = inFloatBuf.remaining();

        // Create a direct buffer written as little-endian floats
        ByteBuffer inputBuf =  ByteBuffer.allocateDirect(inFloatBufLength * 4); // Each float is 4 bytes long
        inputBuf.order(ByteOrder.LITTLE_ENDIAN); // Create as little-endian
        FloatBuffer floatBuf = inputBuf.asFloatBuffer();   // View ByteBuffer as float buffer.
        for (int i = 0; i < inFloatBufLength; i++) { // While there are floats to process
            floatBuf.put(inFloatBuf.get(i)); // Copy floats to floatBuf
        }

        int offset = data.length;
        data = Arrays.copyOf(data, data.length + inputBuf.limit());
        inputBuf.position(0);
        inputBuf.get(data, offset, inputBuf.limit());
        
    }

}
