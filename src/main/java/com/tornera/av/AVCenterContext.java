/*
 * Serves as the one native context of the extension: AVCenterExtension.createContext hands out the
 * lazily created instance, and getFunctions registers each native function under the name the
 * ActionScript side calls. Function classes such as setupExtraction and extractPCMData reach the
 * same instance through getInstance to get the host Activity and to report progress with
 * dispatchStatusEventAsync.
 */
package com.tornera.av;

import android.media.MediaPlayer;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.tornera.av.albumArt.getAlbumArt;
import com.tornera.av.albumArt.getAlbumArtHeight;
import com.tornera.av.albumArt.getAlbumArtWidth;
import com.tornera.av.extract.extractPCMData;
import com.tornera.av.extract.getPCMData;
import com.tornera.av.extract.getReaderStatus;
import com.tornera.av.extract.setupExtraction;
import com.tornera.av.extract.stopExtraction;
import com.tornera.av.player.getPosition;
import com.tornera.av.player.pauseSound;
import com.tornera.av.player.playSound;
import com.tornera.av.player.resumeSound;
import com.tornera.av.player.setVolume;
import com.tornera.av.player.stopSound;
import com.tornera.av.sleep.disableSleep;
import com.tornera.av.sleep.enableSleep;
import com.tornera.av.sound.bitDepth;
import com.tornera.av.sound.channels;
import com.tornera.av.sound.getSoundItemList;
import com.tornera.av.sound.refreshSoundItemList;
import com.tornera.av.sound.sampleRate;

import java.util.HashMap;
import java.util.Map;

public class AVCenterContext extends FREContext {
    
    /**
     * Created by the first getInstance call and never cleared, since dispose does nothing, so
     * every later createContext gets this same object back.
     */
    protected static AVCenterContext _instance = null;
    public static MediaPlayer player;
    
    /**
     * Returns the shared context to the extension and to every function class; only the first call
     * creates it.
     */
    public static AVCenterContext getInstance() {
        
        if(_instance == null) {
            _instance = new AVCenterContext();
        }
        
        return _instance;
    }
    
    @Override
    public Map<String, FREFunction> getFunctions() {
        // A new map with fresh function objects is built on each call. The keys are the names
        // ActionScript passes when calling, so changing a key breaks that call while a class can
        // be renamed freely.
        Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();

        functionMap.put("isSupported", new isSupported());
        functionMap.put("refreshSoundItemList", new refreshSoundItemList());
        functionMap.put("getSoundItemList", new getSoundItemList());
        functionMap.put("getAlbumArt", new getAlbumArt());
        functionMap.put("getAlbumArtWidth", new getAlbumArtWidth());
        functionMap.put("getAlbumArtHeight", new getAlbumArtHeight());
        functionMap.put("sampleRate", new sampleRate());
        functionMap.put("bitDepth", new bitDepth());
        functionMap.put("channels", new channels());
        functionMap.put("setupExtraction", new setupExtraction());
        functionMap.put("extractPCMData", new extractPCMData());
        functionMap.put("stopExtraction", new stopExtraction());
        functionMap.put("getPCMData", new getPCMData());
        functionMap.put("playSound", new playSound());
        functionMap.put("pauseSound", new pauseSound());
        functionMap.put("resumeSound", new resumeSound());
        functionMap.put("stopSound", new stopSound());
        functionMap.put("setVolume", new setVolume());
        functionMap.put("getPosition", new getPosition());
        functionMap.put("getReaderStatus", new getReaderStatus());
        functionMap.put("disableSleep", new disableSleep());
        functionMap.put("enableSleep", new enableSleep());

        return functionMap;
    }
    
    @Override
    public void dispose() {
    }
    
}
