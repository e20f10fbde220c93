/*
 * Robolectric runner that builds each test method's class loader from the default configuration
 * with one change. Robolectric does not acquire android.webkit.WebView, so that class loads from
 * the test classpath as it is. Otherwise the runner behaves exactly like RobolectricTestRunner.
 */
package com.selnelor.quicksetting;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * The runner of the start and of the tests that reach the device's WebView additions
 * (setCursorMode/resetCursorMode): it leaves android.webkit.WebView to the stand-in in stubs/java
 * instead of loading Robolectric's own. SDK and resources come from src/test/resources.
 */
public class AppRunner extends RobolectricTestRunner {

    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass("android.webkit.WebView")
                .build();
    }
}
