// Stand-in for FMOD's Java part (the sound engine is not rebuilt): init and close around the
// native engine in libnative-lib.
package org.fmod;

import android.content.Context;

public class FMOD {
    public static void init(Context context) {
    }

    public static void close() {
    }
}
