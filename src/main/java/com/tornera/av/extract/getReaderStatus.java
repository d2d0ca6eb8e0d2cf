package com.tornera.av.extract;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

/**
 * Reports the extraction status: 0 ready, 1 running, 2 completed, 3 failed, 4 cancelled.
 * setupExtraction, extractPCMData and stopExtraction set it.
 */
public class getReaderStatus implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        
        FREObject result = null;
        
        try {
            result = FREObject.newObject(extractPCMData.status);
        } catch (FREWrongThreadException e) {
            e.printStackTrace();
        }
        
        return result;
    }

}
