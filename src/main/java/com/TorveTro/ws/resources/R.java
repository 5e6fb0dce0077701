package com.TorveTro.ws.resources;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int ic_launcher = 0x7f06005f;

        private drawable() {
        }
    }
}
