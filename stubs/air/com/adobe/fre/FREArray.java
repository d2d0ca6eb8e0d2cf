// Stand-in for the AIR runtime's Java API (see FREObject): not packaged, the runtime supplies it.
package com.adobe.fre;

/** An ActionScript Array of a fixed number of slots, each null until set. */
public class FREArray extends FREObject {
    private final FREObject[] elements;

    private FREArray(int length) {
        super(null);
        elements = new FREObject[length];
    }

    public static FREArray newArray(int numElements) throws FREASErrorException, FREWrongThreadException {
        return new FREArray(numElements);
    }

    public long getLength() throws FREInvalidObjectException, FREWrongThreadException {
        return elements.length;
    }

    public FREObject getObjectAt(long index) throws FREInvalidObjectException, FREWrongThreadException {
        return elements[(int) index];
    }

    public void setObjectAt(long index, FREObject value)
            throws FREInvalidObjectException, FRETypeMismatchException, FREWrongThreadException {
        elements[(int) index] = value;
    }

    @Override
    public String toString() {
        return java.util.Arrays.toString(elements);
    }
}
