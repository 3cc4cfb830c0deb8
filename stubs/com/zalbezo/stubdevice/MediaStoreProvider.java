// Stand-in for the device's media store (a device part, not rebuilt here): a ContentProvider for the
// authority "media" with only what MediaStore.Images.Media.insertImage and ImageSaveUtil.saveAlbum
// call. Each inserted item is a file media/<N> in the app's files dir, named by <collection>/<N>.
package com.zalbezo.stubdevice;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

public class MediaStoreProvider extends ContentProvider {
    private final AtomicLong lastId = new AtomicLong();

    @Override
    public boolean onCreate() {
        return true;
    }

    private File file(Uri uri) {
        return new File(new File(getContext().getFilesDir(), "media"), String.valueOf(ContentUris.parseId(uri)));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The values are dropped here; the platform's media store keeps them as the new row's
        // columns.
        Uri item = ContentUris.withAppendedId(uri, lastId.incrementAndGet());
        File file = file(item);
        file.getParentFile().mkdirs();
        try {
            file.createNewFile();
        } catch (IOException e) {
            return null;
        }
        return item;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = file(uri);
        if (!file.exists()) throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return file(uri).exists() ? 1 : 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return file(uri).delete() ? 1 : 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Always null here; the platform's media store answers with a Cursor of the matching rows.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
