/*
 * Shared static helpers for getting an image into the app and storing results. Images arrive
 * through startActivityForResult under fixed request codes: gallery pick 100, camera capture 101,
 * crop of the temp file 104, and crop of a gallery file 105. The camera and both crop intents use
 * the same dotdroptemp.png in external storage, exposed through the app's FileProvider authority,
 * so each crop overwrites that file. Other helpers decode bitmaps, read a serialized
 * IntMatrixHolder, save PNGs, and measure the screen.
 */
package com.htc.dotdesign.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.htc.dotdesign.IntMatrixHolder;
import com.htc.dotdesign.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DotDropUtil {

    /**
     * Holds 0 or 1 once isTargetDevice has measured the screen; 1 marks a match. The value
     * persists for the life of the process.
     */
    private static int screenKind = -1; // -1 means uninitialized

    /**
     * Builds a crop request whose source and output are both the shared temp file, so the cropped
     * image replaces its input. Aspect and output size both equal width and height: for example, a
     * 1080x1920 screen asks for a 1080:1920 ratio and a 1080x1920 PNG.
     */
    public static Intent createCropIntent(final Activity activity, final int width, final int height) {

        final Intent intent = new Intent("com.android.camera.action.CROP");
        final File srcFile = new File(Environment.getExternalStorageDirectory(), "dotdroptemp.png");
        Uri srcUri = FileProvider.getUriForFile(activity, "com.htc.dotdesign.fileprovider", srcFile);
        // These flags let the receiving cropper read and write the URI set as the intent's data.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(srcUri, "image/*");
        intent.putExtra("srcFilePath", srcFile.getAbsolutePath());
        intent.putExtra("sourceUri", srcUri);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", width);
        intent.putExtra("aspectY", height);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("return-data", false);

        final File dstFile = new File(Environment.getExternalStorageDirectory(), "dotdroptemp.png");
        Uri dstUri = FileProvider.getUriForFile(activity, "com.htc.dotdesign.fileprovider", dstFile);
        grantCropPermissions(activity, dstUri, "com.android.camera.action.CROP");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, dstUri);

        return intent;
    }

    /**
     * Works like createCropIntent, but reads from srcFilePath while still writing the result to
     * the shared temp file. The path must lie under a root configured for the FileProvider,
     * otherwise getUriForFile throws IllegalArgumentException.
     */
    public static Intent createCropIntentForFile(final Activity activity, final int width, final int height, final String srcFilePath) {

        final Intent intent = new Intent("com.android.camera.action.CROP");
        File file = new File(srcFilePath);
        final Uri srcUri = FileProvider.getUriForFile(activity, "com.htc.dotdesign.fileprovider", file);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(srcUri, "image/*");
        intent.putExtra("srcFilePath", file.getAbsolutePath());
        intent.putExtra("sourceUri", srcUri);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", width);
        intent.putExtra("aspectY", height);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("return-data", false);

        final File dstFile = new File(Environment.getExternalStorageDirectory(), "dotdroptemp.png");
        Uri dstUri = FileProvider.getUriForFile(activity, "com.htc.dotdesign.fileprovider", dstFile);
        // The output URI travels as an extra rather than as the intent data, so it is granted
        // explicitly to every matching crop activity.
        grantCropPermissions(activity, dstUri, "com.android.camera.action.CROP");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, dstUri);

        return intent;
    }

    /**
     * Decodes a drawable resource as RGB_565, which uses 2 bytes per pixel instead of 4 but drops
     * alpha. Returns null for a null context.
     */
    public static Bitmap loadBitmapResource(final Context context, final int resId) {
        Bitmap result = null;
        if (context != null) {
            BitmapFactory.Options op = new BitmapFactory.Options();
            op.inPreferredConfig = Bitmap.Config.RGB_565;
            result = BitmapFactory.decodeResource(context.getResources(), resId, op);
        }
        return result;
    }

    /**
     * Decodes an asset by name. Returns null and logs a warning when the manager is null, the name
     * is empty, opening fails, or the data cannot be decoded. Once opened, the stream is always
     * closed.
     */
    public static Bitmap loadBitmapFromAsset(final AssetManager assetMgr, final String fileName) {
        Bitmap result = null;
        InputStream input = null;
        if (assetMgr != null && !TextUtils.isEmpty(fileName)) {
            try {
                input = assetMgr.open(fileName);
                result = BitmapFactory.decodeStream(input);
            }
            catch (IOException e) {
                Log.w("DotDrop", "[DotDropUtil] getBitmapFromAsset, exception!!!");
                e.printStackTrace();
            }
            finally {
                if (input != null) {
                    try {
                        input.close();
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (result == null) {
                Log.w("DotDrop", "[DotDropUtil] getBitmapFromAsset, bitmap is null!!");
            }
        }
        else {
            Log.w("DotDrop", "[DotDropUtil] getBitmapFromAsset, assetMgr is null or fileName is empty!!");
        }
        return result;
    }

    /**
     * Decodes an image file as RGB_565. BitmapFactory returns null when the file is missing or not
     * a decodable image.
     */
    public static Bitmap loadBitmapFile(final String fileName) {
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(fileName, op);
    }

    /**
     * Reads a serialized IntMatrixHolder from the app-private file filePath. Returns null when the
     * context is null or any step fails.
     */
    public static IntMatrixHolder loadTemplateData(final String filePath, final Context context) {
        IntMatrixHolder holder = null;
        if (context != null) {
            ObjectInputStream is = null;
            FileInputStream inputStream = null;
            try {
                inputStream = context.openFileInput(filePath);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }
            // If opening failed, inputStream is null and the ObjectInputStream constructor throws.
            // The catch below absorbs that, leaving holder null.
            try {
                is = new ObjectInputStream(inputStream);
                if (is != null) {
                    holder = (IntMatrixHolder) is.readObject();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                // Closing the ObjectInputStream also closes the file stream it wraps. The file
                // stream is closed directly only when wrapping it failed.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return holder;
    }

    /**
     * Returns the current time in milliseconds followed by an underscore; for example, a clock
     * value of 123456 gives "123456_".
     */
    public static String generateTimestampPrefix() {
        long timeStamp = System.currentTimeMillis();
        return timeStamp + "_";
    }

    /**
     * Collects the plain files in directory whose names end with thumb.png, in the order
     * FileNameComparator sorts them. Returns an empty list when listFiles gives null, which
     * happens if the path is not a listable directory.
     */
    public static ArrayList<File> listThumbnails(final File directory) {
        final ArrayList<File> result = new ArrayList<>();
        final File[] fileList = directory.listFiles();
        if (fileList != null) {
            Arrays.sort(fileList, new FileNameComparator());
            for (File file : fileList) {
                if (!file.isDirectory() && file.getName().endsWith("thumb.png")) {
                    result.add(file);
                }
            }
        }
        return result;
    }

    /**
     * Starts the camera under request code 101, with the shared temp file as its output. From
     * Lollipop on it passes a FileProvider URI with read and write grants; older versions get a
     * plain file URI.
     */
    public static void selectTemplateFromCamera(final Activity parent) {
        Log.d("DotDrop", "[DotDropUtil] selectTemplateFromCamera");
        if (parent != null) {
            final File file = new File(Environment.getExternalStorageDirectory(), "dotdroptemp.png");
            final Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                Uri fileUri = FileProvider.getUriForFile(parent, "com.htc.dotdesign.fileprovider", file);
                intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            }
            else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            }
            parent.startActivityForResult(intent, 101);
        }
    }

    /**
     * Turns a gallery result URI into a file path through the MediaStore DATA column, then starts
     * a full-screen-sized crop of that file under request code 105. Nothing starts if the cursor
     * is empty or the path is null. Any exception, such as a path outside the FileProvider roots,
     * is logged and dropped, and the cursor is still closed.
     */
    public static void handleCropResult(final Activity context, final Intent data) {
        if (data != null && context != null) {
            final Uri uri = data.getData();
            final String[] projection = { MediaStore.Images.Media.DATA };
            Cursor cursor = null;
            String srcPath = "";
            try {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    final int columnIndex = cursor.getColumnIndex(projection[0]);
                    srcPath = cursor.getString(columnIndex);

                    final Point size = getRealScreenSize(context);
                    if (size != null && srcPath != null) {
                        context.startActivityForResult(createCropIntentForFile(context, size.x, size.y, srcPath), 105);
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    private static void grantCropPermissions(final Activity parent, final Uri uri, final String cropAction) {
        Intent i = new Intent(cropAction);
        i.setType("image/*");
        List<ResolveInfo> resInfoList = parent.getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            parent.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }

    /**
     * Writes bitmap as a full-quality PNG to the app-private file filePath, replacing any existing
     * file. Does nothing when context or bitmap is null. Failures are only logged, so the caller
     * gets no sign of a failed save.
     */
    public static void saveBitmapToFile(final Context context, final Bitmap bitmap, final String filePath) {
        if (context != null && bitmap != null) {
            FileOutputStream fos = null;
            try  {
                fos = context.openFileOutput(filePath, Context.MODE_PRIVATE);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                if (fos != null) {
                    try {
                        fos.close();
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Writes bm as a PNG named share.png in the app's external files directory, overwriting any
     * earlier copy. A null context throws before the try block; a null bitmap fails inside it and
     * is only logged.
     */
    public static void saveShareImage(final Bitmap bm, final Context context) {
        final File sharedImage = new File(context.getExternalFilesDir(null), "share.png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(sharedImage);
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // Flush and close are tried separately, so a failed flush still lets the stream close.
            if (out != null) {
                try {
                    out.flush();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    out.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reports whether the default display's usable size, as given by getSize, is exactly 782x480
     * in either orientation. The check runs on the first call with a non-null context and is
     * cached in screenKind. A null context returns false without caching.
     */
    public static boolean isTargetDevice(final Context context) {
        boolean result = false;
        if (context != null) {
            if (screenKind == -1) {
                // Setting 0 before measuring means a missing window manager also caches a false
                // answer.
                screenKind = 0;
                final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                if (wm != null) {
                    final Display display = wm.getDefaultDisplay();
                    final Point screenSize = new Point();
                    display.getSize(screenSize);
                    final int w = screenSize.x;
                    final int h = screenSize.y;
                    if (w == 782 && h == 480) {
                        screenKind = 1;
                    }
                    else if (w == 480 && h == 782) {
                        screenKind = 1;
                    }
                }
            }
            result = screenKind == 1;
        }
        return result;
    }

    /**
     * Reads DisplayMetrics.DENSITY_DEVICE_STABLE by reflection, so a runtime without that field
     * yields 0 instead of failing. An inaccessible field also yields 0.
     */
    public static int getDeviceDensity() {
        int density = 0;
        try {
            final Field f = DisplayMetrics.class.getDeclaredField("DENSITY_DEVICE_STABLE");
            if (f != null) {
                density = f.getInt(null);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return density;
    }

    /**
     * Builds a two-layer drawable: the transparent_40_black color first, with the resource bitmap
     * tiled over it in both directions. resId must name a bitmap resource, otherwise the cast
     * throws ClassCastException.
     */
    public static Drawable createTiledBackground(final Context context, final int resId) {
        final int color = context.getResources().getColor(R.color.transparent_40_black);
        final ColorDrawable colorDrawable = new ColorDrawable(color);

        int density = DotDropUtil.getDeviceDensity();
        // When getDeviceDensity returns 0, getDrawableForDensity falls back to the density of the
        // current configuration.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) context.getResources().getDrawableForDensity(resId, density);
        if (bitmapDrawable != null) {
            bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
        Drawable[] array = {colorDrawable, bitmapDrawable };
        return new LayerDrawable(array);
    }

    /**
     * Opens an image picker under request code 100. If no picker exists or access is refused, the
     * error is logged and nothing starts.
     */
    public static void selectTemplateFromGallery(final Activity parent) {
        Log.d("DotDrop", "[DotDropUtil] selectTemplateFromGallery");
        if (parent != null) {
            try {
                final Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                parent.startActivityForResult(intent, 100);
            }
            catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts a crop of the shared temp file under request code 104, sized to the full real screen,
     * but only when some activity resolves the crop intent. The URI grants from createCropIntent
     * happen even when no cropper is found.
     */
    public static void launchCropActivity(final Activity parent, final Intent data) {
        if (parent != null) {
            Point size = DotDropUtil.getRealScreenSize(parent);
            Intent intent = DotDropUtil.createCropIntent(parent, size.x, size.y);
            final List<ResolveInfo> list = parent.getPackageManager().queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
            if (list.size() > 0) {
                try {
                    parent.startActivityForResult(intent, 104);
                }
                catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the full physical display size, including system bars, in the current orientation,
     * or null for a null activity. For example, a 1080x1920 panel held in portrait gives (1080,
     * 1920).
     */
    public static Point getRealScreenSize(final Activity parent) {
        Point size = null;
        if (parent != null) {
            final Display display = parent.getWindowManager().getDefaultDisplay();
            size = new Point();
            display.getRealSize(size);
        }
        return size;
    }
}
