/*
 * Queries the device's media store for music tracks and rebuilds the shared sounds array that
 * getSoundItemList reads and playSound indexes into. The argument selects external storage when
 * true and internal storage when false. Each matching row becomes a SoundItem whose id equals its
 * row position. The outcome is sent as a LoadStatus status event, and the method returns null.
 */
package com.tornera.av.sound;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.tornera.av.AVCenterContext;
import com.tornera.av.status.LoadStatus;

public class refreshSoundItemList implements FREFunction
{
	/**
	 * Shared with playSound and getSoundItemList. Empty until the first refresh, which replaces it
	 * with a new array, as each refresh does.
	 */
	public static SoundItem[] sounds = new SoundItem[0];
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{
		// External storage stays the source when the argument cannot be read as a boolean.
		Uri mediaContentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		try 
		{
			if (args[0].getAsBool())
			{
				mediaContentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			}
			else
			{
				mediaContentUri = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
			}
		} 
		catch (FRETypeMismatchException e) 
		{
			e.printStackTrace();
		} 
		catch (FREInvalidObjectException e) 
		{
			e.printStackTrace();
		} 
		catch (FREWrongThreadException e) 
		{
			e.printStackTrace();
		}
		Cursor mediaCursor = null;
		try
		{
			final String[] columns = { 
					MediaStore.Audio.Media.ARTIST, 
					MediaStore.Audio.Media.TITLE, 
					MediaStore.Audio.Media.ALBUM,
					MediaStore.Audio.Media.ALBUM_ID,
					MediaStore.Audio.Media.DURATION,
					MediaStore.Audio.Media.DATA };
			
			// Only rows flagged as music and as none of alarm, notification, podcast or ringtone
			// are returned, in the provider's default order.
			mediaCursor = 
				AVCenterContext.getInstance().getActivity().getApplicationContext().getContentResolver().
				query(mediaContentUri, columns, MediaStore.Audio.Media.IS_MUSIC + " != 0 AND " + 
						MediaStore.Audio.Media.IS_ALARM + " == 0 AND " +
						MediaStore.Audio.Media.IS_NOTIFICATION  + " == 0 AND " +
						MediaStore.Audio.Media.IS_PODCAST  + " == 0 AND " +
						MediaStore.Audio.Media.IS_RINGTONE  + " == 0",
						null, null);
			
			// The array is sized from the row count and replaces the previous list before it is
			// filled. Example: 3 rows have positions 0, 1 and 2 and are stored at those indexes
			// with matching ids.
			sounds = new SoundItem[mediaCursor.getCount()];
			
			int title_column = mediaCursor
					.getColumnIndex(MediaStore.Audio.Media.TITLE);
			int album_column = mediaCursor
					.getColumnIndex(MediaStore.Audio.Media.ALBUM);
			int album_id_column = mediaCursor
					.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
			int artist_column = mediaCursor
					.getColumnIndex(MediaStore.Audio.Media.ARTIST);
			int duration_column = mediaCursor
					.getColumnIndex(MediaStore.Audio.Media.DURATION);
			int uri_column = mediaCursor
					.getColumnIndex(MediaStore.Audio.Media.DATA);
	
			while (mediaCursor.moveToNext()) 
			{
				SoundItem si = new SoundItem();
				
				int index = mediaCursor.getPosition();
				si.id = index;
				si.title = mediaCursor.getString(title_column);
				si.albumTitle = mediaCursor.getString(album_column);
				si.albumID = mediaCursor.getString(album_id_column);
				si.artist = mediaCursor.getString(artist_column);
				// Integer division truncates before the value becomes a double. Example: 215900 ms
				// gives 215.0 seconds.
				si.duration = mediaCursor.getLong(duration_column) / 1000;
				si.uri = mediaCursor.getString(uri_column);
				
				sounds[index] = si;
			}
			
			AVCenterContext.getInstance().dispatchStatusEventAsync(LoadStatus.LOAD_SOUND_LIST_SUCCEEDED, "");
		}
		catch(RuntimeException | Error e)
		{
			// A failing query, including a null cursor, ends up here as LOAD_SOUND_LIST_FAILED; if
			// the array was already replaced, the rows read so far stay and the remaining slots
			// stay null.
			AVCenterContext.getInstance().dispatchStatusEventAsync(LoadStatus.LOAD_SOUND_LIST_FAILED, e.getMessage());
		}
		// The cursor is closed after either outcome, because the catch above lets the method
		// continue.
		if (mediaCursor != null)
		{
			mediaCursor.close();
		}
		return null;
	}
}
