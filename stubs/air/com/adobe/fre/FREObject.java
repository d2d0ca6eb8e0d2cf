/*
 * Stand-in for the AIR runtime's Java API (com.adobe.fre), which no registry serves: the runtime
 * supplies it to the extension, so it is compiled against but left out of the extension's jar.
 * Only the members that the extension and the runtime's stand-in call; values are real: what is
 * set is what is read back.
 */
package com.adobe.fre;

import java.util.LinkedHashMap;
import java.util.Map;

/** An ActionScript value: a number, boolean or String, or an Object with properties. */
public class FREObject {
    private final Object value;
    private final Map<String, FREObject> properties = new LinkedHashMap<>();

    FREObject(Object value) {
        this.value = value;
    }

    public static FREObject newObject(int value) throws FREWrongThreadException {
        return new FREObject(value);
    }

    public static FREObject newObject(double value) throws FREWrongThreadException {
        return new FREObject(value);
    }

    public static FREObject newObject(boolean value) throws FREWrongThreadException {
        return new FREObject(value);
    }

    public static FREObject newObject(String value) throws FREWrongThreadException {
        return new FREObject(value);
    }

    /** Only ActionScript's plain Object class is known here. */
    public static FREObject newObject(String className, FREObject[] constructorArgs)
            throws FRETypeMismatchException, FREInvalidObjectException, FREASErrorException,
            FRENoSuchNameException, FREWrongThreadException {
        // Any other name throws in this stub, while the AIR runtime constructs whatever
        // ActionScript class the name resolves to.
        if (!"Object".equals(className)) {
            throw new FRENoSuchNameException(className);
        }
        return new FREObject(null);
    }

    public int getAsInt() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
        return number().intValue();
    }

    public double getAsDouble() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
        return number().doubleValue();
    }

    public boolean getAsBool() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
        return (Boolean) as(Boolean.class);
    }

    public String getAsString() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
        return (String) as(String.class);
    }

    private Number number() throws FRETypeMismatchException {
        return (Number) as(Number.class);
    }

    private Object as(Class<?> type) throws FRETypeMismatchException {
        if (!type.isInstance(value)) {
            throw new FRETypeMismatchException("not a " + type.getSimpleName() + ": " + value);
        }
        return value;
    }

    /** The property's value, or null (ActionScript's undefined) where none was set. */
    public FREObject getProperty(String name) throws FRETypeMismatchException, FREInvalidObjectException,
            FREASErrorException, FRENoSuchNameException, FREWrongThreadException {
        return properties.get(name);
    }

    public void setProperty(String name, FREObject propertyValue) throws FRETypeMismatchException,
            FREInvalidObjectException, FREASErrorException, FRENoSuchNameException, FREReadOnlyException,
            FREWrongThreadException {
        properties.put(name, propertyValue);
    }

    /** As the runtime shows the value: a number, boolean, "string", or {name=value, ...}. */
    @Override
    public String toString() {
        if (value == null) {
            return properties.toString();
        }
        return value instanceof String ? '"' + (String) value + '"' : value.toString();
    }
}
