// Stand-in for the PiracyChecker library's callback (not served here).
package com.github.javiersantos.piracychecker.callbacks;

import com.github.javiersantos.piracychecker.enums.PiracyCheckerError;
import com.github.javiersantos.piracychecker.enums.PirateApp;

public abstract class PiracyCheckerCallback {
    public abstract void allow();

    public abstract void doNotAllow(PiracyCheckerError error, PirateApp app);

    public void onError(PiracyCheckerError error) {
    }
}
