/*
 * Checks the account data kept both in the sp_ckaccount preferences (SPUtilAccount) and in the
 * encrypted file ckhd/ckAccount.ck on external storage (SDAccountSaveUtils, SDAccountFileUtils).
 * It covers copying in each direction, merging of uid tokens, writes skipped without
 * WRITE_EXTERNAL_STORAGE, and rebuilding a file that no longer decrypts. The file holds Base64
 * text that decrypts to a JSON object keyed by the same names as the preferences. Each test grants
 * the permission itself, since one test checks the unpermitted case first.
 */
package com.ck.sdk.utils.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.util.Base64;

import com.solrirex.cityracing3d.AppTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The account backup in the encrypted file on external storage, and its sync with SharedPreferences. */
@RunWith(AppTestRunner.class)
public class AccountBackupTest {
    /**
     * A one-entry account list, stored and compared only as a string.
     */
    private static final String LIST = "[{\"a\":\"ck10001\",\"p\":\"123456\"}]";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read directly by fileRoundTrip to inspect the raw stored bytes.
     */
    private final File file = new File(Environment.getExternalStorageDirectory(), "ckhd/ckAccount.ck");

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void preferencesAndFileSyncBothWays() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SPUtilAccount.setUsername(app, "ck10001");
        SPUtilAccount.setPassword(app, "123456");
        SPUtilAccount.setString(app, "ckaccount_user_list", LIST);
        // Copies the preference values into the file. The username arrives there but the password
        // does not.
        SDAccountFileUtils.getInstance().writeSpDataToSdCard(app);
        assertEquals("ck10001", SDAccountSaveUtils.getUsername(app));
        assertEquals("", SDAccountSaveUtils.getPassword(app)); // the password stays in the app's own preferences

        // a new install: the preferences are gone, the file on external storage stayed
        app.getSharedPreferences("sp_ckaccount", Context.MODE_PRIVATE).edit().clear().commit();
        // Restores the preferences from the file. The username and list come back, and the
        // password stays empty because the file never held it.
        SDAccountFileUtils.getInstance().writeSDDataToSP(app);
        assertEquals("ck10001", SPUtilAccount.getUsername(app));
        assertEquals("", SPUtilAccount.getPassword(app));
        assertEquals(LIST, SPUtilAccount.getString(app, "ckaccount_user_list", ""));
    }

    @Test
    public void uidTokensKeepWhatTheFileAloneHolds() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // u1 exists only in the file before u2 is added through the preferences.
        SDAccountSaveUtils.setString(app, SPUtilAccount.UID_Token, "[{\"uid\":\"u1\",\"token\":\"t1\"}]");
        // Adding u2 updates the file by merging, so the file ends with u1 then u2 while the
        // preferences hold one entry.
        SPUtilAccount.setUidAndToken(app, "u2", "t2");
        JSONArray file = new JSONArray(SDAccountSaveUtils.getString(app, SPUtilAccount.UID_Token, ""));
        assertEquals(2, file.length());
        assertEquals("u1", file.getJSONObject(0).getString("uid"));
        assertEquals(1, new JSONArray(SPUtilAccount.getString(app, SPUtilAccount.UID_Token, "")).length());
    }

    @Test
    public void fileRoundTrip() throws Exception {
        // Without the permission the write is skipped and no file is made. File.length returns 0
        // for a missing file.
        SDAccountSaveUtils.setUsername(app, "ck10001"); // not permitted: nothing is written
        assertEquals(0, file.length());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Granting now still finds nothing stored, so the getter returns its empty default.
        assertEquals("", SDAccountSaveUtils.getUsername(app));

        // Non-ASCII text and quotes must survive JSON, encryption and Base64 intact.
        SDAccountSaveUtils.setUsername(app, "玩家\"一\"");
        SDAccountSaveUtils.setString(app, "ckaccount_user_list", LIST);
        assertEquals("玩家\"一\"", SDAccountSaveUtils.getUsername(app));
        assertEquals(LIST, SDAccountSaveUtils.getString(app, "ckaccount_user_list", ""));
        // The raw text must not contain the list's account name. Decoding its Base64 and
        // decrypting it with ees3DecodeECB yields the JSON object.
        String stored = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertFalse(stored.contains("ck10001"));
        JSONObject json = new JSONObject(new String(SDCryptoTools.ees3DecodeECB(
                Base64.decode(stored, Base64.DEFAULT)), StandardCharsets.UTF_8));
        assertEquals(LIST, json.getString("ckaccount_user_list"));

        // a file that no longer decrypts is rebuilt from the preferences at the next write
        Files.write(file.toPath(), "not an account file".getBytes(StandardCharsets.UTF_8));
        // The preferences gain ck10002 while the file is unreadable. The email write then rebuilds
        // the file from them, so the file's username reads ck10002.
        SPUtilAccount.setUsername(app, "ck10002");
        SDAccountSaveUtils.setEmail(app, "a@example.com");
        assertEquals("ck10002", SDAccountSaveUtils.getUsername(app));
    }
}
