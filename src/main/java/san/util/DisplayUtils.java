/*
 * Converts dp to pixels with the system display density, rounding: 10 dp at density 2.75 gives 28.
 */
package san.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DisplayUtils {
    public static int dpToPx(float dp) {
        Resources resources = Resources.getSystem();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return (int) (dp * metrics.density + 0.5f);
    }
}
