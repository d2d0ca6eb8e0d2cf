/*
 * Shares its state with extractPCMData through that class's static extractor, codec and status
 * fields, which it clears and sets directly. It can be called whether or not a decode was ever set
 * up, and it always returns null.
 */
package com.tornera.av.extract;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.tornera.av.status.ExtractStatus;

/**
 * Ends a running decode: releases the reader objects as extractPCMData does at end of stream and
 * marks the extraction cancelled, so later extractPCMData calls return 0 and setupExtraction can
 * start again.
 */
public class stopExtraction implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        
        if (extractPCMData.extractor != null) {
            extractPCMData.extractor.release();
            extractPCMData.extractor = null;
        }
        if (extractPCMData.codec != null) {
            // The codec is stopped before it is released. Each field is set to null afterwards, so
            // a second call skips these steps.
            extractPCMData.codec.stop();
            extractPCMData.codec.release();
            extractPCMData.codec = null;
        }
        extractPCMData.status = ExtractStatus.EXTRACT_CANCEL_STATUS;
        
        return null;
    }

}
