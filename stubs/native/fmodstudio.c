/* Stand-in for libfmodstudio.so (FMOD Studio, not rebuilt): VehicleActivity loads it before
 * libnative-lib; the engine's state lives in the native-lib stand-in. */
const char *fmod_studio_stand_in = "FMOD Studio stand-in";
