package com.ck.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.SPUtilAccount;
import com.ck.server.CkServer;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the start-up tests share (not a test). */
public final class Startup {
    private Startup() {
    }

    /** Puts a setting into the SDK parameters loaded from the shipped asset, as if the asset held it. */
    @SuppressWarnings("unchecked")
    public static void param(String key, String value) {
        try {
            Field configs = SDKParams.class.getDeclaredField("configs");
            configs.setAccessible(true);
            ((Map<String, String>) configs.get(CKSDK.getInstance().getSDKParams())).put(key, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The server answers path with this JSON, or with status 500 when json is null. */
    public static void answer(String path, String json) {
        CkServer.start().override(path, ex -> {
            byte[] out = json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(json == null ? 500 : 200, json == null ? -1 : out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
    }

    /** Terms version 1 counts as accepted, so start-up passes the server's terms (version 1). */
    public static void termsAccepted() {
        SPUtilAccount.setTermsVersion(RuntimeEnvironment.getApplication(), 1);
    }

    public static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    public static void click(Dialog dialog, String id) {
        dialog.findViewById(UniR.getViewID(id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The login chooser (QQ / WeChat / close) shows: start-up went on to the game's login. */
    public static boolean chooserShown() {
        Dialog d = latest();
        return d != null && d.isShowing() && d.findViewById(UniR.getViewID("ckLayoutWX")) != null;
    }
}
