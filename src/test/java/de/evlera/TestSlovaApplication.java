package de.evlera;

import androidx.lifecycle.ViewModelProvider;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.robolectric.TestLifecycleApplication;

/**
 * The application Robolectric boots for each test (it takes "Test" + the manifest's class when there
 * is one). Every test gets a new Application in the same JVM, but lifecycle 2.3.1 keeps the first
 * one in its static AndroidViewModelFactory: it is forgotten before each test, as a new process would.
 */
public class TestSlovaApplication extends SlovaApplication implements TestLifecycleApplication {
    @Override
    public void beforeTest(Method method) {
        try {
            // The factory is a static field, so setting it to null on no object clears it for the
            // whole JVM.
            Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
            factory.setAccessible(true);
            factory.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Nothing needs setting up per test instance or undoing after it.
     */
    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
    }
}
