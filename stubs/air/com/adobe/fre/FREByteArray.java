// Stand-in for the AIR runtime's Java API (see FREObject): not packaged, the runtime supplies it.
package com.adobe.fre;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * An ActionScript ByteArray. Setting "length" resizes it; between acquire() and release(),
 * getBytes() is a buffer over its bytes, and what is put there is what it holds.
 */
public class FREByteArray extends FREObject {
    private byte[] bytes = new byte[0];
    private ByteBuffer acquired;

    private FREByteArray() {
        super(null);
    }

    public static FREByteArray newByteArray() throws FREASErrorException, FREWrongThreadException {
        return new FREByteArray();
    }

    @Override
    public void setProperty(String name, FREObject propertyValue) throws FRETypeMismatchException,
            FREInvalidObjectException, FREASErrorException, FRENoSuchNameException, FREReadOnlyException,
            FREWrongThreadException {
        if ("length".equals(name)) {
            bytes = Arrays.copyOf(bytes, propertyValue.getAsInt());
        } else {
            super.setProperty(name, propertyValue);
        }
    }

    public void acquire() throws FREInvalidObjectException, FREWrongThreadException {
        acquired = ByteBuffer.wrap(bytes);
    }

    /** Only between acquire() and release(). */
    public ByteBuffer getBytes() throws FREInvalidObjectException, FREWrongThreadException {
        if (acquired == null) {
            throw new FREInvalidObjectException("ByteArray not acquired");
        }
        return acquired;
    }

    public void release() throws FREInvalidObjectException, FREWrongThreadException {
        acquired = null;
    }

    /** Its length and up to its first 16 bytes in hex. */
    @Override
    public String toString() {
        StringBuilder shown = new StringBuilder("ByteArray(" + bytes.length + ")");
        for (int i = 0; i < Math.min(16, bytes.length); i++) {
            shown.append(String.format(" %02x", bytes[i]));
        }
        return shown.toString();
    }
}
