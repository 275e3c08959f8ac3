/*
 * Gathers package, app version, locale and device facts when constructed; field initializers run
 * before the constructor body, so locale and build values are those of the moment of creation.
 */
package com.braranor.browser.dataprovider.config.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.Locale;

/**
 * What the app tells the config server about itself with each request.
 */
public class RequestParams {
    public String package_name;
    public String version_name;
    public int version_code;
    public String language = Locale.getDefault().getLanguage();
    public String country = Locale.getDefault().getCountry();
    public int os_version = Build.VERSION.SDK_INT;
    public String model = Build.MODEL;

    public RequestParams(Context context) {
        package_name = context.getPackageName();
        // A failed lookup leaves version_name null and version_code 0 instead of failing the
        // constructor.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(package_name, 0);
            version_name = info.versionName;
            version_code = info.versionCode;
        } catch (Exception ignored) {
        }
    }
}
