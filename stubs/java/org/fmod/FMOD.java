// Stand-in for FMOD's Java part (the sound engine is not rebuilt): init and close around the
// native engine in libnative-lib.
package org.fmod;

import android.content.Context;

public class FMOD {
    public static Context context;

    public static void init(Context context) {
        FMOD.context = context.getApplicationContext();
    }

    public static void close() {
        context = null;
    }
}
