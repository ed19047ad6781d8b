/*
 * Checks the bitmap helpers on one platform icon. The tiled background stacks a translucent black
 * layer under a repeating copy of the image, and a bitmap saved into app files loads back from its
 * full path at the same width.
 */
package com.htc.dotdesign.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DotDropUtilTest {

    @Test
    public void tiledBackgroundRepeatsTheBitmapOverTranslucentBlack() {
        Application app = RuntimeEnvironment.getApplication();
        LayerDrawable background = (LayerDrawable) DotDropUtil.createTiledBackground(app, android.R.drawable.ic_menu_add);
        // An alpha of 0x66 is 102 out of 255, which is black at about 40 percent opacity.
        assertEquals(0x66000000, ((ColorDrawable) background.getDrawable(0)).getColor());
        BitmapDrawable tile = (BitmapDrawable) background.getDrawable(1);
        assertEquals(Shader.TileMode.REPEAT, tile.getTileModeX());
        assertEquals(Shader.TileMode.REPEAT, tile.getTileModeY());

        Bitmap bitmap = DotDropUtil.loadBitmapResource(app, android.R.drawable.ic_menu_add);
        DotDropUtil.saveBitmapToFile(app, bitmap, "saved.png");
        // The bitmap is saved by bare name into private storage and read back by absolute path, so
        // both helpers must use the same folder.
        Bitmap loaded = DotDropUtil.loadBitmapFile(app.getFileStreamPath("saved.png").getPath());
        assertEquals(bitmap.getWidth(), loaded.getWidth());
        assertTrue(DotDropUtil.getDeviceDensity() > 0);
    }
}
