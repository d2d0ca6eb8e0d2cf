/*
 * Restarts the shared player, which continues from a paused position; without a player nothing
 * happens and null is returned.
 */
package com.tornera.av.player;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.tornera.av.AVCenterContext;

public class resumeSound implements FREFunction 
{
	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{
		if(AVCenterContext.player != null)
		{
			AVCenterContext.player.start();
		}
		
		return null;
	}

}
