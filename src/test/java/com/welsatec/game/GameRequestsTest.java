/*
 * Calls the CityRacing instance that GameActivity created, the way the engine would, and checks
 * what it produces: lines printed for the engine, dialogs, toasts, started activities, recorded
 * analytics events and one HTTPS request. Standard output is redirected to a buffer for each test,
 * engine() reads the lines prefixed "engine: " and clears it, and restoreOut puts the original
 * back. Every test starts once the game's start-up has reached its TermsDialog. Most tests idle
 * the main looper before reading results, because the handlers post their work there.
 */
package com.welsatec.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.ck.sdk.CKSDK;
import com.ck.sdk.widget.TermsDialog;
import com.solrirex.cityracing3d.AppTestRunner;
import com.solrirex.cityracing3d.GameActivity;
import com.solrirex.cityracing3d.R;
import com.solrirex.cityracing3d.TestHost;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.welsatec.util.JniProxy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The engine's requests and callbacks to the CityRacing instance GameActivity created. */
@RunWith(AppTestRunner.class)
public class GameRequestsTest {
    /**
     * The original standard output, kept for restoreOut.
     */
    private final PrintStream stdout = System.out;
    /**
     * Receives all output printed during a test; engine() reads and empties it.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private GameActivity game;
    private CityRacing racing;

    @Before
    public void startGame() throws Exception {
        game = TestHost.startGame();
        TestHost.runUntil(() -> ShadowDialog.getLatestDialog() instanceof TermsDialog); // start-up waits there
        racing = TestHost.cityRacing(game);
        // Autoflush is on, so each println reaches the buffer immediately.
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void restoreOut() {
        System.setOut(stdout);
    }

    /** The lines the engine stand-in printed since the last call, then forgets them. */
    private List<String> engine() {
        // Idles first, so output from posted work is in the buffer before it is split.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> lines = new ArrayList<>();
        for (String line : out.toString().split("\n")) {
            if (line.startsWith("engine: ")) {
                lines.add(line);
            }
        }
        // Resetting makes each call return only new lines: two calls in a row after one print give
        // that line, then an empty list.
        out.reset();
        return lines;
    }

    @Test
    public void gameStartTellsTheEngineItsSettings() {
        // With neither manifest flag set, request 12 returns true and sends HideExit, yyb and
        // clear, in that order.
        assertTrue(racing.onGameRequest(12));
        assertEquals(Arrays.asList("engine: OnConsole HideExit", "engine: OnConsole yyb",
                "engine: OnConsole clear"), engine());
        // Edits the installed package's meta-data in place, so the next request 12 reads both
        // flags as true and inserts Jinli and HideQQ between HideExit and yyb.
        Bundle meta = shadowOf(game.getPackageManager())
                .getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData;
        meta.putBoolean("JinliApk", true);
        meta.putBoolean("HideQQ", true);
        racing.onGameRequest(12);
        assertEquals(Arrays.asList("engine: OnConsole HideExit", "engine: OnConsole Jinli",
                "engine: OnConsole HideQQ", "engine: OnConsole yyb", "engine: OnConsole clear"), engine());
    }

    @Test
    public void inputDialogsHandTypedTextToTheEngine() {
        // Requests and titles pair by index: 25 shows the gift title, 26 the rename title, and 24,
        // 34 and 35 the input-message title.
        int[] requests = {25, 26, 24, 34, 35};
        int[] titles = {R.string.cityracing_gift, R.string.cityracing_rename, R.string.cityracing_input_message,
                R.string.cityracing_input_message, R.string.cityracing_input_message};
        for (int i = 0; i < requests.length; i++) {
            racing.onGameRequest(requests[i]);
            AlertDialog dialog = confirm("text" + requests[i]);
            assertEquals(game.getString(titles[i]), shadowOf(dialog).getTitle().toString());
            // The text reaches the engine followed by its length; for example "text25" gives 6.
            assertEquals(Arrays.asList("engine: OnInputText text" + requests[i] + " 6"), engine());
        }
        // Confirming an empty text for request 25 sends nothing to the engine.
        racing.onGameRequest(25);
        confirm("");
        assertEquals(Arrays.asList(), engine());
    }

