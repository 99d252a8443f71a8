package com.qualenix.roottools;

public final class R {

    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int ic_launcher = 2131231499;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131821829;
    }
}
