/*
 * Checks what CKApplication has done by the time the test runner hands back the application. It is
 * the instance CKSDK holds, and the first and current start times are stored. The channel, online
 * host and user plugin are loaded, a session id exists, and with crash reports on, CKCrash is the
 * default uncaught-exception handler.
 */
package com.ck.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ck.sdk.plugin.CKCrash;
import com.ck.sdk.utils.files.SPUtil;
import com.solrirex.cityracing3d.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** CKApplication's attach stores the start times and loads the settings and plugins; its create sets up crash reports. */
@RunWith(AppTestRunner.class)
public class ApplicationTest {

    @Test
    public void attachStoresStartTimesAndLoadsSettingsAndPlugins() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof CKApplication);
        assertSame(app, CKSDK.getInstance().getApplication());
        // The -1 default tells an absent key apart from a stored time.
        long first = SPUtil.getLong(app, "userFirstStartTime", -1L);
        assertTrue(first > 0);
        assertTrue(SPUtil.getLong(app, "currentStartTime", -1L) > 0);
        assertEquals(17, CKSDK.getInstance().getCurrChannel());
        assertEquals("http://127.0.0.1:18765", CKSDK.getInstance().getOLHost());
        assertTrue(PluginFactory.getInstance().isSupportPlugin(Constants.PLUGIN_TYPE_USER));
        assertNotNull(CKApplication.sessionId);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CKCrash); // openCrash is 1
    }
}
