/*
 * Stops and frees the shared player, if there is one.
 */
package com.tornera.av.player;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.tornera.av.AVCenterContext;

public class stopSound implements FREFunction 
{
	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{
		if(AVCenterContext.player != null)
		{
			AVCenterContext.player.stop();
			AVCenterContext.player.release();
			// Clearing the field makes the position, pause and resume calls skip the released
			// player instead of using it.
			AVCenterContext.player = null;
		}
		
		return null;
	}
}
