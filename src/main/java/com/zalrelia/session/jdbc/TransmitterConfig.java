/*
 * Holds connection settings for a transmitter: a host, user, password, timeout and database name,
 * together with an enabled flag. matches compares two such configurations field by field so a
 * caller can tell whether they describe the same connection.
 */
package com.zalrelia.session.jdbc;

public class TransmitterConfig
{

    /**
     * Drops the four string references; enabled and timeout keep their values.
     */
    public void finalize()
    {
        hostName = null;
        userName = null;
        password = null;
        databaseName = null;
    }
    
    public boolean isEnabled()
    {
        return enabled;
    }
    
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }
    
    public String getHostName()
    {
        return hostName;
    }
    
    public void setHostName(String hostName)
    {
        this.hostName = hostName;
    }
    
    public String getUserName()
    {
        return userName;
    }
    
    public void setUserName(String userName)
    {
        this.userName = userName;
    } 

    public String getPassword()
    {
        return password;
    }
    
    public void setPassword(String password)
    {
        this.password = password;
    }
    
    public int getTimeout()
    {
        return timeout;
    }
    
    public void setTimeout(int timeout)
    {
        this.timeout = timeout;
    }
    
    public String getDatabaseName()
    {
        return databaseName;
    }
    
    public void setDatabaseName(String databaseName)
    {
        this.databaseName = databaseName;
    }    
    
    /**
     * Compares the four string fields and the timeout, and ignores enabled. When a field here is
     * null the other config must also have null there, but when a field here is set, a null in the
     * other config still counts as a match; so host "a" matches a null host, while a null host
     * does not match "a".
     */
    public boolean matches(TransmitterConfig config)
    {
        if (hostName == null)
        {
            if (config.getHostName() != null) return false;
        }
        else
        {
            if (config.getHostName() != null && !hostName.equals(config.getHostName())) return false;
        }
    
        if (userName == null)
        {
            if (config.getUserName() != null) return false;
        }
        else
        {
            if (config.getUserName() != null && !userName.equals(config.getUserName())) return false;
        }

        if (password == null)
        {
            if (config.getPassword() != null) return false;
        }
        else
        {
            if (config.getPassword() != null && !password.equals(config.getPassword())) return false;
        }
        
        // Timeouts must be exactly equal; no null case applies to the int.
        if (timeout != config.getTimeout()) return false;
        
        if (databaseName == null)
        {
            if (config.getDatabaseName() != null) return false;
        }
        else
        {
            if (config.getDatabaseName() != null && !databaseName.equals(config.getDatabaseName())) return false;
        }

        return true;
    }
    
    private boolean enabled;
    private String hostName;
    private String userName;
    private String password;
    private int timeout;
    private String databaseName;

}
