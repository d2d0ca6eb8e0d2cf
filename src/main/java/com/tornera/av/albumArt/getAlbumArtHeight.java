/*
 * Returns the height in pixels of the last album art getAlbumArt decoded. It is 0 before any
 * decode and keeps the old value when a later lookup finds no art.
 */
package com.tornera.av.albumArt;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

public class getAlbumArtHeight implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        
        FREObject result = null;
        
        try {
            result = FREObject.newObject(getAlbumArt.art_height);
        } catch (FREWrongThreadException e) {
            e.printStackTrace();
        }
        
        return result;
    }

}
