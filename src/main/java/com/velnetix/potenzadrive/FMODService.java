package com.velnetix.potenzadrive;

/**
 * Native entry points. The native library must be loaded before any call, or it throws
 * UnsatisfiedLinkError.
 */
public class FMODService
{
    public static volatile Thread fmodThread;
    
    public static native void initializeFMODFromJNI(final int vehicleCode, final int sampleRate, final int bufferSize, final int bufferCount, final int volume, final boolean enabled);
    
    public static native void setRPMFromJNI(final int rpm, final int load);
    
    public static native void setVolumeFromJNI(final int volume);
    
    public static native void terminateFMODFromJNI();
}
