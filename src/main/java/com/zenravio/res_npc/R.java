package com.zenravio.res_npc;

public final class R { 

    private R() {}
    public static final class string {
        public final static int app_name = 0x7f0c005b;
        /**
         * constructor method
         */
        private string() {}
    };
}
