// Stand-in for the PiracyChecker library's signature helper (not served here): the Base64 SHA-1
// digest of each certificate the app is signed with.
package com.github.javiersantos.piracychecker.utils

import android.content.Context
import android.content.pm.PackageManager
import android.util.Base64
import java.security.MessageDigest

@Suppress("DEPRECATION")
val Context.apkSignatures: Array<String>
    get() = (packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures ?: emptyArray())
        .map { Base64.encodeToString(MessageDigest.getInstance("SHA").digest(it.toByteArray()), Base64.NO_WRAP) }
        .toTypedArray()
