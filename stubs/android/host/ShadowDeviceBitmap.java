/*
 * Stand-in for the device's bitmap pixels (see README). Robolectric's legacy bitmap decodes the
 * real pixels of an image file but copies an ARGB_8888 bitmap to a buffer as A,R,G,B; a device
 * writes its memory order, R,G,B,A, and so does this.
 */
package host;

import android.graphics.Bitmap;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyBitmap;

@Implements(Bitmap.class)
public class ShadowDeviceBitmap extends ShadowLegacyBitmap {

    @Implementation
    @Override
    protected void copyPixelsToBuffer(Buffer dst) {
        // Android also accepts a ShortBuffer or IntBuffer; any buffer other than a ByteBuffer
        // throws ClassCastException here.
        ByteBuffer bytes = (ByteBuffer) dst;
        for (int y = 0; y < getHeight(); y++) {
            for (int x = 0; x < getWidth(); x++) {
                int color = getPixel(x, y);
                bytes.put((byte) (color >> 16)).put((byte) (color >> 8)).put((byte) color).put((byte) (color >>> 24));
            }
        }
    }
}
