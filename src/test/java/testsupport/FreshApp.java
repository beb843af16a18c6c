package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.brivatix.ads.core.ConfigManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import san.db.DownloadDatabase;
import san.util.AppContextHolder;

/**
 * Each test is a fresh start of the app's process: the SDK's process-wide state (context holder,
 * download database, the config sync's app_init time) starts anew with this test's application.
 */
public final class FreshApp {
    public static Application start() throws ReflectiveOperationException {
        set(AppContextHolder.class, "appContext", null);
        set(DownloadDatabase.class, "instance", null);
        set(ConfigManager.class, "sAppInitSyncTime", 0L);
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        return RuntimeEnvironment.getApplication();
    }

    /** WorkManager as the app's start initialises it, for this test's application. */
    public static void startWorkManager(Application app) {
        Configuration configuration = new Configuration.Builder().build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor())));
    }

    /** Runs the main looper until done holds (10 s at most), then asserts it. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void set(Class<?> owner, String name, Object value) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
