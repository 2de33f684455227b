/*
 * Serves the command side of a telnet session. accept checks the credentials and builds the
 * prompt, and performProcess reads one line per call and dispatches it to the command classes.
 * performRoutine forwards gateway messages on receiver-kind sessions before running the base
 * routine. The prompt field is set only in accept, so a session that skipped authentication keeps
 * the empty prompt; exit and shutdown are signalled by returning false from performProcess, the
 * same value used for errors.
 */
package com.zalrelia.session.telnet;

import com.zalrelia.SimpleLogger;
import com.zalrelia.StringUtil;
import com.zalrelia.connection.TextConnection;
import com.zalrelia.gateway.SimpleCenter;
import com.zalrelia.gateway.telnet.TelnetGateway;
import com.zalrelia.security.TelnetWelcome;
import com.zalrelia.session.ServiceTypes;

/**
 * TelnetServer is a server slave session in telnet connection based on console.
 */
public class TelnetServer extends TelnetSession
{
//implements linkage to other objects
    private String prompt = "";

//declares constructor
    public TelnetServer(int index, int timeout, TelnetGateway gateway)
    {
        super(index, timeout, gateway);
    }

    public void finalize()
    {
        super.finalize();
        // The prompt reference is dropped after the base class has released its own state.
        prompt = null;
    }

//implements operations
    protected boolean performRoutine()
    {
        try
        {
        //transmit message
            if(ServiceTypes.isReceiverKind(getType()))
            {
                // The result of transmitMessage is handled in four cases. 1 is ignored. 0 redraws
                // the prompt and restarts the message timer. -1 is logged, but the routine
                // continues. Any other value returns false without running the base routine.
                int value = ((TelnetGateway) getGateway()).transmitMessage(getConnection());

                if(value == 1)
                {
                }
                else if(value == 0)
                {
                //set prompt
                    writeLine(prompt);
                //reset message timer
                    resetMessageTimer();
                }
                else if(value == -1)
                {
                    SimpleLogger.log("TelnetServer(" + getName2() + ").routine : " +
                        "fail to transmit a message !", -9223372028264841216L);
                }
                else
                {
                    SimpleLogger.log("TelnetServer(" + getName2() + ").routine : " +
                        "invalid result !", -9223372028264841216L);
                    return false;
                }
            }

            // The base routine runs for every accepted outcome, including -1, and also for
            // sessions that are not of a receiver kind.
            return super.performRoutine();
        }
        catch(Exception e)
        {
            SimpleLogger.log("TelnetServer(" + getName2() + ").routine : " +
                e.getMessage(), -9223372028264841216L);
            SimpleLogger.log("TelnetServer(" + getName2() + ").routine : " +
                "unexpected exit !", -9223372028264841216L);

            return false;
        }
    }

