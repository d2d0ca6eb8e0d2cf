// Stand-in for the AIR runtime's Java API (see FREObject): not packaged, the runtime supplies it.
package com.adobe.fre;

/** One function that ActionScript calls by the name under which the context's map holds it. */
public interface FREFunction {
    FREObject call(FREContext context, FREObject[] args);
}
