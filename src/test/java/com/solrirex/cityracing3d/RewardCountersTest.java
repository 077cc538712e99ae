/*
 * Checks Game.getKey and Application.Finish, which read the same key but keep separate counts.
 * Game keeps k and g in file t, and Application keeps hhXLTP and NGvXWb in isAppReadyForReward.
 * Both toast the key's message each time a goal is counted. A key with a non-numeric field throws
 * and leaves both files empty. A key missing its message throws as well.
 */
package com.solrirex.cityracing3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Game.getKey and Application.Finish count calls up to the key's maximum, which counts a goal (up to its limit) and starts the count again. */
@RunWith(AppTestRunner.class)
public class RewardCountersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** A key as documented: a 3-character prefix, then Base64 of ';'-separated fields. */
    private static String key(String fields) {
        // NO_WRAP keeps the Base64 on one line, so the key has no line breaks after its
        // three-character prefix.
        return "k01" + Base64.encodeToString(fields.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    @Test
    public void callsCountToTheMaximumThenGoalsToTheirLimit() {
        String key = key("reward;2;2;奖励已达成");
        // Calls 2 and 4 each reach the maximum of 2 and count a goal with a toast from each class.
        // After two goals the limit stops further toasts, so calls 5 and 6 add none.
        int[] toastsAfter = {0, 1, 1, 2, 2, 2};
        for (int call = 0; call < 6; call++) {
            Game.getKey(context, key);
            Application.Finish(context, key);
            // Both classes toast on each goal, so the shown count is twice the per-class count.
            assertEquals(2 * toastsAfter[call], ShadowToast.shownToastCount());
        }
        assertEquals("奖励已达成", ShadowToast.getTextOfLatestToast());
        SharedPreferences game = context.getSharedPreferences("t", Context.MODE_PRIVATE);
        assertEquals(2, game.getInt("k", -1));
        assertEquals(2, game.getInt("g", -1));
        SharedPreferences app = context.getSharedPreferences("isAppReadyForReward", Context.MODE_PRIVATE);
        assertEquals(2, app.getInt("hhXLTP", -1));
        assertEquals(2, app.getInt("NGvXWb", -1));
    }

    @Test
    public void malformedKeysThrow() {
        String notNumeric = key("reward;two;1;msg");
        assertThrows(NumberFormatException.class, () -> Game.getKey(context, notNumeric));
        assertThrows(NumberFormatException.class, () -> Application.Finish(context, notNumeric));
        // The NumberFormatException comes before any write, so both files stay empty.
        assertEquals(0, context.getSharedPreferences("t", Context.MODE_PRIVATE).getAll().size());
        assertEquals(0, context.getSharedPreferences("isAppReadyForReward", Context.MODE_PRIVATE).getAll().size());
        String noMessage = key("reward;1;1");
        // Three fields leave no message, so reading it overruns the split array.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> Game.getKey(context, noMessage));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> Application.Finish(context, noMessage));
    }
}
