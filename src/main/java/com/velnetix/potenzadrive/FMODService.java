/*
 * Starts the FMOD sound engine and declares native entry points that configure its RPM range and
 * volume and shut it down.
 */
package com.velnetix.potenzadrive;

import android.content.Context;

import app.engine.FmodInitTask;

import org.fmod.FMOD;

public class FMODService
{
    /**
     * Declared volatile so that threads other than the one that called startFMOD see the latest
     * reference.
     */
    public static volatile Thread fmodThread;

    /**
     * Starts FMOD and runs the native engine on fmodThread until terminateFMODFromJNI is called.
     */
    public static void startFMOD(final Context context, final int vehicleCode) {
        // The Java side of FMOD is initialised with the context before the native thread begins.
        FMOD.init(context);
        // Each call replaces the reference, so only the newest thread is kept.
        fmodThread = new Thread(new FmodInitTask(vehicleCode));
        fmodThread.start();
    }
    
    public static native void initializeFMODFromJNI(final int vehicleCode, final int idleRpm, final int redlineRpm, final int volume, final int mode, final boolean enabled);
    
    public static native void setRPMFromJNI(final int idleRpm, final int redlineRpm);
    
    public static native void setVolumeFromJNI(final int volume);
    
    public static native void terminateFMODFromJNI();
}
