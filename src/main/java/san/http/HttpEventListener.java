package san.http;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.EventListener;
import san.log.Logger;

/**
 * Logs the SDK clients' failed calls.
 */
public class HttpEventListener extends EventListener {
    @Override
    public void callFailed(Call call, IOException ioe) {
        Logger.log("Http", "call failed: " + call.request().url() + ": " + ioe);
    }
}
