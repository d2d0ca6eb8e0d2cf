/*
 * Passes one ActionScript number, narrowed to float, as both the left and right volume of the
 * shared static player in AVCenterContext, and always returns null.
 */
package com.tornera.av.player;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.tornera.av.AVCenterContext;

public class setVolume implements FREFunction 
{
	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{
		// Sets both channels to the given volume; does nothing without a player.
		if(AVCenterContext.player != null)
		{
			try
			{
				float volume = (float) args[0].getAsDouble();
				AVCenterContext.player.setVolume(volume, volume);
			} catch (FRETypeMismatchException e) {
				// Each failure to read the argument is only logged, so the volume stays as it was.
				e.printStackTrace();
			} catch (FREInvalidObjectException e) {
				e.printStackTrace();
			} catch (FREWrongThreadException e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}

}
