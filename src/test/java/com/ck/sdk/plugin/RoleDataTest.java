/*
 * Checks which rows CKUser writes to the event store, read back through EventRows.codes() either
 * as event codes or as "role" plus a type. Each test notes the row count before its calls and
 * compares only the codes added since, after idling the main looper. The event 315 test also
 * checks the role report and an upload to the /z/11a path. The other tests map call types and
 * event types to codes, including the app id prefix once SDK_APPID is 12.
 */
package com.ck.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ck.sdk.Startup;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.database.EventRows;
import com.ck.sdk.interfaces.IAppEvents;
import com.ck.sdk.utils.files.SPUtilAccount;
import com.ck.server.CkServer;
import com.solrirex.cityracing3d.AppTestRunner;
import com.solrirex.cityracing3d.TestHost;
import com.tencent.ysdk.api.YSDKApi;
import com.welsatec.game.CityRacing;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * Role data and the event codes of CKUser. The terms are left unanswered, so the start-up
 * stops before the event uploader runs and every stored row stays readable.
 */
@RunWith(AppTestRunner.class)
public class RoleDataTest {

    /** The codes stored since the given row count. */
    private static List<String> codesSince(int from) throws Exception {
        // Idling first lets rows written by posted work reach the table before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> codes = EventRows.codes();
        return codes.subList(from, codes.size());
    }

    @Test
    public void event315SubmitsRoleDataStartsAntiAddictionAndReportsTheRole() throws Exception {
        SPUtilAccount.setUserAuthStatus(RuntimeEnvironment.getApplication(), "0"); // not verified
        // Cleared, so the value checked later can only come from this game request.
        YSDKApi.roleReport = null;
        CityRacing game = TestHost.cityRacing(TestHost.startGame());
        int before = EventRows.codes().size();
        game.onGameRequest(104); // SE_CK_EVENT_315
        assertEquals(Arrays.asList("role2", "315"), codesSince(before));
        // Index before is the first row added, the role2 record, which holds the role and server
        // ids.
        JSONObject role = EventRows.all().get(before);
        assertEquals("111", role.getString("roleId"));
        assertEquals("11", role.getString("serverId"));
        assertEquals("11 111 100", YSDKApi.roleReport);
        // The upload carries the role id 111 in its body.
        TestHost.runUntil(() -> CkServer.start().received("/z/11a").size() == 1);
        assertTrue(CkServer.start().received("/z/11a").get(0).contains("111"));
    }

    @Test
    public void submitExtraDataStoresByCallType() throws Exception {
        TestHost.startGame();
        int before = EventRows.codes().size();
        for (int callType : new int[]{0, 3, 2, 1, 7}) {
            UserExtraData data = new UserExtraData();
            data.setRoleID("r");
            data.setCallType(callType);
            CKUser.getInstance().submitExtraData(data);
        }
        // Seven rows for five calls. The first call, call type 0, writes role2, and the list fixes
        // in call order the rows the other call types add.
        assertEquals(Arrays.asList("role2", "101", "role1", "1001", "role10", "role11", "1101"), codesSince(before));
    }

    @Test
    public void typesAreNamespacedByAppIdOrDroppedPerMethod() throws Exception {
        TestHost.startGame();
        // a build whose SDK_APPID is 12
        Startup.param("SDK_APPID", "12");
        CKUser user = CKUser.getInstance();

        int before = EventRows.codes().size();
        for (int type : new int[]{-1, 0, 19, 20, 99, 100, 315}) {
            user.setEvent(type, "", null);
        }
        // With app id 12, types 20 and 99 become 1220 and 1299. Types 0, 19, 100 and 315 pass
        // unchanged, and -1 writes no row.
        assertEquals(Arrays.asList("0", "19", "1220", "1299", "100", "315"), codesSince(before));

        before = EventRows.codes().size();
        for (int type : new int[]{-1, 0, 9, 10, 99, 100}) {
            user.submitOlExtraEvent(type, "err");
        }
        // submitOlExtraEvent writes nothing for -1, 0 and 9, prefixes 10 and 99 to 1210 and 1299,
        // and keeps 100. The first row added carries the error message.
        assertEquals(Arrays.asList("1210", "1299", "100"), codesSince(before));
        assertEquals("err", EventRows.all().get(before).getString("errMsg"));

        // an app-events plugin that records the names it gets
        List<String> named = new ArrayList<>();
        Field plugin = CKAppEvents.class.getDeclaredField("appEventsPlugin");
        plugin.setAccessible(true);
        // The plugin field is replaced by reflection with a proxy that records each IAppEvents
        // call as its method name plus first argument, and returns null.
        plugin.set(CKAppEvents.getInstance(), Proxy.newProxyInstance(IAppEvents.class.getClassLoader(),
                new Class<?>[] {IAppEvents.class}, (proxy, method, args) -> {
                    named.add(method.getName() + " " + args[0]);
                    return null;
                }));
        before = EventRows.codes().size();
        for (int type : new int[]{-1, 0, 9, 10, 99, 100}) {
            user.postUserDefinedEvent(type, "named");
        }
        // With an empty name nothing reaches the plugin, as the six-entry list below shows, and
        // type 0 adds no row here either.
        user.postUserDefinedEvent(0, "");
        assertEquals(Arrays.asList("1210", "1299", "100"), codesSince(before));
        // All six named calls reach the plugin, including those whose types write no row.
        assertEquals(Collections.nCopies(6, "setEvent named"), named);
    }
}
