// Stand-in for the AIR runtime's Java API (see FREObject): not packaged, the runtime supplies it.
package com.adobe.fre;

/** The class that the runtime loads by name from the extension's descriptor. */
public interface FREExtension {
    void initialize();

    FREContext createContext(String contextType);

    void dispose();
}
