/*
 * Plays the outside apps in the picture tests. It seeds a content resolver cursor for a gallery
 * result, writes the cropped image the app then reads, and empties the file provider's static root
 * cache. All three methods are static and act on process-wide state: the shadow resolver, external
 * storage and a static field of the provider class.
 */
package com.htc.dotdesign;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import org.robolectric.fakes.RoboCursor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

/** The other apps' side of the picture jobs: a gallery pick and a cropper's output. */
final class Pictures {

    /**
     * FileProvider keeps the roots it resolved in a static cache, which outlives the external
     * storage folder that Robolectric makes anew for each test.
     */
    static void forgetProviderRoots() throws ReflectiveOperationException {
        // The cache is a private static field reached by reflection, and a missing field name
        // throws and fails setUp.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** A gallery's answer: a media row whose DATA column names a picture in external storage. */
    static Intent picked(Application app) {
        // This URI is never opened for content; it only keys the cursor set below.
        Uri uri = Uri.parse("content://com.example.gallery/images/7");
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/pick.jpg");
        // There is one row holding the file's path, and the file itself is never created.
        cursor.setResults(new Object[][] { { picture.getPath() } });
        shadowOf(app.getContentResolver()).setCursor(uri, cursor);
        return new Intent().setData(uri);
    }

    /** What a cropper writes: dotdroptemp.png in external storage, here in one solid color. */
    static void cropped(int color) throws IOException {
        File dir = Environment.getExternalStorageDirectory();
        // The folder may not exist yet in a fresh test, so it is made before writing.
        dir.mkdirs();
        // A 54 by 96 bitmap of one solid color, so every dot made from it has that color.
        Bitmap bitmap = Bitmap.createBitmap(54, 96, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "dotdroptemp.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
