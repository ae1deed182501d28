/*
 * A Robolectric runner that leaves every class under org.apache.http to the test's ordinary class
 * path, which holds the httpclient library. It changes only the class-loader configuration for
 * each test method, starting from Robolectric's own.
 */
package com.baidu.kx;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * The Robolectric runner for tests whose jobs go through the app's HTTP client over HTTPS: the
 * app's org.apache.http classes all come from the httpclient library it is built with. (android-all
 * keeps a few classes of the platform's old copy, among them the SSL socket factory, which the
 * library's connection code can't use.)
 */
public class HttpClientRunner extends RobolectricTestRunner {

    public HttpClientRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // The trailing dot limits the exclusion to the org.apache.http package and its
        // subpackages.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.").build();
    }
}
