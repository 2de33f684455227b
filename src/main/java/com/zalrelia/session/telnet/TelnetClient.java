/*
 * Drives the client side of a telnet login, logout and liveness check over the session's
 * TextConnection. login follows a fixed line exchange that matches what TelnetServer.accept
 * writes: a welcome line, a prompt containing "Login", the account, an echo, a prompt containing
 * "Password", the password and a final response. The authenticated flag is set only after that
 * whole sequence, or at once when no authentication is needed. logout sends "exit" and isLoggedIn
 * sends "noop", each expecting a reply ending in the same word; every failure is logged and
 * returns false rather than throwing.
 */
package com.zalrelia.session.telnet;

import com.zalrelia.SimpleLogger;
import com.zalrelia.connection.TextConnection;
import com.zalrelia.gateway.telnet.TelnetGateway;
import com.zalrelia.security.TelnetWelcome;

public class TelnetClient extends TelnetSession
{
//declares constructor
    public TelnetClient(int index, int timeout, TelnetGateway gateway)
    {
        super(index, timeout, gateway);
    }

//implements operations
    public boolean login()
    {
        // The cast expects the authentication object to be a TelnetWelcome. A null object fails
        // the login before anything is read from or written to the connection.
        TelnetWelcome object = (TelnetWelcome) getAuthentication();

    //assertion
        if(object == null)
        {
            SimpleLogger.log("TelnetClient(" + getName2() + ").login : " +
                "fail to get authenticate !", -9223372028264841216L);
            return false;
        }

        try
        {
            // Without authentication, nothing is exchanged and the session is marked authenticated
            // straight away.
            if(object.getAuthenticateNeeded())
            {
            //read welcome
                String welcome = ((TextConnection) getConnection()).readLine();
            //assertion
                if(welcome == null || welcome.length() <= 0)
                {
                    // The first line is taken as the welcome and is only checked for being
                    // non-empty; its text is not inspected.
                    SimpleLogger.log("TelnetClient(" + getName2() + ").login : " +
                        "fail to read welcome !", -9223372028264841216L);
                    return false;
                }

            //read request
                String request = ((TextConnection) getConnection()).readLine();
            //assertion
                if(request == null || request.length() <= 0)
                {
                    SimpleLogger.log("TelnetClient(" + getName2() + ").login : " +
                        "fail to read require of login !", -9223372028264841216L);
                    return false;
                }

            //decide
                if(request.indexOf("Login") < 0)
                {
                    // The prompt must contain "Login" with that exact case; "Login as ... " from
                    // TelnetServer.accept passes.
                    SimpleLogger.log("TelnetClient(" + getName2() + ").login : " +
                        "invalid require of login !", -9223372028264841216L);
                    return false;
                }

            //write account
                writeText(object.getAccount());

            //read response
                String response = ((TextConnection) getConnection()).readLine();
            //assertion
                if(response == null || response.length() <= 0)
                {
                    // The line after the account is the server's confirmation of the user name,
                    // and only its presence is checked.
                    SimpleLogger.log("TelnetClient(" + getName2() + ").login : " +
                        "fail to read response !", -9223372028264841216L);
                    return false;
                }

            //read request
                request = ((TextConnection) getConnection()).readLine();
            //assertion
                if(request == null || request.length() <= 0)
                {
                    SimpleLogger.log("TelnetClient(" + getName2() + ").login : " +
                        "fail to read require of password !", -9223372028264841216L);
                    return false;
                }

            //decide
                if(request.indexOf("Password") < 0)
                {
                    // The second prompt must contain "Password" with that exact case, as in
                    // "Password are required ... " from TelnetServer.accept.
                    SimpleLogger.log("TelnetClient(" + getName2() + ").login : " +
                        "invalid require of password !", -9223372028264841216L);
                    return false;
                }

            //write password
                ((TextConnection) getConnection()).writeLine(object.getPassword());

            //read response
                response = ((TextConnection) getConnection()).readLine();
            //assertion
                if(response == null || response.length() <= 0)
                {
                    // Any non-empty final line counts as success; its wording is not examined
                    // before the flag is set.
                    SimpleLogger.log("TelnetClient(" + getName2() + ").login : " +
                        "fail to read response !", -9223372028264841216L);
                    return false;
                }
            }

        //toggle flag
            setAuthenticated(true);

            return true;
        }
        catch(Exception e)
        {
            // Connection errors and failed casts land here and are logged as two entries: the
            // exception message, then a fixed marker.
            SimpleLogger.log("TelnetClient(" + getName2() + ").login : " +
                e.getMessage(), -9223372028264841216L);
            SimpleLogger.log("TelnetClient(" + getName2() + ").login : " +
                "unexpected exit !", -9223372028264841216L);

            return false;
        }
    }

    /**
     * TelnetServer echoes each raw command line before handling it, so a reply ending in "exit"
     * confirms the command arrived. Only then is the authenticated flag cleared.
     */
    public boolean logout()
    {
        try
        {
        //write signal
            writeText("exit");

        //read response
            String response = ((TextConnection) getConnection()).readLine();
        //assertion
            if(response == null || response.length() <= 0)
            {
                SimpleLogger.log("TelnetClient(" + getName2() + ").logout : " +
                    "fail to read response !", -9223372028264841216L);
                return false;
            }

        //decide
            if(!response.endsWith("exit"))
            {
                // A reply with anything after "exit", trailing spaces included, fails this check
                // and leaves the flag set.
                SimpleLogger.log("TelnetClient(" + getName2() + ").logout : " +
                    "invalid response !", -9223372028264841216L);
                return false;
            }

        //toggle flag
            setAuthenticated(false);

            return true;
        }
        catch(Exception e)
        {
            SimpleLogger.log("TelnetClient(" + getName2() + ").logout : " +
                e.getMessage(), -9223372028264841216L);

            SimpleLogger.log("TelnetClient(" + getName2() + ").logout : " +
                "unexpected exit !", -9223372028264841216L);

            return false;
        }
    }

    /**
     * Sends "noop" as a probe and relies on the same echo. The server only resets its passive
     * timer for noop, and this method never changes the authenticated flag. Its log entries are
     * tagged "enquire".
     */
    public boolean isLoggedIn()
    {
        try
        {
        //write signal
            writeText("noop");

        //read response
            String response = ((TextConnection) getConnection()).readLine();
        //assertion
            if(response == null || response.length() <= 0)
            {
                SimpleLogger.log("TelnetClient(" + getName2() + ").enquire : " +
                    "fail to read response !", -9223372028264841216L);
                return false;
            }

        //decide
            if(!response.endsWith("noop"))
            {
                SimpleLogger.log("TelnetClient(" + getName2() + ").enquire : " +
                    "invalid response !", -9223372028264841216L);
                return false;
            }

            return true;
        }
        catch(Exception e)
        {
            SimpleLogger.log("TelnetClient(" + getName2() + ").enquire : " +
                e.getMessage(), -9223372028264841216L);

            SimpleLogger.log("TelnetClient(" + getName2() + ").enquire : " +
                "unexpected exit !", -9223372028264841216L);

            return false;
        }
    }
}
