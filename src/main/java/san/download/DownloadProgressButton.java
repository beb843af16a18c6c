package san.download;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The landing page's download button.
 */
public class DownloadProgressButton extends Button {
    public DownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
