/*
 * Converts the shared list from the last refresh into an ActionScript array with one Object per
 * track, built by SoundItem.getFREObject. The order is kept, so array positions match the indexes
 * that playSound accepts. Failures are sent as status events instead of being thrown.
 */
package com.tornera.av.sound;

import com.adobe.fre.FREASErrorException;
import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.tornera.av.AVCenterContext;

public class getSoundItemList implements FREFunction 
{
	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{
		SoundItem[] sounds = refreshSoundItemList.sounds;
		int total = sounds.length;
		FREArray result = null;
		try {
			result = FREArray.newArray(total);
			for (int i = 0; i < total; i++)
			{
				try 
				{
					// A failed item is reported, its slot keeps whatever the new array holds, and
					// the loop goes on with the next item.
					result.setObjectAt(i, sounds[i].getFREObject());
				} 
				catch (FREInvalidObjectException e) 
				{
					AVCenterContext.getInstance().dispatchStatusEventAsync(
							"Fail to convert a sound item", e.getMessage());
				}
				catch (FRETypeMismatchException e) 
				{
					AVCenterContext.getInstance().dispatchStatusEventAsync(
							"Fail to convert a sound item", e.getMessage());
				}
			}
			return result;
		} 
		catch (FREASErrorException e) 
		{
			// Any failure that is not handled per item ends the whole call with null.
			AVCenterContext.getInstance().dispatchStatusEventAsync(
					"Fail to convert a sound item list", e.getMessage());
		}
		catch (FREWrongThreadException e) 
		{
			AVCenterContext.getInstance().dispatchStatusEventAsync(
					"Fail to convert a sound item list", e.getMessage());
		}
		return null;
	}
}
