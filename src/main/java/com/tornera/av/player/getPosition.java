/*
 * Reports the shared player's playback position in seconds, or -1.0 when there is no player, which
 * is the case after stopSound or a failed playSound.
 */
package com.tornera.av.player;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.tornera.av.AVCenterContext;

public class getPosition implements FREFunction 
{
	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{
		FREObject result = null;
		try 
		{
			double seconds = -1.0;
			if(AVCenterContext.player != null)
			{
				// ms to sec
				seconds = AVCenterContext.player.getCurrentPosition() * 0.001;
			} 
			result = FREObject.newObject(seconds);
		} 
		catch (FREWrongThreadException e) 
		{
			e.printStackTrace();
		}
		return result;
	}
}
