/*
 * Recognizes exactly three IDs, 0x100, 0x428 and 0x1975; every other value returns false.
 */
package com.zalrelia.packet.cngp;

public class CommandCheck {
    
   public static boolean isVendorCommand(int command_id) {
        switch  ( command_id ){
        case (0x100): return true;
        case (0x428): return true;
        case (0x1975): return true;
        default: return false;
        }
    }
}
