/* Stand-in for libfmod.so (FMOD Core, not rebuilt): VehicleActivity loads it before
 * libnative-lib; the engine's state lives in the native-lib stand-in. */
const char *fmod_stand_in = "FMOD Core stand-in";