    /**
     * Idles so the dialog is shown, types into its prompt field and presses the positive button;
     * returns the dialog so its title can be checked.
     */
    private AlertDialog confirm(String text) {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.editText_prompt)).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    @Test
    public void iapLimitToasts() {
        racing.onGameRequest(27);
        shadowOf(Looper.getMainLooper()).idle();
        // Request 27 only shows the IAP-limit toast.
        assertEquals(game.getString(R.string.cityracing_iap_limit), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateOpensTheMarketPage() {
        // Drains the activities started during start-up, so the next one read is the one request 1
        // opens.
        while (shadowOf(game).getNextStartedActivity() != null) {
            // drop what the start-up opened
        }
        racing.onGameRequest(1);
        Intent market = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.solrirex.cityracing3d", market.getDataString());
    }

    /**
     * Umeng 7.5.3 keeps recorded events in a JSONArray of its (obfuscated) store com.umeng.analytics.pro.j. Its own
     * thread adds to it without a lock, so a read that meets an addition is made again.
     */
    private static String umengEvents(Context context) throws Exception {
        // Loads the store class by name and calls its static a(Context) to get the instance.
        Class<?> store = Class.forName("com.umeng.analytics.pro.j");
        Object instance = store.getMethod("a", Context.class).invoke(null, context);
        StringBuilder events = new StringBuilder();
        try {
            // Appends every JSONArray field of the instance, one after another with no separator.
            for (Field f : store.getDeclaredFields()) {
                if (f.getType() == org.json.JSONArray.class) {
                    f.setAccessible(true);
                    events.append(f.get(instance));
                }
            }
        } catch (ConcurrentModificationException e) {
            // Retries the read from the start with a new builder, so no partial text from the
            // failed pass is returned.
            return umengEvents(context);
        }
        return events.toString();
    }

    @Test
    public void eventsReachUmengAndGetQBiAsksForTheQQNumber() throws Exception {
        // These six events must not be recorded: later, no event text may contain shop, garage or
        // winlose.
        for (String skipped : new String[] {"entershop", "leaveshop", "enter_garage", "leave_garage",
                "enter_winlose", "exit_winlose"}) {
            racing.onEventRecord(skipped);
        }
        // race_begin and race_over must be absent too, which the check for "race_" covers.
        racing.onEventRecord("race_begin", "p");
        racing.onEventRecord("race_over", "p");
        racing.onEventRecord("tg_single");
        racing.onEventRecord("tg_empty", "");
        racing.onEventRecord("tg_pair", "tg_param");
        // Recording happens on another thread, so the test waits until the last event shows up as
        // a key/value pair; checked exceptions are rethrown unchecked so they fail the wait.
        TestHost.runUntil(() -> {
            try {
                return umengEvents(game).contains("\"tg_pair\":\"tg_param\"");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        String events = umengEvents(game);
        // An event recorded without a parameter appears under its id.
        assertTrue(events, events.contains("\"id\":\"tg_single\""));
        for (String skipped : new String[] {"shop", "garage", "winlose", "race_"}) {
            assertFalse(events, events.contains(skipped));
        }

        // GetQBi opens the QQ-number dialog and is not recorded, as the last assertion checks.
        racing.onEventRecord("GetQBi", "");
        shadowOf(Looper.getMainLooper()).idle();
        CsfcDialog qq = (CsfcDialog) ShadowDialog.getLatestDialog();
        // Confirming with the field empty keeps the dialog open.
        qq.findViewById(R.id.btnConfirm).performClick();
        assertTrue(qq.isShowing());
        ((EditText) qq.findViewById(R.id.etCsfcQQ)).setText("12345");
        qq.findViewById(R.id.btnConfirm).performClick();
        // The number reaches the engine with its length, 5, and the dialog closes.
        assertEquals(Arrays.asList("engine: OnInputText 12345 5"), engine());
        assertFalse(qq.isShowing());
        assertFalse(umengEvents(game).contains("GetQBi"));
    }

    /** A TLS context for host with a new self-signed certificate, which this JVM is told to trust. */
    private static SSLContext trustedTls(String host) throws Exception {
        // Deletes the empty temporary file so keytool creates the keystore at that path itself.
        File store = File.createTempFile("tls", ".p12");
        store.delete();
        // The JDK's keytool generates an RSA key pair with a self-signed certificate whose CN and
        // subject alternative name are the host; inheritIO shows its output, and a non-zero exit
        // fails the test.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keyalg", "RSA", "-alias", host, "-dname", "CN=" + host, "-ext", "SAN=dns:" + host,
                "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "changeit").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        store.deleteOnExit();
        // Pointing the default trust store at the same keystore makes this JVM's HTTPS clients
        // accept the certificate; the test clears both properties afterwards.
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        // Only key managers are supplied, because the server presents the certificate; trust
        // managers and randomness take their defaults.
        tls.init(kmf.getKeyManagers(), null, null);
        return tls;
    }

    @Test
    public void sendAddressPostsThePlayerInfo() throws Exception {
        // Capacity one, since exactly one request is expected.
        BlockingQueue<String> bodies = new ArrayBlockingQueue<>(1);
        // Listens on loopback at the standard HTTPS port, with the certificate made for the host
        // name the request is expected to use.
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(trustedTls("su8.game.example")));
        // Records the method and body as one string, answers 200 with no body (-1) and closes the
        // exchange.
        server.createContext("/race/playerinfo", exchange -> {
            bodies.add(exchange.getRequestMethod() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            racing.onSendAddress("13800000000", "北京路1号", "sid7");
            shadowOf(Looper.getMainLooper()).idle();
            // Waits up to ten seconds; if no request arrives, the null result fails the next line.
            String request = bodies.poll(10, TimeUnit.SECONDS);
            assertTrue(request, request.startsWith("POST "));
            // Strips the five-character "POST " prefix and parses the rest as JSON.
            JSONObject body = new JSONObject(request.substring(5));
            // The body must carry the CK app id as a string, the device id, the sid passed in, the
            // phone number and the address.
            assertEquals(Integer.toString(CKSDK.getInstance().getCKAppID()), body.getString("ckAppId"));
            assertEquals(JniProxy.GetDeviceId(), body.getString("uid"));
            assertEquals("sid7", body.getString("sid"));
            assertEquals("13800000000", body.getString("phoneNo"));
            assertEquals("北京路1号", body.getString("addr"));
        } finally {
            // Stops the server at once and clears the trust-store properties, so later tests use
            // the default trust.
            server.stop(0);
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStorePassword");
        }
    }
}
