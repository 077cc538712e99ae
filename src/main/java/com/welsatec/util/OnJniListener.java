package com.welsatec.util;

/**
 * Callbacks from the native game to Java. The listener is handed to {@link JniProxy#Init}, where
 * the native side finds it.
 */
public interface OnJniListener {

    /** An analytics event. */
    void onEventRecord(String eventId);

    /** An analytics event with one parameter. */
    void onEventRecord(String eventId, String param);

    void onEventRecordBegin(String eventId);

    void onEventRecordEnd(String eventId);

    /** A request code (SE_*) of the game; the answer goes back to the engine. */
    boolean onGameRequest(int request);

    void onInterstitialAd();

    /** The player's phone number and address, to be posted with the session id. */
    void onSendAddress(String phoneNo, String addr, String sid);

    /** The player starts a purchase of the item with this IAP index. */
    void onStartIap(int iapIndex);

    void onSubmitAchievement(String achievementId, float percentComplete);

    void onSubmitLeaderBoard(String id, int score);
}
