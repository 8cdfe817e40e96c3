package com.lannevel.app;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int black = 0x7f020003;
        public static int white = 0x7f02001a;
        public static int deep_green = 0x7f020011;
        public static int forest_green = 0x7f020012;
        public static int amber_risk = 0x7f020000;
        public static int red_dead = 0x7f020017;
        public static int light_green_bg = 0x7f020014;
        public static int gray_text = 0x7f020013;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int ic_launcher_background = 0x7f04001c;
        public static int ic_launcher_foreground = 0x7f04001d;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 0x7f080000;
    }

    public static final class xml {
        private xml() {
        }

        public static int file_paths = 0x7f0c0000;
    }

    public static final class string {
        private string() {
        }

        public static int app_name = 0x7f090001;
        public static int tagline = 0x7f090064;
    }

    public static final class style {
        private style() {
        }

        public static int Theme_LanneVel = 0x7f0a0008;
    }
}
