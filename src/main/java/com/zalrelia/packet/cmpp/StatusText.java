/*
 * Maps a numeric result code to a short English description.
 */
package com.zalrelia.packet.cmpp;

public class StatusText {

    public static String describe(int result) {
        // Each listed code yields its own text; 9, negatives and anything above 13 fall to
        // default, so describe(9) returns "reserved".
        return switch (result)
        { 
            case 0:  yield "O.K";
            case 1:  yield "invalid struct";
            case 2:  yield "invalid command";
            case 3:  yield "duplicated sequence_id";
            case 4:  yield "invalid length";
            case 5:  yield "invalid fee type";
            case 6:  yield "exceed max length";
            case 7:  yield "invalid service id";
            case 8:  yield "error on flux control";
            case 10: yield "src_id error";
            case 11: yield "msg_src error";
            case 12: yield "fee_terminal_id error";
            case 13: yield "dest_terminal_id error";
            default: yield "reserved";
        };
    }
}
