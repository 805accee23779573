/*
 * Checks BitmapHelper.calculateInSampleSize with bounds set by hand instead of decoded from a
 * file.
 */
package com.elrera.xyjmall.util;

import static org.junit.Assert.assertEquals;

import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapHelperTest {

    private static BitmapFactory.Options bounds(int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = width;
        options.outHeight = height;
        return options;
    }

    @Test
    public void sampleSizeTakesTheSmallerRatioAndNeverShrinksSmallImages() {
        // 2000x1200 to 400x400 gives a width ratio of 5 and a height ratio of 3, so the result is
        // 3; 300x200 is below the target and gives 1, and so do the -1 sizes that BitmapFactory
        // leaves when bounds decoding fails.
        assertEquals(3, BitmapHelper.calculateInSampleSize(bounds(2000, 1200), 400, 400));
        assertEquals(1, BitmapHelper.calculateInSampleSize(bounds(300, 200), 400, 400));
        assertEquals(1, BitmapHelper.calculateInSampleSize(bounds(-1, -1), 400, 400));
    }
}
