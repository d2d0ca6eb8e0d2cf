// Stand-in for the AIR runtime's Java API (see FREObject): not packaged, the runtime supplies it.
package com.adobe.fre;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A context of the extension. The runtime hands it the AIR app's Activity, and keeps each status
 * event dispatched to ActionScript, as {code, level}, until the runtime takes them.
 */
public abstract class FREContext {
    private Activity activity;
    private final List<String[]> statusEvents = new ArrayList<>();

    public Activity getActivity() {
        return activity;
    }

    /** The runtime's part: hands over the Activity that hosts the AIR app. */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only queued here for takeStatusEvents; the AIR runtime delivers it to ActionScript as a
     * StatusEvent on the ExtensionContext.
     */
    public void dispatchStatusEventAsync(String code, String level) {
        statusEvents.add(new String[] { code, level });
    }

    /** The runtime's part: the events dispatched since the last call, oldest first. */
    public List<String[]> takeStatusEvents() {
        List<String[]> taken = new ArrayList<>(statusEvents);
        statusEvents.clear();
        return taken;
    }

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();
}
