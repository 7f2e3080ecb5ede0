package com.branelio.circle;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** Robolectric's runner with the backend stand-in started first (before the app is created). */
public class AppRunner extends RobolectricTestRunner {
    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        Backend.start();
    }
}
