package com.utility.pirateparrot.platformhelpers;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int colorAccent = 0x7f020000;
        public static int colorPrimary = 0x7f020001;
        public static int colorPrimaryDark = 0x7f020002;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f080002;
        public static int ic_launcher_round = 0x7f080003;
    }

    public static final class string {
        private string() {}

        public static int app_name = 0x7f0a0005;
    }
}
