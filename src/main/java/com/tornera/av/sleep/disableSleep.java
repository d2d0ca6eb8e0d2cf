/*
 * Sets the keep-screen-on flag on the host activity's window, so the display stays lit while that
 * window is shown; enableSleep clears it.
 */
package com.tornera.av.sleep;

import android.view.WindowManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.tornera.av.AVCenterContext;

public class disableSleep implements FREFunction
{
	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{
		try
		{
			AVCenterContext.getInstance().getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		catch(Error e)
		{
			// Only an Error is caught, and it reaches the caller as a status event rather than
			// being thrown.
			AVCenterContext.getInstance().dispatchStatusEventAsync("Unable to keep screen on", e.getMessage());
		}
		return null;
	}
}
