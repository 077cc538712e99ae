package com.welsatec.util;

/**
 * The Java face of the game's native library (libcityracing). The Java side pushes commands into
 * the engine through these calls; the library is loaded once, where the game activity starts.
 */
public class g {

    /** A console command for the engine, e.g. "HideExit", "Jinli", "HideQQ", "yyb", "clear". */
    public static native void OnConsole(String cmd, String arg);

    /** Text the player typed into an input dialog, with its length. */
    public static native void OnInputText(String text, int length);

    /** Delivers a purchased item (its IAP index) to the game; the second value comes from {@link #i(int)}. */
    public static native void f(int iapIndex, int value);

    /** Asks the engine for one of its values. */
    public static native int i(int key);
}
