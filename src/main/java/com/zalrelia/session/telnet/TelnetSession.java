/*
 * Base for both ends of a telnet link, holding per-session state used by the server commands: a
 * locked flag and a current directory. preprocess locks the session unless its gateway exists and
 * has the default misc. Within this class locked2 is only ever set to true, so a lock stays for
 * the session's life.
 */
package com.zalrelia.session.telnet;

import com.zalrelia.SequenceCounter;
import com.zalrelia.gateway.telnet.TelnetGateway;
import com.zalrelia.session.console.ConsoleSession;

public abstract class TelnetSession extends ConsoleSession
{
//implements attributes
    protected SequenceCounter authenticator;
    private boolean locked2;
    /**
     * user.dir is read once per session when it is constructed. setDirectory replaces the value
     * without checks, so callers such as the cd command must check the path first.
     */
    private String directory2 = System.getProperty("user.dir");

//declares constructor
    public TelnetSession(int index, int timeout, TelnetGateway gateway)
    {
        super(index, timeout, gateway);
    }

//overrides functions
    public void finalize()
    {
        super.finalize();
        authenticator = null;
    }

//implements access methods
    public boolean isLocked2()
    {
        return locked2;
    }
    public String getDirectory2()
    {
        return directory2;
    }
    
    public void setDirectory(String directory)
    {
        directory2 = directory;
    }

//implements operations
    protected boolean preprocess()
    {
        TelnetGateway gateway = (TelnetGateway) getGateway();

        if(gateway == null || !gateway.hasDefaultMisc())
            locked2 = true;

        // The lock is decided before the base preprocess runs, so it is already in force when that
        // returns.
        return super.preprocess();
    }
}
