// Stand-in for the PiracyChecker library's error kinds (not served here).
package com.github.javiersantos.piracychecker.enums;

public enum PiracyCheckerError {
    NOT_LICENSED, SERVICE_NOT_AVAILABLE, INVALID_PUBLIC_KEY, SIGNATURE_NOT_VALID, INVALID_INSTALLER_ID
}
