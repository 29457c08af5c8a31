package com.rentavik.mylibrary;

public final class R {
    private R() {
    }

    public static final class layout {
        public static int view_loading = 2131558741;

        private layout() {
        }
    }

    public static final class string {
        public static int jezik = 2131886323;
        public static int please_wait_title = 2131886523;

        private string() {
        }
    }

    public static final class xml {
        public static int file_paths = 2132082692;

        private xml() {
        }
    }
}
