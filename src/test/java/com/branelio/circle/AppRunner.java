package com.branelio.circle;

import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.UncheckedIOException;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

import backend.Backend;

/** Robolectric's runner with the backend stand-in started first (before the app is created). */
public class AppRunner extends RobolectricTestRunner {
    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        Backend.start();
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return Lifecycle.class;
    }

    /**
     * Each test gets a new application with new preferences, but UserManager copies the preferences
     * once, when its class loads: point it at this test's, as one run of the app would have it.
     * A new external storage lies under /srv, as a device's under /storage: the screens that take a
     * picture cut its path out of the file Uri at the first "s" (file:///srv/…).
     */
    public static class Lifecycle extends DefaultTestLifecycle {
        @Override
        public void beforeTest(Method method) {
            super.beforeTest(method);
            ReflectionHelpers.setStaticField(UserManager.class, "sp", MyApplication.getSp());
            Path storage = Paths.get("/srv/circle-test-storage");
            try {
                if (Files.exists(storage)) {
                    try (Stream<Path> old = Files.walk(storage)) {
                        old.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
                    }
                }
                ShadowEnvironment.setExternalStorageDirectory(Files.createDirectories(storage));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
