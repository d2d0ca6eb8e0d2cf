/*
 * Stand-in for Android's media provider, authority "media" (see README), which Robolectric lacks.
 * Rows are kept in memory by table (the Uri's path, e.g. /external/audio/media), as inserted; a
 * query returns the projection's columns of the rows that its selection keeps. The selection is
 * what the extension sends: "column op value" terms joined by AND, op one of != == =, and ? taken
 * from the selection arguments in turn.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaStoreProvider extends ContentProvider {
    private static final Pattern TERM = Pattern.compile("\\s*(\\w+)\\s*(!=|==|=)\\s*(\\S+)\\s*");

    private final Map<String, List<ContentValues>> tables = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        tables.computeIfAbsent(uri.getPath(), table -> new ArrayList<>()).add(new ContentValues(values));
        // Hands back the table's Uri unchanged, where Android's media provider returns the new
        // row's Uri with its id appended.
        return uri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // sortOrder is ignored, so rows come back in insertion order, where Android's media
        // provider sorts by it as SQL's ORDER BY.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : tables.getOrDefault(uri.getPath(), List.of())) {
            if (keeps(row, selection, selectionArgs)) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    private static boolean keeps(ContentValues row, String selection, String[] selectionArgs) {
        if (selection == null) {
            return true;
        }
        int arg = 0;
        for (String term : selection.split("(?i)\\s+AND\\s+")) {
            Matcher m = TERM.matcher(term);
            if (!m.matches()) {
                throw new IllegalArgumentException("unsupported selection: " + term);
            }
            String wanted = m.group(3).equals("?") ? selectionArgs[arg++] : m.group(3);
            Object value = row.get(m.group(1));
            // As in SQL, a missing value compares as neither equal nor unequal.
            if (value == null || wanted.equals(value.toString()) == m.group(2).equals("!=")) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the stand-in only inserts and queries");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the stand-in only inserts and queries");
    }
}
