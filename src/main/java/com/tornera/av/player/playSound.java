package com.tornera.av.player;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.tornera.av.AVCenterContext;
import com.tornera.av.sound.SoundItem;
import com.tornera.av.sound.refreshSoundItemList;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class playSound implements FREFunction 
{
	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{
		FREObject result = null;
		try 
		{
			int soundIndex = args[0].getAsInt();
			// The index refers to the list built by the last refresh, where each item's id equals
			// its array position.
			if(soundIndex >= 0 && soundIndex < refreshSoundItemList.sounds.length)
			{
				SoundItem soundItem = refreshSoundItemList.sounds[soundIndex];
				if(soundItem == null)
				{
					return FREObject.newObject(false);
				}
				
				// SoundItem starts with an empty uri, so this rejects items that were never given
				// a path.
				if ("".equals(soundItem.uri))
				{
					return FREObject.newObject(false);
				}
				
				Context c = AVCenterContext.getInstance().getActivity().getApplicationContext();
				ContentResolver resolver = c.getContentResolver();
				// The DATA column holds a filesystem path, so it is turned into a file URI here, with a
				// '#' or '%' in the name kept as part of the path.
				AssetFileDescriptor afd = resolver.openAssetFileDescriptor(Uri.fromFile(new File(soundItem.uri)), "r");

				// Only one player is kept: the previous one is stopped and released before a new
				// one replaces it.
				if (AVCenterContext.player != null)
				{
					AVCenterContext.player.stop();
					AVCenterContext.player.release();
					AVCenterContext.player = null;
				}
				
				MediaPlayer mp = new MediaPlayer();
				mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
				AVCenterContext.player = mp;
				try
				{
					AVCenterContext.player.setDataSource(afd.getFileDescriptor());
				}
				finally
				{
					// The player keeps its own copy of the descriptor once the source is set.
					afd.close();
				}
				// prepare() blocks until the source is ready, so start() can follow at once.
				AVCenterContext.player.prepare();
				AVCenterContext.player.start();
				
				return FREObject.newObject(true);
			}
			else
			{
				return FREObject.newObject(false);
			}
		} catch (FRETypeMismatchException e) {
			e.printStackTrace();
		} catch (FREInvalidObjectException e) {
			e.printStackTrace();
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// The player that could not open or prepare the file is not kept, so that stop and
			// position calls find no player.
			if (AVCenterContext.player != null)
			{
				AVCenterContext.player.release();
				AVCenterContext.player = null;
			}
		}
		
		// Any failure caught above ends here and reports false.
		try {
			result = FREObject.newObject(false);
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		}
		
		return result;
	}
}
