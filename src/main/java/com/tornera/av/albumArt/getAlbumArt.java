package com.tornera.av.albumArt;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.adobe.fre.FREASErrorException;
import com.adobe.fre.FREByteArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FRENoSuchNameException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREReadOnlyException;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.tornera.av.AVCenterContext;
import com.tornera.av.extract.extractPCMData;
import com.tornera.av.sound.SoundItem;
import com.tornera.av.sound.refreshSoundItemList;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Returns the art of sounds[index] as 4 bytes per pixel in A,R,G,B order, row by row. Width and
 * height are kept in statics for getAlbumArtWidth/Height, so call this first.
 */
public class getAlbumArt implements FREFunction {
    /**
     * Size of the last image decoded. These keep their old values when no art is found.
     */
    public static int art_width = 0;
    public static int art_height = 0;

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        
        try {
            int soundIndex = args[0].getAsInt();
            
            // soundIndex must be a valid index into the current sounds list. Unlike
            // setupExtraction, there is no range check here.
            SoundItem sound = refreshSoundItemList.sounds[soundIndex];
            
            // define the columns I want the query to return
            String[] proj = new String[] {
                MediaStore.Audio.Albums._ID,
                MediaStore.Audio.Albums.ALBUM_ART
            };
                    
            Activity activity = AVCenterContext.getInstance().getActivity();
            // define the actual query; an unmanaged cursor, as it is closed below and the Activity
            // would requery a managed one when it restarts
            Cursor mCur = activity.getContentResolver().query(
                    MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                    proj, // Which columns to return
                    MediaStore.Audio.Albums._ID + "=?", // Return album art for particular album
                    new String[] { String.valueOf(sound.albumID) }, // So we query for the particular album
                    null); // Use the default sort order in the case of album id conflicts
            
            // Starts empty so that both "no matching row" and "null column" lead to the no-art
            // branch.
            String albumart = "";
            if (mCur.moveToFirst()) {
                albumart = mCur.getString(mCur.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART));
            }
            mCur.close();
                    
            if (albumart != null && !albumart.isEmpty()) {
                
                // Decode as ARGB_8888
                BitmapFactory.Options op = new BitmapFactory.Options();
                op.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bmp = BitmapFactory.decodeFile(albumart, op);
                // A missing or undecodable art file counts as no art.
                if (bmp == null) {
                    return FREObject.newObject(extractPCMData.status);
                }
                
                               
                art_width = bmp.getWidth();
                art_height = bmp.getHeight();
                
                FREByteArray raw_data = FREByteArray.newByteArray();
                // Length is set before acquire() so the buffer from getBytes() has room for every
                // pixel. For example, 300x300 art gives 360000 bytes.
                raw_data.setProperty("length", FREObject.newObject(art_width * art_height * 4));
                raw_data.acquire();
                byte[] data = new byte[art_width * art_height * 4];
                ByteBuffer blob = ByteBuffer.wrap(data);
                
                // For ARGB_8888, copyPixelsToBuffer writes bytes in R,G,B,A memory order. The loop
                // below depends on that.
                bmp.copyPixelsToBuffer(blob);
                
                // move the fourth byte of each pixel to the front (RGBA to ARGB)
                for (int i = 0, len = data.length; i < len; i+=4) {
                    // Rotates each pixel one byte to the right. For example, 10,20,30,255 becomes
                    // 255,10,20,30.
                    byte first = data[i+3];
                    data[i+3] = data[i+2];
                    data[i+2] = data[i+1];
                    data[i+1] = data[i];
                    data[i]   = first;
                }
                
                
                ByteBuffer pixels = raw_data.getBytes();
                // Byte order does not affect put(byte[]). The bytes land exactly as arranged
                // above.
                pixels.order(ByteOrder.BIG_ENDIAN);
                pixels.put(data);
                pixels.position(0);
                
                raw_data.release();
                
                return raw_data;
            }
            else {
                // With no art, the result is a number (the current extraction status), not a
                // ByteArray, so callers must check the type.
                return FREObject.newObject(extractPCMData.status);
            }
            
        } catch (FREWrongThreadException e) {
            e.printStackTrace();
        } catch (FREInvalidObjectException e) {
            e.printStackTrace();
        } catch (FRETypeMismatchException e) {
            e.printStackTrace();
        } catch (FREASErrorException e) {
            e.printStackTrace();
        } catch (FRENoSuchNameException e) {
            e.printStackTrace();
        } catch (FREReadOnlyException e) {
            e.printStackTrace();
        }
        
        // Reached only after one of the FRE exceptions above. The caller gets null.
        return null;
    }

}
