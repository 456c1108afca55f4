/*
 * Checks two image helpers. A title drawable made with a TextView must not change after the same
 * TextView draws another title. An image must no longer be offered as an original once its marker
 * file has been written.
 */
package com.alibaba.mobileim.utility;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImageHelpersTest {
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void oneTextViewDrawsEachTitleIntoItsOwnBitmap() {
        TextView tv = new TextView(RuntimeEnvironment.getApplication());
        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Bitmap first = ((BitmapDrawable) ImUtils.createEllipsizedDrawable("[群]", "", "三年级二班家长群", tv, 60)).getBitmap();
        // Copies the pixels before the second call; only a separate copy can show whether the
        // first bitmap was drawn over.
        Bitmap shown = first.copy(first.getConfig(), false);
        ImUtils.createEllipsizedDrawable("[群]", "", "四年级一班家长群", tv, 60);
        // The first bitmap must still match its copy after the second title is drawn with the same
        // TextView.
        assertTrue(shown.sameAs(first));
    }

    @Test
    public void theOriginalIsNotOfferedAgainOnceItsMarkerIsWritten() {
        String url = "http://images.example:3080/v1/image/photo42.jpg";
        // Writes the marker for this image; right after that, shouldShowOriginal must return false
        // for the same URL.
        OriginalImageUtils.createOriginalTag(url);
        try {
            assertFalse(OriginalImageUtils.shouldShowOriginal(url, url));
        } finally {
            // The marker file is named from the last path segment plus "hasOriginal" under
            // rootPath. It is deleted in finally, so later runs start without it.
            new File(IMConstants.rootPath, "photo42.jpghasOriginal").delete();
        }
    }
}