    protected boolean performProcess()
    {
        try
        {
        //decide
            int size = ((TextConnection) getConnection()).available();
            // When no bytes are waiting, the method returns true at once instead of calling
            // readLine, so an idle session stays up.
            if(size <= 0)
                return true;

        //read line
            String line = ((TextConnection) getConnection()).readLine();
            // The raw line is echoed before trimming; TelnetClient.logout and isLoggedIn rely on
            // this echo ending in "exit" or "noop". A null line fails by trim at the latest, and
            // the catch below turns that into false.
            writeText(line);

            // Blank lines only reset the passive timer and redraw the prompt. They are not logged
            // and not passed to listeners.
            String command = line.trim();

        //decide
            if(command == null || command.length() <= 0)
            {
            //reset passive timer
                resetPassiveTimer();
                writeLine(prompt);
                return true;
            }

            // Listeners get the trimmed line before it is parsed, so they also see unknown
            // commands.
            notifyListeners("command", command);

            SimpleLogger.log("TelnetServer(" + getName2() + ").process : " + command,
                1152921513196781568L);

        //parse command line
            String line_arguments[] = StringUtil.split(command, " ");

        //decide
            if(line_arguments == null || line_arguments.length <= 0)
            {
            //diagnose
                SimpleLogger.log("TelnetServer(" + getName2() + ").process : " + "no arguments !",
                    -9223372028264841216L);

                // An empty split result is treated as an error and ends processing with false
                // rather than redrawing the prompt.
                return false;
            }

        //decides
            if(line_arguments[0].equalsIgnoreCase("help"))
            {
            //show usage
                HelpCommand.execute(this, line_arguments);
            }
            else if(line_arguments[0].equalsIgnoreCase("shutdown"))
            {
            //decide
                if(!getGateway().hasDefaultMisc())
                {
                //show usage
                    writeText("This operation only permitted on default gateway !");
                }
                else
                {
                //terminate all gateways in system
                    SimpleCenter.terminate();
                //terminate itself
                    writeText("System begin shutdown and connection was lost !");

                    // Shutdown requires the session's gateway to have the default misc.
                    // SimpleCenter.terminate runs before the farewell line, and returning false
                    // skips the prompt.
                    SimpleLogger.log("TelnetServer(" + getName2() + ").process : " +
                        "system was terminated by administrator !", 2305843017803628544L);

                    return false;
                }
            }
            else if(line_arguments[0].equalsIgnoreCase("pwd"))
            {
            //decide
                if(isLocked2())
                {
                    // A locked session is shown "/" instead of its real directory2. ls and dir
                    // below have no lock check and list directory2 regardless.
                    writeText("\"/\" is current directory.");
                }
                else
                {
                //show current directory
                    PwdCommand.execute(this, line_arguments);
                }
            }
            else if(line_arguments[0].equalsIgnoreCase("cd"))
            {
            //decide
                if(isLocked2())
                {
                    // Locked sessions cannot run cd, so their directory2 stays at its starting
                    // value through this dispatcher.
                    writeText("You are locked in current directory.");
                }
                else
                {
                //decide
                    if(line_arguments.length > 1)
                    {
                    //change directory
                        ChangeDirCommand.execute(this, line_arguments);
                    }
                    else
                        writeText("No sepcified directory.");
                }
            }
            else if(line_arguments[0].equalsIgnoreCase("exit"))
            {
            //dignose
                SimpleLogger.log("TelnetServer(" + getName2() + ").process : " +
                    "exit session !", -9223372028264841216L);

                // exit returns false at once, so no prompt follows. The client sees only the
                // echoed "exit" line.
                return false;
            }
            else if(line_arguments[0].equalsIgnoreCase("ls") ||
                line_arguments[0].equalsIgnoreCase("dir"))
            {
            //show files
                ListFilesCommand.execute(this, line_arguments);
            }
            else if(line_arguments[0].equalsIgnoreCase("prop"))
            {
            //show properties
                PropertiesCommand.printProperties(this, line_arguments);
            }
            else if(line_arguments[0].equalsIgnoreCase("cat"))
            {
            //decide
                if(isLocked2())
                {
                    // cat is refused on locked sessions. Like cd, sog, lls, xsog, rmlog and adlog,
                    // it checks for a second argument here, because the command classes read
                    // arguments[1] without checking the length.
                    writeText("You are not permitted to catch file.");
                }
                else
                {
                //decide
                    if(line_arguments.length > 1)
                    {
                    //catch file
                        CatCommand.execute(this, line_arguments);
                    }
                    else
                        writeText("No sepcified file.");
                }
            }
            else if(line_arguments[0].equalsIgnoreCase("lg"))
            {
            //send message
                ListGatewaysCommand.execute(this, line_arguments);
            }
            else if(line_arguments[0].equalsIgnoreCase("adapt"))
            {
            //send message
                SessionListCommand.listSessions(this, line_arguments);
            }
            else if(line_arguments[0].equalsIgnoreCase("ntp"))
            {
            //send message
                NtpCommand.execute(this, line_arguments);
            }
            else if(line_arguments[0].equalsIgnoreCase("noop"))
            {
            //reset passive timer
                resetPassiveTimer();
            }
            else if(line_arguments[0].equalsIgnoreCase("sog"))
            {
            //reset passive timer
                resetPassiveTimer();

            //decide
                if(line_arguments.length > 1)
                {
                //show status
                    StatusCommand.execute(this, line_arguments);
                }
                else
                    writeText("No sepcified gateway.");
            }
            else if(line_arguments[0].equalsIgnoreCase("lls"))
            {
            //list licenses
                if(line_arguments.length > 1)
                {
                //send message
                    LicenseCommand.execute(this, line_arguments);
                }
                else
                    writeText("No sepcified gateway.");
            }
            else if(line_arguments[0].equalsIgnoreCase("xsog"))
            {
            //reset passive timer
                resetPassiveTimer();

            //decide
                if(line_arguments.length > 1)
                {
                //show status
                    XmlStatusCommand.execute(this, line_arguments);
                }
                else
                    writeText("No sepcified gateway.");
            }
            else if(line_arguments[0].equalsIgnoreCase("rmlog"))
            {
            //decide
                if(line_arguments.length > 1)
                {
                //remove log request
                    ShellCommand.runShell(this, line_arguments);
                }
                else
                    writeText("No sepcified request.");
            }
            else if(line_arguments[0].equalsIgnoreCase("adlog"))
            {
            //decide
                if(line_arguments.length > 1)
                {
                //add log request
                    AddLogCommand.execute(this, line_arguments);
                }
                else
                    writeText("No sepcified request.");
            }
            else if(line_arguments[0].equalsIgnoreCase("xsmsg"))
            {
            //reset message timer
                resetMessageTimer();
            }
            else if(line_arguments[0].equalsIgnoreCase("time"))
            {
            //show time
                TimeCommand.execute(this, line_arguments);
            }
            else if(line_arguments[0].equalsIgnoreCase("send"))
            {
            //send
                SendCommand.runSend(this, line_arguments);
            }
            else
                writeText("unknow command.");

        //set prompt
            writeLine(prompt);

        //reset operation timer
            resetOperationTimer();

            // Every handled command, unknown ones included, ends with the prompt and a reset of
            // the operation timer. Only noop, sog and xsog also reset the passive timer here, and
            // xsmsg only resets the message timer.
            return true;
        }
        catch(Exception e)
        {
            // A ConnectionException from a command, for example a failed read in cat, lands here
            // and ends processing with false.
            SimpleLogger.log("TelnetServer(" + getName2() + ").process : " +
                e.getMessage(), -9223372028264841216L);
            SimpleLogger.log("TelnetServer(" + getName2() + ").process : " +
                "unexpected exit !", -9223372028264841216L);

            return false;
        }
    }

