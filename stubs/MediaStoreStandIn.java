package com.privilio.agtpro.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host's media store, where Robolectric has none: image rows with _id, _data and _display_name,
 * whose files lie on disk. Registered by the tests and the start example with
 * Robolectric.setupContentProvider(MediaStoreStandIn.class, "media"). An insert with _data adds that file; one
 * without makes a new file under the cache dir.
 */
public class MediaStoreStandIn extends ContentProvider {
    private static final String[] COLUMNS = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};
    private final List<Object[]> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    private Object[] row(Uri uri) {
        long id = ContentUris.parseId(uri);
        for (Object[] r : rows) if ((Long) r[0] == id) return r;
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] cols = projection != null ? projection : COLUMNS;
        MatrixCursor c = new MatrixCursor(cols);
        List<Object[]> found = new ArrayList<>();
        // Selection and selectionArgs are ignored in this stub, so all rows are returned, whereas
        // Android's media store filters rows by them.
        if (uri.getLastPathSegment().matches("\\d+")) {
            if (row(uri) != null) found.add(row(uri));
        } else {
            found.addAll(rows);
        }
        if (sortOrder != null && sortOrder.endsWith("DESC")) java.util.Collections.reverse(found);
        for (Object[] r : found) {
            Object[] v = new Object[cols.length];
            for (int i = 0; i < cols.length; i++) v[i] = r[java.util.Arrays.asList(COLUMNS).indexOf(cols[i])];
            c.addRow(v);
        }
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = rows.size() + 1;
        String name = values.getAsString(MediaStore.Images.Media.DISPLAY_NAME);
        String data = values.getAsString(MediaStore.Images.Media.DATA);
        if (data == null) {
            File dir = new File(getContext().getCacheDir(), "media");
            dir.mkdirs();
            data = new File(dir, id + "_" + name).getAbsolutePath();
        }
        rows.add(new Object[]{id, data, name != null ? name : new File(data).getName()});
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Object[] r = row(uri);
        if (r == null) throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(new File((String) r[1]), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        // This stub gives image/jpeg for every uri; Android's media store gives a type that
        // depends on the uri and the row.
        return "image/jpeg";
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return rows.remove(row(uri)) ? 1 : 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // This stub changes nothing and returns 0, whereas Android's media store updates the
        // matching rows.
        return 0;
    }
}
