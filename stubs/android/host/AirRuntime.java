/*
 * Stand-in for the AIR runtime's part (see README): on Robolectric's Android it builds the AIR
 * app's Activity, loads the extension by its class name, hands the context the Activity, and calls
 * the context's functions by name, as the ActionScript side does.
 *
 * Started by stubs/run: main() reads the media library from the list file named by -Davcenter.list
 * and one call a line from standard input, "name arg ...", with true/false read as booleans and
 * numbers as numbers; "wait MS" lets MS milliseconds of the device's clock pass. It prints each
 * call's result and the status events dispatched during it.
 *
 * A list file line is one media store row: its table, then column=value pairs, tab-separated, e.g.
 * "external/audio/media<TAB>_id=1<TAB>title=A<TAB>_data=a.wav". A relative _data or album_art
 * path is taken from the list file's folder.
 */
package host;

import android.app.Activity;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBitmapFactory;

@RunWith(RobolectricTestRunner.class)
public class AirRuntime {

    /** Loads the extension as the runtime does and returns its context, with the media store in place. */
    public static FREContext load() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // As on a device, decoding a missing or broken image file gives no bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FREExtension extension = (FREExtension) Class.forName("com.tornera.av.AVCenterExtension")
                .getDeclaredConstructor().newInstance();
        extension.initialize();
        // The context type is always the empty string here, while on AIR it is the one
        // ActionScript passes to ExtensionContext.createExtensionContext.
        FREContext context = extension.createContext("");
        context.setActivity(activity);
        return context;
    }

    /** Lets ms milliseconds of the device's clock pass, running what falls due on the main thread. */
    public static void waitFor(long ms) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AirRuntime.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void session() throws Exception {
        // Neither the context nor the extension is disposed when the session ends, unlike AIR,
        // which calls the context's dispose() when ActionScript disposes its ExtensionContext.
        FREContext context = load();
        File list = new File(System.getProperty("avcenter.list"));
        for (String line : Files.readAllLines(list.toPath())) {
            String[] fields = line.split("\t");
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            ContentValues row = new ContentValues();
            for (int i = 1; i < fields.length; i++) {
                String[] pair = fields[i].split("=", 2);
                boolean path = pair[0].equals("_data") || pair[0].equals("album_art");
                boolean relative = path && !pair[1].isEmpty() && !new File(pair[1]).isAbsolute();
                row.put(pair[0], relative ? new File(list.getAbsoluteFile().getParentFile(), pair[1]).getPath() : pair[1]);
            }
            context.getActivity().getContentResolver().insert(Uri.parse("content://media/" + fields[0]), row);
        }

        Map<String, FREFunction> functions = context.getFunctions();
        BufferedReader calls = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = calls.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            if (words[0].equals("wait")) {
                waitFor(Long.parseLong(words[1]));
                System.out.println(line.trim());
                continue;
            }
            FREFunction function = functions.get(words[0]);
            if (function == null) {
                System.out.println(line.trim() + " -> no such function");
                continue;
            }
            FREObject[] callArgs = new FREObject[words.length - 1];
            for (int i = 1; i < words.length; i++) {
                callArgs[i - 1] = value(words[i]);
            }
            try {
                System.out.println(line.trim() + " -> " + function.call(context, callArgs));
            } catch (RuntimeException e) {
                System.out.println(line.trim() + " -> threw " + e);
            }
            for (String[] event : context.takeStatusEvents()) {
                System.out.println("  status event " + event[0] + " (" + event[1] + ")");
            }
        }
    }

    private static FREObject value(String word) throws Exception {
        if (word.equals("true") || word.equals("false")) {
            return FREObject.newObject(Boolean.parseBoolean(word));
        }
        try {
            return FREObject.newObject(Integer.parseInt(word));
        } catch (NumberFormatException notInt) {
            try {
                return FREObject.newObject(Double.parseDouble(word));
            } catch (NumberFormatException notNumber) {
                return FREObject.newObject(word);
            }
        }
    }
}
