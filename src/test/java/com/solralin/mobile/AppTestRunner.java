/*
 * Rebuilds Robolectric's per-method class loader setup with a single change: classes under
 * org.apache.http. are loaded by the ordinary class loader rather than acquired and instrumented
 * by Robolectric.
 */
package com.solralin.mobile;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/** Loads org.apache.http.* from the class path (httpclient 4.0.3), not from android-all's partial copy. */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError { super(testClass); }

    @Override protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Starting from the default configuration keeps every other instrumentation rule; the
        // trailing dot limits the exclusion to that package prefix.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .build();
    }
}
