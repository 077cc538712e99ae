/*
 * Extends Robolectric's runner in two ways. First, the org.apache.http package is loaded without
 * Robolectric's instrumentation. Second, after each test it nulls every static field that holds
 * its own class in the listed SDK classes, puts named static fields back to start values and
 * resets the local CkServer. All of this works by reflection through the test's sandbox class
 * loader, so it reaches the very classes the test used. Any reflective failure aborts with
 * IllegalStateException instead of letting the next test start with leftover state.
 */
package com.solrirex.cityracing3d;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, with org.apache.http.* taken from the httpclient jar instead of android-all's stale
 * copies. After each test the SDK's singletons are dropped and the CK server stand-in forgets what
 * it was sent, so that every test starts as a new process would.
 */
public class AppTestRunner extends RobolectricTestRunner {
    /**
     * Classes whose self-typed static fields are cleared. A field counts only when its declared
     * type is exactly the class.
     */
    private static final String[] SINGLETONS = {
            "com.ck.sdk.CKSDK", "com.ck.sdk.PluginFactory", "com.ck.sdk.TencentOnlineSDK",
            "com.ck.sdk.plugin.CKUser", "com.ck.sdk.plugin.CKPay", "com.ck.sdk.plugin.CKShare",
            "com.ck.sdk.plugin.CKCrash", "com.ck.sdk.plugin.CKAppEvents", "com.ck.sdk.plugin.CKACD",
            "com.ck.sdk.utils.MyHostObserverUtil", "com.ck.sdk.utils.antiaddiction.AntiAddictionUtil",
            "com.ck.sdk.utils.files.SDAccountFileUtils", "com.ck.sdk.database.CkEventDbHelper"};

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // doNotAcquirePackage keeps Robolectric from loading and instrumenting those classes
        // itself, so the jar's versions are used.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http")
                .build();
    }

    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        // The declaring class comes from the sandbox loader, so lookups through it find the
        // statics the test touched, not the runner's own copies.
        ClassLoader loader = bootstrappedMethod.getDeclaringClass().getClassLoader();
        Thread.setDefaultUncaughtExceptionHandler(null); // CKCrash chains the JVM's handler; once chained, a stray exception calls System.exit
        try {
            for (String name : SINGLETONS) {
                // Initializing true loads and initializes any listed class the test did not touch,
                // before its fields are cleared.
                Class<?> c = Class.forName(name, true, loader);
                for (Field f : c.getDeclaredFields()) {
                    // Only static fields typed as the class itself are nulled, e.g. a CKUser field
                    // in CKUser; other statics keep their values.
                    if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            }
            set(loader, "com.ck.sdk.utils.UserAgreementUtil", "reSendAgreementTime", 0);
            set(loader, "com.ck.sdk.utils.CommonUtil", "lastClickTime", 0L); // CKUser.login drops a call within 1 s of the last
            set(loader, "com.ck.sdk.TencentOnlineUtils", "TENCENT_PREFERENCES_NAME", "tencent_sharedpreferences");
            set(loader, "com.ck.sdk.TencentOnlineUtils", "mAntiAddictExecuteState", false);
            set(loader, "com.ck.sdk.utils.antiaddiction.AntiAddictionUtil", "isActive", false);
            set(loader, "com.tencent.ysdk.module.sandbox.SandboxEnv", "sandboxEnv", false);
            set(loader, "com.tencent.ysdk.module.sandbox.SandboxEnv", "hostPackageName", null);
            set(loader, "com.tencent.ysdk.module.sandbox.SandboxEnv", "loginType", 0);
            Class<?> server = Class.forName("com.ck.server.CkServer", true, loader);
            // reset is invoked on whatever start() returns, looked up through the sandbox loader.
            server.getMethod("reset").invoke(server.getMethod("start").invoke(null));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Robolectric's own cleanup runs last, after the sandbox classes are reset.
        super.afterTest(method, bootstrappedMethod);
    }

    private static void set(ClassLoader loader, String className, String field, Object value)
            throws ReflectiveOperationException {
        // Static fields only: set is called with a null target.
        Field f = Class.forName(className, true, loader).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }
}
