/*
 * Extends the base address with two optional strings, a gateway id and a copy address, and carries
 * them through binary serialization and the debug dump. readAddress and writeAddress first let the
 * superclass handle its own fields, then add the two strings as typed values in a fixed order, id
 * before copy, so both methods must keep that order in step.
 */
package com.zalrelia.message;

import com.zalrelia.Address;
import com.zalrelia.StreamUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * This class is used to save gateway address
 */

public class GatewayAddress extends Address {

/* constructors and operators */

    public GatewayAddress() {
        super();
    }

    public GatewayAddress(String address) {
        super(address);
    }

    /**
     * Drops the references to both extra strings once the superclass finalizer has run.
     */
    public void finalize() {
        super.finalize();
        gatewayId = null;
        copyAddress = null;
    }

/* private members */

    private String gatewayId;
    private String copyAddress;

/* public methods */

    public String getGatewayId() {
        return gatewayId;
    }

    public void setGatewayId(String id) {
        gatewayId = id;
    }

    public String getCopyAddress() {
        return copyAddress;
    }

    public void setCopyAddress(String ca) {
        copyAddress = ca;
    }

    public void dump(PrintWriter pw) {
        pw.println("GatewayAddress.dump : dump address !");
        // Null or empty fields are left out of the dump rather than printed as blank values.
        if (gatewayId != null && gatewayId.length() > 0) {
            pw.println("\tid = \"" + gatewayId + "\"");
        }
        if (copyAddress != null && copyAddress.length() > 0) {
            pw.println("\tcopy = \"" + copyAddress + "\"");
        }
        Address.printAddress(pw, this);
    }

    public void readAddress(DataInputStream dis) throws IOException {
        super.readAddress(dis);

        // A null typed value leaves the current field untouched, so an absent id keeps whatever
        // was set before; any non-string value aborts the read with an IOException.
        Object o = StreamUtil.readTypedValue(dis);
        if (o != null) {
            if (!(o instanceof String)) {
                throw new IOException("invalid type of id");
            }
            gatewayId = (String) o;
        }

        o = StreamUtil.readTypedValue(dis);
        if (o != null) {
            if (!(o instanceof String)) {
                throw new IOException("invalid type of copy");
            }
            copyAddress = (String) o;
        }
    }

    public void writeAddress(DataOutputStream dos) throws IOException {
        super.writeAddress(dos);

        StreamUtil.writeTypedValue(dos, gatewayId);
        StreamUtil.writeTypedValue(dos, copyAddress);
    }
}
