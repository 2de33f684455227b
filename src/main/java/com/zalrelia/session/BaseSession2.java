/*
 * Holds the state that gateway sessions share: a packed id, a service type code, a working
 * directory, a user name, an authentication flag, a connection and its config. Lifecycle calls are
 * routed through the owning SimpleGateway. The upper half of the id selects a GatewayAssistant,
 * which supplies both the config tag and the device that open() hands to the subclass's
 * openDevice. Authentication is only a flag here: the base login, accept and logout just set it,
 * and subclasses override them to do their own exchange before calling up. toXml, printRow and
 * fillProperties render the session's fields in three output formats.
 */
package com.zalrelia.session;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.SimpleProcess;
import com.zalrelia.TagContainer;
import com.zalrelia.XmlTag;
import com.zalrelia.connection.Connection2;
import com.zalrelia.gateway.SimpleGateway;
import com.zalrelia.gateway.assistant.AssistantType;
import com.zalrelia.gateway.assistant.GatewayAssistant;
import com.zalrelia.security.Account;
import com.zalrelia.security.License;

import java.io.File;
import java.io.PrintWriter;
import java.util.Properties;

public abstract class BaseSession2 extends SimpleProcess
{
    private SimpleGateway gateway = null;

    /**
     * Packed id whose bits 16–31 form the family used to find the assistant. It is shown in hex by
     * the name, printRow and fillProperties, but in decimal by toXml.
     */
    private int sessionId = 0;
    /**
     * Service type code passed to ServiceTypes.describe for display; it can be replaced after
     * construction, as CmppStreamSession.accept does.
     */
    private int type = 0;
    private XmlTag connectionConfig = null;

    private File directory = null;

    private String user = null;
    private boolean authenticated = false;

    private Connection2 connection = null;

    public BaseSession2(int sessionId, int type, SimpleGateway gateway, Connection2 connection)
    {
        // The name is the gateway name plus the hex session id, so the gateway must be non-null
        // here.
        setName(gateway.getName2() + ".session[" + HexUtil.toHex(sessionId) + "]");

        this.gateway = gateway;

        this.sessionId = sessionId;
        this.type = type;

        this.directory = new File(".");

        this.user = null;
        this.authenticated = false;

        this.connection = connection;
    }

    public void finalize()
    {
        super.finalize();

        gateway = null;

        user = null;

        connectionConfig = null;
        directory = null;

        connection = null;
    }

    public SimpleGateway getGateway()
    {
        return gateway;
    }

    public int getSessionId()
    {
        return sessionId;
    }

    /** Same as getName2(). */
    public String getSessionName()
    {
        return getName2();
    }

