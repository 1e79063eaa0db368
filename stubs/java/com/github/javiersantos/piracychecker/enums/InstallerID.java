// Stand-in for the PiracyChecker library's installer ids (not served here).
package com.github.javiersantos.piracychecker.enums;

public enum InstallerID {
    GOOGLE_PLAY("com.android.vending");

    public final String packageName;

    InstallerID(String packageName) {
        this.packageName = packageName;
    }
}
