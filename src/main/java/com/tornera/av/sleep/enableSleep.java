/*
 * Clears the keep-screen-on flag that disableSleep sets on the host activity's window, so the
 * display can sleep again.
 */
package com.tornera.av.sleep;

import android.view.WindowManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.tornera.av.AVCenterContext;

public class enableSleep implements FREFunction
{
	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{
		try
		{
			AVCenterContext.getInstance().getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		catch(Error e)
		{
			// Only an Error is caught, and it reaches the caller as a status event.
			AVCenterContext.getInstance().dispatchStatusEventAsync("Unable to keep screen on", e.getMessage());
		}
		return null;
	}
}
