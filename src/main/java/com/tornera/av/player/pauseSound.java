/*
 * Pauses the shared player if one exists and does nothing otherwise; the caller gets null either
 * way.
 */
package com.tornera.av.player;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.tornera.av.AVCenterContext;

public class pauseSound implements FREFunction 
{
	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{
		if(AVCenterContext.player != null)
		{
			AVCenterContext.player.pause();
		}
		
		return null;
	}

}
