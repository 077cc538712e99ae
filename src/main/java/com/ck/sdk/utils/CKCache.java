package com.ck.sdk.utils;

/**
 * Pay-related state the SDK keeps between calls.
 */
public class CKCache {

    private static CKCache instance;

    public static CKCache getInstance() {
        if (instance == null) {
            instance = new CKCache();
        }
        return instance;
    }

    /**
     * Forgets the pay dialog held here. This build stores none, so there is nothing to remove.
     */
    public void removeInternatDialog() {
    }
}