    public int getFamily()
    {
        // Takes bits 16–31 of the id, and the mask keeps the result in 0..65535 even for a
        // negative id; for example 0x00020005 gives family 2.
        return (sessionId >> 16) & 0xFFFF;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public XmlTag getConnectionConfig()
    {
        return connectionConfig;
    }

    public boolean isBuildWhenDataAvailable()
    {
        // Only the presence of a child named build_when_data_available counts and its content is
        // never read; a null config means false. CmppStreamSession.login uses this to send
        // sequence 1 in its connect packet.
        TagContainer config = getConnectionConfig();
        if (config != null) {
            if (config.findChild("build_when_data_available") != null) {
                return true;
            }
            else {
                return false;
            }
        }
        else {
            return false;
        }
    }

    public void setConnectionConfig(XmlTag config)
    {
        this.connectionConfig = config;
    }

    /** Same as getConnectionConfig(): the config of the session. */
    public XmlTag getConfig()
    {
        return getConnectionConfig();
    }

    public File getDirectory()
    {
        return directory;
    }

    public void setDirectory(File directory)
    {
        this.directory = directory;
    }

    public String getUser()
    {
        return user;
    }

    public void setUser(String user)
    {
        this.user = user;
    }

    public boolean isAuthenticated()
    {
        return authenticated;
    }

    public void setAuthenticated(boolean authenticated)
    {
        this.authenticated = authenticated;
    }

    public Account getAuthentication()
    {
        // Looks the peer up by the current user name, so setUser must run first, and gateway must
        // be non-null.
        return gateway.findPeer(user);
    }

    public Connection2 getConnection()
    {
        return connection;
    }

    /**
     * The family value picks which assistant the gateway returns.
     */
    public GatewayAssistant getAssistant()
    {
        if (gateway != null) {
            return gateway.findAssistant(getFamily());
        }
        else {
            return null;
        }
    }

    public XmlTag resolveConnectionConfig()
    {
        GatewayAssistant assistant = getAssistant();
        if (assistant == null) {
            return null;
        }

        XmlTag config = assistant.getConfig();
        if (config == null) {
            return null;
        }

        // Maps the assistant kind to one child tag of the assistant's config, with several kinds
        // sharing the socket, pipe and file tags; any other kind falls through to the log and
        // null.
        switch (assistant.getKind()) {
            case 65536:
                return config.getTag("jdbc");
            case 131584:
                return config.getTag("jabber");
            case 131328:
                return config.getTag("msn");
            case 16843776:
                return config.getTag("serial");
            case 16843008:
            case 16908544:
                return config.getTag("socket");
            case 16843264:
            case 16908800:
                return config.getTag("pipe");
            case 16843520:
            case 16909056:
                return config.getTag("file");
        }

        SimpleLogger.log("SimpleSession(" + getName2() + ").getConnectionConfig : type(" + AssistantType.typeName(type) + ") not supported !", -9223372019674906624L);

        return null;
    }

    public License getLicense()
    {
        if (gateway != null) {
            return gateway.findAuthenticate(user);
        }
        else {
            return null;
        }
    }

    public boolean checkLicense(String magicKey, String host)
    {
        // Checks run in a fixed order and the first failure logs and returns false: missing,
        // expired, disabled, host not allowed, then modified against magicKey. The method returns
        // true only when all five pass.
        License license = getLicense();
        if (license == null) {
            SimpleLogger.log("SimpleSession(" + getName2() + ").checkLicense : fail to get license !", -9223372028264841216L);

            return false;
        }

        if (license.isExpired()) {
            SimpleLogger.log("SimpleSession(" + getName2() + ").checkLicense : license is expired !", -9223372028264841216L);

            return false;
        }

        if (!license.isEnabled()) {
            SimpleLogger.log("SimpleSession(" + getName2() + ").checkLicense : license is disabled !", -9223372028264841216L);

            return false;
        }

        if (!license.isRemoteAllowed(host)) {
            SimpleLogger.log("SimpleSession(" + getName2() + ").checkLicense : invalid remote(\"" + host + "\") !", -9223372028264841216L);

            return false;
        }

        if (license.isModified(magicKey)) {
            SimpleLogger.log("SimpleSession(" + getName2() + ").checkLicense : license has been modified !", -9223372028264841216L);

            return false;
        }

        return true;
    }

    public boolean open()
    {
        // Two lookups come first, the family's assistant and then its device; only a non-null
        // device reaches openDevice, and either missing piece logs and returns false.
        GatewayAssistant assistant = getAssistant();
        if (assistant == null) {
            SimpleLogger.log("SimpleSession(" + getName2() + ").open : fail to get assistant(" + getFamily() + ") !", -9223372028264841216L);

            return false;
        }

        Object device = assistant.getDevice();
        if (device == null) {
            SimpleLogger.log("SimpleSession(" + getName2() + ").open : fail to get device !", -9223372028264841216L);

            return false;
        }

        return openDevice(device);
    }

    public boolean isOpened()
    {
        // A null connection and any exception from isActive both report false, so callers never
        // see the exception.
        try {
            if (connection != null) {
                return connection.isActive();
            }
        }
        catch (Exception ex) {
            SimpleLogger.log("SimpleSession(" + getName2() + ").isOpened : " + ex.getMessage(), -9223372028264841216L);
            SimpleLogger.log("SimpleSession(" + getName2() + ").isOpened : unexpected exit !", -9223372028264841216L);
        }

        return false;
    }

    /** Same as isOpened(). */
    public boolean isActive()
    {
        return isOpened();
    }

    public void close()
    {
        try {
            // Closes only a connection that is still active; exceptions are logged and swallowed.
            if (connection != null) {
                if (connection.isActive()) {
                    connection.close();
                }
            }
        }
        catch (Exception ex) {
            SimpleLogger.log("SimpleSession(" + getName2() + ").close : " + ex.getMessage(), -9223372028264841216L);
            SimpleLogger.log("SimpleSession(" + getName2() + ").close : unexpected exit !", -9223372028264841216L);
        }
    }

    public boolean isClosed()
    {
        // With no connection this returns false, so such a session is reported neither opened nor
        // closed.
        try {
            if (connection != null) {
                return connection.isFinished();
            }
        }
        catch (Exception ex) {
            SimpleLogger.log("SimpleSession(" + getName2() + ").isClosed : " + ex.getMessage(), -9223372028264841216L);
            SimpleLogger.log("SimpleSession(" + getName2() + ").isClosed : unexpected exit !", -9223372028264841216L);
        }

        return false;
    }

    public boolean login()
    {
        // The base versions skip any exchange and just mark the session authenticated; overrides
        // do their own checks first and call these last.
        setAuthenticated(true);
        return true;
    }

    public boolean accept()
    {
        setAuthenticated(true);
        return true;
    }

    public boolean logout()
    {
        setAuthenticated(false);
        return true;
    }

    public boolean isLoggedIn()
    {
        return isAuthenticated();
    }

    /** Same as notifyListeners(). */
    public void trace(String name, String value)
    {
        notifyListeners(name, value);
    }

    /** Same as notifyListeners(). */
    public void log(String name, String value)
    {
        notifyListeners(name, value);
    }

    public String toXml()
    {
        String xml = "";

        // Whatever buildXml(this) returns is placed inside the session element, just before its
        // closing tag.
        xml += "<session id=\"" + sessionId + "\" type=\"" + ServiceTypes.describe(type) + "\">";

        xml += "<directory>" + (directory == null ? "" : directory.getPath()) + "</directory>";

        // A null user renders as an empty name attribute, and the element text is the
        // authentication flag.
        xml += "<user name=\"" + (user == null ? "" : user) + "\">" + (authenticated ? "true" : "false") + "</user>";

        xml += buildXml(this);

        xml += "</session>";

        return xml;
    }

    public void printRow(PrintWriter out)
    {
        // Each column is right-padded with spaces to a minimum width of 10, 30, 10 and 10. Longer
        // values are printed whole and push later columns right; a 3-character tag, for example,
        // gets 7 spaces.
        String tag = "s" + HexUtil.toHex(sessionId);
        while (tag.length() < 10) {
            tag += " ";
        }
        out.print(tag);

        String desc = ServiceTypes.describe(type);
        while (desc.length() < 30) {
            desc += " ";
        }
        out.print(desc);

        String name = (user == null ? "" : user);
        while (name.length() < 10) {
            name += " ";
        }
        out.print(name);

        String stat = "A : " + (authenticated ? "yes" : "no");
        while (stat.length() < 10) {
            stat += " ";
        }
        out.print(stat);
    }

    public void fillProperties(Properties properties)
    {
        properties.put("id", HexUtil.toHex(sessionId));

        properties.put("type", ServiceTypes.describe(type));

        // A null or empty user leaves the user key out, while every other key is always written.
        if (user != null && user.length() > 0) {
            properties.put("user", user);
        }

        properties.put("authenticated", (authenticated ? "yes" : "no"));

        properties.put("build when data available", Boolean.toString(isBuildWhenDataAvailable()));
    }

    /**
     * Called by open() with the assistant's non-null device; returns whether opening succeeded.
     */
    public abstract boolean openDevice(Object device);

}
