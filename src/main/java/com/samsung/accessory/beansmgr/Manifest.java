/*
 * Permission name constants, fully qualified under this package, for code that declares or checks
 * them.
 */
package com.samsung.accessory.beansmgr;

public final class Manifest {

    public static final class permission {

        public static final String READ_STATUS = "com.samsung.accessory.beansmgr.permission.READ_STATUS";

        public static final String SIGNATURE = "com.samsung.accessory.beansmgr.permission.SIGNATURE";
    }

}
