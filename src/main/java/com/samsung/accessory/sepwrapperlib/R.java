package com.samsung.accessory.sepwrapperlib;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131623994;

        private string() {
        }
    }
}
