/*
 * Exposes a static hook that takes an Android context and React instance manager and does nothing.
 */
package com.bralalor.mobimatter;

import android.content.Context;

import com.facebook.react.ReactInstanceManager;

public class ReactNativeFlipper {
    /**
     * The body is empty, so calling this changes neither argument.
     */
    public static void initializeFlipper(Context context, ReactInstanceManager reactInstanceManager) {
    }
}
