package testsupport;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import san.util.AppContextHolder;

/**
 * Each test is a fresh start of the app: the SDK's context holder, which keeps the first context
 * of a process, gets this test's application.
 */
public final class FreshApp {
    public static Application start() throws ReflectiveOperationException {
        Field appContext = AppContextHolder.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(null, null);
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        return RuntimeEnvironment.getApplication();
    }
}