    public boolean accept()
    {
        // A null authentication object rejects the connection before any greeting is written.
        TelnetWelcome object = (TelnetWelcome) getAuthentication();

    //assertion
        if(object == null)
        {
            SimpleLogger.log("TelnetServer(" + getName2() + ").accept : " +
                "fail to get authenticate !", -9223372028264841216L);
            return false;
        }

        try
        {
            // Without authentication, only a log entry is written; the prompt stays empty and no
            // prompt line is sent here.
            if(object.getAuthenticateNeeded())
            {
            //send welcome
                writeText(object.getWelcome());

            //prompt to login
                writeText("Login as ... ");
                // The user line is checked for emptiness before trimming. A null or empty line
                // rejects the login without a message to the peer.
                String user = ((TextConnection) getConnection()).readLine();
            //assertion
                if(user == null || user.length() <= 0)
                {
                    SimpleLogger.log("TelnetServer(" + getName2() + ").accept : " +
                        "fail to read user !", -9223372028264841216L);
                    return false;
                }

                // Because trimming comes after the emptiness check, a line of only spaces passes
                // that check and is then compared as "" against the account.
                user = user.trim();
                writeText("Send user name \"" + user + "\" for verification !");

            //prompt to password
                writeText("Password are required ... ");
                // The password is read and checked the same way as the user name.
                String password = ((TextConnection) getConnection()).readLine();
            //assertion
                if(password == null || password.length() <= 0)
                {
                    SimpleLogger.log("TelnetServer(" + getName2() + ").accept : " +
                        "fail to read password !", -9223372028264841216L);
                    return false;
                }

                password = password.trim();

            //decide
                if(!user.equals(object.getAccount()) || !password.equals(object.getPassword()))
                {
                    // Both values are compared exactly and with case after trimming. The rejection
                    // line is sent before returning false, unlike the empty-input cases, which
                    // send nothing.
                    writeText("System rejected " + user + " as a user !");

                    SimpleLogger.log("TelnetServer(" + getName2() + ").accept : " +
                        "fail to login !", -9223372028264841216L);

                    return false;
                }

                // On success the prompt is built from the user and the gateway name; for example,
                // user "admin" on gateway "gw1" gives "admin@gw1>".
                writeText("System accepted " + user + " as a user !");

            //adapt prompt
                prompt = user + "@" + getGateway().getName2() + ">";

            //set prompt
                writeLine(prompt);
            }
            else
            {
                SimpleLogger.log("TelnetServer(" + getName2() + ").accept : " +
                    "skip authenticatation !", 2305843017803628544L);
            }

        //toggle flag
            setAuthenticated(true);

            return true;
        }
        catch(Exception e)
        {
            // Read or write failures during the exchange are logged as two entries and reject the
            // connection.
            SimpleLogger.log("TelnetServer(" + getName2() + ").accept : " +
                e.getMessage(), -9223372028264841216L);
            SimpleLogger.log("TelnetServer(" + getName2() + ").accept : " +
                "unexpected exit !", -9223372028264841216L);

            return false;
        }
    }
}
