/*
 * Entry point the runtime loads: createContext returns the shared AVCenterContext for any
 * contextType, while initialize and dispose do nothing.
 */
package com.tornera.av;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class AVCenterExtension implements FREExtension {
    
    @Override
    public FREContext createContext(String contextType) {
        return AVCenterContext.getInstance();
    }
    
    @Override
    public void initialize() {
    }
    
    @Override
    public void dispose() {
    }
    
}
