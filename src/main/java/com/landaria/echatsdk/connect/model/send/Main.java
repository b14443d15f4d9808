/*
 * Defines message-type bit flags and a demo that prints flag combinations and per-bit tests,
 * showing flags ORed into one int and read back with AND.
 */
package com.landaria.echatsdk.connect.model.send;

public class Main {

    /**
     * Each flag is a distinct power of two, bits 0 to 6, so any set of them fits in one int
     * without overlap.
     */
    public static final int REMOTE_OVER_MSG_TYPE = 0X01;//远端结束会话

    public static final int CONFIG_MSG_TYPE = 0X02;

    public static final int CHAT_MSG_TYPE = 0X04;

    public static final int SHOW_MSG_TYPE = 0X08;

    public static final int LOCAL_PUSH_TYPE = 0X10;

    public static final int MUST_SHOW_TYPE = 0X20;

    public static final int DEDUPLICATE_TYPE = 0X40;

    public static void main(String[] args) {


        System.out.println ("bin -> " + (0 | SHOW_MSG_TYPE));
        System.out.println ("bin -> " + (0 | MUST_SHOW_TYPE));
        System.out.println ("bin -> " + (SHOW_MSG_TYPE | MUST_SHOW_TYPE));
        System.out.println ("bin -> " + (SHOW_MSG_TYPE | MUST_SHOW_TYPE));
        // Binary 101000 parses to 40, equal to SHOW_MSG_TYPE | MUST_SHOW_TYPE, which is 8 | 32.
        System.out.println ("bin -> " + Integer.parseInt("101000",2));

        // checks each flag bit of a value that only has the deduplicate bit set
        int type = DEDUPLICATE_TYPE;
        // A flag counts as set only if masking leaves the whole flag; with type 0x40 only the
        // deduplicate test prints true.
        System.out.println ("bin 0位 REMOTE_OVER_MSG_TYPE: " + (REMOTE_OVER_MSG_TYPE == (type & REMOTE_OVER_MSG_TYPE)));
        System.out.println ("bin 1位 CONFIG_MSG_TYPE: " + (CONFIG_MSG_TYPE == (type & CONFIG_MSG_TYPE)));
        System.out.println ("bin 2位 CHAT_MSG_TYPE: " + (CHAT_MSG_TYPE == (type & CHAT_MSG_TYPE)));
        System.out.println ("bin 3位 SHOW_MSG_TYPE: " + (SHOW_MSG_TYPE == (type & SHOW_MSG_TYPE)));
        System.out.println ("bin 4位 LOCAL_PUSH_TYPE: " + (LOCAL_PUSH_TYPE == (type & LOCAL_PUSH_TYPE)));
        System.out.println ("bin 5位 MUST_SHOW_TYPE: " + (MUST_SHOW_TYPE == (type & MUST_SHOW_TYPE)));
        System.out.println ("bin 6位 DEDUPLICATE_TYPE: " + (DEDUPLICATE_TYPE == (type & DEDUPLICATE_TYPE)));
        System.out.println (Long.valueOf(0x5A48));
    }

}
