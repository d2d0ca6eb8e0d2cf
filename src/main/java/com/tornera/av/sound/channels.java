/*
 * Returns the fixed integer 2 on every call and ignores its arguments and any player; the result
 * is null only if the FRE value cannot be created.
 */
package com.tornera.av.sound;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

public class channels implements FREFunction
{
	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{
		FREObject result = null;
		try 
		{
			result = FREObject.newObject(2);
		} 
		catch (FREWrongThreadException e) 
		{
			e.printStackTrace();
		}
		return result;
	}
}
