/*
 * Extends the base address with a type string and an opaque pseudo code byte array, and carries
 * both through binary serialization and the debug dump. After the superclass fields, writeAddress
 * appends type and then pseudo code. readAddress reads them in that same order and keeps a field's
 * current value when the stream holds null.
 */
package com.zalrelia.message;

import com.zalrelia.Address;
import com.zalrelia.HexUtil;
import com.zalrelia.StreamUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * This class is used to save peer address
 */

public class PeerAddress extends Address {

/* constructors and operators */

    public PeerAddress() {
        super();
    }


    public PeerAddress(String address) {
        super(address);
    }

    public void finalize() {
        super.finalize();
        type = null;
        pseudoCode = null;
    }

/* private members */

    private String type;
    private byte[] pseudoCode;

/* public methods */

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    // the status a peer answers with is kept as its type
    public void setStatus(String status) {
        setType(status);
    }

    public byte[] getPseudoCode() {
        return pseudoCode;
    }

    /**
     * The array is stored as given, so later changes by the caller show through this object.
     */
    public void setPseudoCode(byte[] pc) {
        pseudoCode = pc;
    }

    public void readAddress(DataInputStream dis) throws IOException {
        super.readAddress(dis);

        // A non-string type or a non-byte-array pseudo code aborts the read with an IOException
        // after the superclass fields are already filled.
        Object o = StreamUtil.readTypedValue(dis);
        if (o != null) {
            if (!(o instanceof String)) {
                throw new IOException("invalid type of type");
            }
            type = (String) o;
        }

        o = StreamUtil.readTypedValue(dis);
        if (o != null) {
            if (!(o instanceof byte[])) {
                throw new IOException("invalid type of pseudo code");
            }
            pseudoCode = (byte[]) o;
        }
    }

    public void writeAddress(DataOutputStream dos) throws IOException {
        super.writeAddress(dos);

        StreamUtil.writeTypedValue(dos, type);
        StreamUtil.writeTypedValue(dos, pseudoCode);
    }

    public void dump(PrintWriter pw) {
        pw.println("PeerAddress.dump : dump address !");

        if (type != null && type.length() > 0) {
            pw.println("\ttype = \"" + type + "\"");
        }

        // The binary pseudo code is printed through HexUtil after a 0x prefix; null or empty
        // fields are omitted.
        if (pseudoCode != null && pseudoCode.length > 0) {
            pw.println("\tpseudoCode = 0x" + HexUtil.toHex(pseudoCode));
        }

        Address.printAddress(pw, this);
    }
}
