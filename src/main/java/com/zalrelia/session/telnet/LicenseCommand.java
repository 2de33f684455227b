/*
 * Prints the license records of a named gateway to a session. execute first compares the name with
 * the session's own gateway, then searches the other gateways when the host is a MultiCenter.
 * printLicenses walks every "license" child of that gateway's configuration, builds a License from
 * each and writes one block of fields per license. A session without a gateway gets no output at
 * all.
 */
package com.zalrelia.session.telnet;

import com.zalrelia.XmlTag;
import com.zalrelia.connection.ConnectionException;
import com.zalrelia.gateway.MultiCenter;
import com.zalrelia.gateway.SimpleCenter;
import com.zalrelia.gateway.SimpleGateway;
import com.zalrelia.gateway.SingleCenter;
import com.zalrelia.security.License;
import com.zalrelia.session.console.ConsoleSession;

import java.util.Enumeration;

/**
 * Command ~lls~ list all features authorized to a gateway.
 */
public class LicenseCommand extends CommandOptions
{
//declares constructor
    public LicenseCommand()
    {
        super();
    }

//implements operations
    protected static void printLicenses(SimpleGateway gateway, ConsoleSession session) throws ConnectionException
    {
        // The same config tag is the source of the license children and of the type field printed
        // in every block.
        XmlTag config = gateway.getConfig();

        boolean found = false;
        Enumeration enumeration = config.enumerateChildrenNamed("license");
        while(enumeration.hasMoreElements())
        {
            found = true;

            XmlTag node = (XmlTag) enumeration.nextElement();
            License license = License.fromConfig(node);

            session.writeText("Print license of gateway(" + gateway.getName2() + ") !");
            // The type comes from the gateway config, not from the license node, so every block
            // for one gateway shows the same type. A missing type prints as an empty string.
            session.writeText("\ttype = \"" + config.getStringOr("\\.type", "") + "\"");
            session.writeText("\tuser = \"" + license.getAuthenticate() + "\"");
            // The MD5 text is taken raw from the license node and only prefixed with 0x.
            session.writeText("\tmd5 = 0x" + node.getValue("\\.MD5"));
            session.writeText("\tstartTime = \"" + license.getValidFrom().format() + "\"");
            session.writeText("\tendTime = \"" + license.getValidTo().format() + "\"");
            session.writeText("\texpired = " + (license.isExpired() ? "yes" : "no"));
            session.writeText("\tmacAddress = \"" + license.getLocalAddress().getMacAddress() + "\"");
            session.writeText("\tipAddress = \"" + license.getLocalAddress().getIpAddress() + "\"");
            session.writeText("\tenabled = " + (license.isEnabled() ? "yes" : "no"));
        }

        // found is still false only when the config has no license children; in that case a single
        // failure line replaces the blocks.
        if(!found)
            session.writeText("fail to find config of license !");
    }

    public static void execute(TelnetServer session, String arguments[]) throws ConnectionException
    {
        SimpleGateway target = session.getGateway();

    //assertion
        if(target == null)
            return;

        // The name match ignores case, so "GW1" selects a gateway named "gw1" without searching
        // the center.
        if(arguments[1].equalsIgnoreCase(target.getName2()))
            printLicenses(target, session);
        else
        {
            SimpleCenter center = target.getHost();
            // Only a MultiCenter can be searched by name. A SingleCenter host reports no gateway,
            // and any other host, including null, reports no center.
            if(center instanceof MultiCenter)
            {
                target = ((MultiCenter) center).findGateway(arguments[1]);

            //decide
                if(target != null)
                    printLicenses(target, session);
                else
                    session.writeText("No specified gateway.");
            }
            else if(center instanceof SingleCenter)
                session.writeText("No specified gateway.");
            else
                session.writeText("No specified center.");
        }
    }
}
