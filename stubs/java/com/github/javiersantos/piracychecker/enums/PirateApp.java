// Stand-in for the PiracyChecker library's found-app record (not served here).
package com.github.javiersantos.piracychecker.enums;

public class PirateApp {
}
