/*
 * Copies the float PCM block last produced by extractPCMData into a new ActionScript ByteArray of
 * the same length and returns it. A failure sends a status event and returns null.
 */
package com.tornera.av.extract;

import com.adobe.fre.FREASErrorException;
import com.adobe.fre.FREByteArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FRENoSuchNameException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREReadOnlyException;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.tornera.av.AVCenterContext;

import java.nio.ByteBuffer;

public class getPCMData implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        
        try {
            FREByteArray result = FREByteArray.newByteArray();
            // Holds only the latest decoded block; a second call before the next extractPCMData
            // call returns the same bytes again.
            byte[] data = extractPCMData.data;
            // The length is set before acquire, because the byte buffer cannot change size while
            // the array is acquired.
            result.setProperty("length", FREObject.newObject(data.length));
            result.acquire();
            ByteBuffer bytes = result.getBytes();
            bytes.put(data);
            // Must follow the writes; ActionScript cannot use the array until it is released.
            result.release();
            
            return result;
            
        } catch (FREASErrorException e) {
            // Each handler sends an event whose code is this fixed text and whose level is the
            // exception message; null is then returned.
            AVCenterContext.getInstance().dispatchStatusEventAsync("Fail to convert pcm bytes", e.getMessage());
        } catch (FREWrongThreadException e) {
            AVCenterContext.getInstance().dispatchStatusEventAsync("Fail to convert pcm bytes", e.getMessage());
        } catch (FREReadOnlyException e) {
            AVCenterContext.getInstance().dispatchStatusEventAsync("Fail to convert pcm bytes", e.getMessage());
        } catch (FREInvalidObjectException e) {
            AVCenterContext.getInstance().dispatchStatusEventAsync("Fail to convert pcm bytes", e.getMessage());
        } catch (FRENoSuchNameException e) {
            AVCenterContext.getInstance().dispatchStatusEventAsync("Fail to convert pcm bytes", e.getMessage());
        } catch (FRETypeMismatchException e) {
            AVCenterContext.getInstance().dispatchStatusEventAsync("Fail to convert pcm bytes", e.getMessage());
        } catch (Error e) {
            AVCenterContext.getInstance().dispatchStatusEventAsync("Fail to convert pcm bytes", e.getMessage());
        }
        
        return null;
    }

}
