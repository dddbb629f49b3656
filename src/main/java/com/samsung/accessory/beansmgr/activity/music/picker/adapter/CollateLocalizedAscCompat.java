/*
 * Returns an ascending sort suffix, adding localized collation only below Android R.
 */
package com.samsung.accessory.beansmgr.activity.music.picker.adapter;

import android.os.Build;

class CollateLocalizedAscCompat {

    static String getQuery() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? " ASC" : " COLLATE LOCALIZED ASC";
    }
}
