/*
 * Counts calls to Finish in private preferences and shows a centred long toast each time the count
 * reaches a limit, up to a capped number of times. The key's first three characters are dropped
 * and the rest is Base64-decoded and split on ';'. Field 1 gives the per-round limit, field 2 the
 * number of rounds allowed, and field 3 the toast text.
 */
package com.solrirex.cityracing3d;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.view.Gravity;
import android.widget.Toast;

public class Application {
    public static void Finish(Context context,String key){
        SharedPreferences sharedPreferences = context.getSharedPreferences("isAppReadyForReward",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Field 0 of the decoded key is never read. Fewer than four fields makes the field reads
        // below throw ArrayIndexOutOfBoundsException.
        String[] strings = new String(Base64.decode(key.substring(3), Base64.DEFAULT)).split(";");

        int maxval = Integer.valueOf(strings[1]);
        int finval = Integer.valueOf(strings[2]);
        int cursec = sharedPreferences.getInt("hhXLTP",0);
        int finsec = sharedPreferences.getInt("NGvXWb",0);
        // Example with maxval 3 and finval 2: calls one to three raise hhXLTP to 1, 2, 3. The
        // third call sets NGvXWb to 1, resets hhXLTP to 0 and shows the toast. Once NGvXWb is 2,
        // hhXLTP climbs to 3 and stays there, and no further toast appears.
        if(cursec < maxval){
            editor.putInt("hhXLTP",cursec+1);
            editor.apply();
        }
        // apply() updates the in-memory preferences at once, so this read sees the increment just
        // made; reaching maxval counts one and starts the count again.
        if(sharedPreferences.getInt("hhXLTP",0) == maxval && finsec < finval){
            editor.putInt("NGvXWb",finsec+1);
            editor.putInt("hhXLTP",0);
            editor.apply();
            Toast toast = Toast.makeText(context, strings[3], Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0,0);
            toast.show();
        }
    }

}
