/*
 * Runs a session over a DatagramConnection. openDevice opens the connection toward the remote side
 * and then checks a license keyed by the protocol name joined to the gateway name, closing the
 * connection if the check fails. Each routine pass fails on a missing or abnormal connection and
 * otherwise flushes it. toXml, printRow and fillProperties report the session's state, marking the
 * remote side as "any" whenever the connection holds a datagram.
 */
package com.zalrelia.session.datagram;

import com.zalrelia.SimpleLogger;
import com.zalrelia.SimpleProcess;
import com.zalrelia.connection.AdapterConnection;
import com.zalrelia.connection.DatagramConnection;
import com.zalrelia.gateway.ProtocolRegistry;
import com.zalrelia.gateway.SimpleGateway;
import com.zalrelia.session.BaseSession2;
import com.zalrelia.session.ServiceTypes;

import java.io.File;
import java.io.PrintWriter;
import java.util.Properties;

public abstract class DatagramSession extends BaseSession2 {

    protected DatagramSession(final int key, final int session, final SimpleGateway gateway,
            final DatagramConnection connection) {

        super(key, session, gateway, connection);
    }

    public boolean openDevice(final Object remote) {
        DatagramConnection connection;

        // Any exception from opening or from the license check is logged and gives false.
        try {
            connection = (DatagramConnection) getConnection();
            if (connection == null) {
                SimpleLogger.log("DatagramSession(" + getName2() + ").open : " +
                        "null connection of session !", -9223372028264841216L);
                return false;
            }

            connection.open(remote);

            connection.getDatagram();

            // The key has no separator: the gateway name follows the protocol name directly.
            if (!checkLicense(ProtocolRegistry.getProtocolName(getGateway().getType()) + getGateway().getName2(), "*")) {
                connection.close();

                SimpleLogger.log("DatagramSession(" + getName2() + ").open : " +
                        "fail to check license of session !", -9223372028264841216L);
                return false;
            }

            return true;
        }
        catch (Exception ex) {
            SimpleLogger.log("DatagramSession(" + getName2() + ").open : " +
                    ex.getMessage(), -9223372028264841216L);
            SimpleLogger.log("DatagramSession(" + getName2() + ").open : " +
                    "unexpected exit !", -9223372028264841216L);
        }

        return false;
    }

    public boolean isAbnormal() {
        DatagramConnection connection;

        connection = (DatagramConnection) getConnection();
        if (connection != null) {
            return connection.isAbnormal();
        }

        // A session with no connection counts as abnormal.
        return true;
    }

    protected boolean performRoutine() {
        DatagramConnection connection;

        connection = (DatagramConnection) getConnection();
        if (connection == null) {
            SimpleLogger.log("DatagramSession(" + getName2() + ").routine : " +
                    "connection is null !", -9223372028264841216L);
            return false;
        }

        if (connection.isAbnormal()) {
            SimpleLogger.log("DatagramSession(" + getName2() + ").routine : " +
                    "connection is abnormal !", -9223372028264841216L);
            return false;
        }

        // The connection is flushed only after both checks pass.
        connection.flush();

        return true;
    }

    public String toXml() {
        File directory;

        AdapterConnection adapter;
        String xml;

        xml = "";

        xml += "<session id=\"" + getSessionId()
                + "\" type=\"" + ServiceTypes.describe(getType()) + "\">";

        directory = getDirectory();
        if (directory != null) {
            xml += "<directory>" + directory.getPath() + "</directory>";
        }

        xml += "<user name=\"" + getUser() + "\">" + (isAuthenticated() ? "true" : "false") + "</user>";
        xml += SimpleProcess.buildXml(this);

        // The connection is cast to AdapterConnection, and its XML is added only when a connection
        // exists.
        adapter = (AdapterConnection) getConnection();
        if (adapter != null) {
            xml += adapter.toXml();
        }

        xml += "</session>";

        return xml;
    }

    public void printRow(final PrintWriter writer) {
        DatagramConnection connection;

        String buffer;

        // This appends to the row started by the base class.
        super.printRow(writer);

        buffer = "R : ";

        connection = (DatagramConnection) getConnection();
        if (connection != null) {
            if (connection.getDatagram() != null) {
                buffer += "any";
            }
        }

        // pad the column to a fixed width
        while (buffer.length() < 20) {
            buffer += " ";
        }

        writer.print(buffer);
    }

    public void fillProperties(final Properties properties) {
        DatagramConnection connection;

        String remote;

        super.fillProperties(properties);

        // The value stays empty unless the connection holds a datagram.
        remote = "";

        connection = (DatagramConnection) getConnection();
        if (connection != null) {
            if (connection.getDatagram() != null) {
                remote += "any";
            }
        }

        properties.put("remote", remote);
    }
}
