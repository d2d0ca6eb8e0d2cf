/*
 * Tells ActionScript the extension can be used by returning true on each call; only a wrong-thread
 * failure while building the value gives null.
 */
package com.tornera.av;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

public class isSupported implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        
        FREObject result = null;
        
        try {
            result = FREObject.newObject(true);
        } catch (FREWrongThreadException e) {
            e.printStackTrace();
        }
        
        return result;
    }

}
