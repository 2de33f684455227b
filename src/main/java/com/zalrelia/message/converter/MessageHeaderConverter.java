/*
 * Copies address fields between a PeerAddress and a MimeAddress. Going to MIME, the peer address
 * fills user, account and address under a fixed server domain. Coming back, only type and account
 * are read.
 */
package com.zalrelia.message.converter;

import com.zalrelia.message.PeerAddress;
import com.zalrelia.message.mime.MimeAddress;

public class MessageHeaderConverter {

    public static void toMimeHeaders(PeerAddress from, MimeAddress to) {
        to.setType(from.getType());
        to.setUser(from.getAddress());
        to.setAccount(from.getAddress());
        to.setServer("messaging.example");
        to.setAddress(from.getAddress() + "@messaging.example");

    }

    public static void fromMimeHeaders(MimeAddress from, PeerAddress to) {
        to.setType(from.getType());
        to.setAddress(from.getAccount());

    }

}
