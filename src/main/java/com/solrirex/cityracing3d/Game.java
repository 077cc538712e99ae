package com.solrirex.cityracing3d;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.widget.Toast;

public class Game {
    
    
    
    public static void getKey(Context context, String key){
        SharedPreferences s = context.getSharedPreferences("t",Context.MODE_PRIVATE);
        SharedPreferences.Editor e = s.edit();
        // After a 3-character prefix, the key is Base64 text of ';'-separated fields
        String[] parts = new String(Base64.decode(key.substring(3), Base64.DEFAULT)).split(";");
        // At least four fields are needed, or the parts[3] read throws; non-numeric counts throw
        // NumberFormatException.
        int cm = Integer.valueOf(parts[1]);
        int goal = Integer.valueOf(parts[2]);
        int k = s.getInt("k",0);
        int g = s.getInt("g",0);
        if (k < cm){
            e.putInt("k",k+1);
            e.apply();
        }
        // apply() updates the in-memory prefs immediately, so this read sees the increment above;
        // the call that brings k up to cm counts a goal and spends the keys.
        if (s.getInt("k",0) == cm && g < goal){
            e.putInt("g",g+1);
            e.putInt("k",0);
            e.apply();
            Toast.makeText(context,parts[3],Toast.LENGTH_LONG).show();
        }
    }
}
