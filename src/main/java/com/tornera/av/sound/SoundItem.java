/*
 * Holds one audio track's metadata as refreshSoundItemList fills it and turns it into an
 * ActionScript Object for getSoundItemList. getFREObject copies id, albumTitle, artist, title,
 * duration and uri under property names with an m prefix; albumID and isCloud are not sent.
 */
package com.tornera.av.sound;

import com.adobe.fre.FREASErrorException;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FRENoSuchNameException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREReadOnlyException;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

public class SoundItem 
{
	/**
	 * Stays -1 unless a refresh sets it to the track's cursor row, which is also its index in the
	 * shared array.
	 */
	public int id = -1;
	public String albumTitle;
	public String albumID;
	public String artist;
	public String title;
	public double duration;
	public String uri = "";
	public boolean isCloud = false;
	
	public FREObject getFREObject()
	{
		try
		{
			FREObject o = FREObject.newObject("Object", null);
			FREObject mId = FREObject.newObject(id);
			FREObject mAlbumTitle = FREObject.newObject(albumTitle);
			FREObject mArtist = FREObject.newObject(artist);
			FREObject mTitle = FREObject.newObject(title);
			FREObject mDuration = FREObject.newObject(duration);
			FREObject mUri = FREObject.newObject(uri);
			
			o.setProperty("mId", mId);
			o.setProperty("mAlbumTitle", mAlbumTitle);
			o.setProperty("mArtist", mArtist);
			o.setProperty("mTitle", mTitle);
			o.setProperty("mDuration", mDuration);
			o.setProperty("mUri", mUri);
			
			return o;
		}
		catch(FREWrongThreadException e1)
		{
			e1.printStackTrace();
		}
		catch(FREASErrorException e2)
		{
			e2.printStackTrace();
		}
		catch(FREInvalidObjectException e3)
		{
			e3.printStackTrace();
		}
		catch(FRENoSuchNameException e4)
		{
			e4.printStackTrace();
		}
		catch(FRETypeMismatchException e5)
		{
			e5.printStackTrace();
		}
		catch(FREReadOnlyException e6)
		{
			e6.printStackTrace();
		}
		
		// Any FRE failure while building or filling the object is printed, and the result is null
		// rather than a partly filled object.
		return null;
	}
}
