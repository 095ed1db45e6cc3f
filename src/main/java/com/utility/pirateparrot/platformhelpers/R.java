package com.utility.pirateparrot.platformhelpers;

public final class R {
    public static final class color {
        public static int colorAccent = 0x7f020004;
        public static int colorPrimary = 0x7f020005;
        public static int colorPrimaryDark = 0x7f020006;

        private color() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f080002;
        public static int ic_launcher_round = 0x7f080003;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 0x7f0a0006;

        private string() {
        }
    }

    private R() {
    }
}
