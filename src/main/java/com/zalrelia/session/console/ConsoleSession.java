/*
 * Runs a text-based session over a TextConnection and holds four timers read from the session's
 * config. startup creates the working directory, loads settings, then runs the preprocess hook,
 * and only then starts the stream session; shutdown reverses this by stopping the stream session,
 * running the cleanup hook and deleting the directory. Each routine pass checks the timers before
 * the stream routine runs. The write helpers flush after every call so text goes out at once.
 */
package com.zalrelia.session.console;

import com.zalrelia.FileUtility;
import com.zalrelia.HitCounter;
import com.zalrelia.SimpleLogger;
import com.zalrelia.Statistics;
import com.zalrelia.Timeout;
import com.zalrelia.XmlTag;
import com.zalrelia.connection.ConnectionException;
import com.zalrelia.connection.TextConnection;
import com.zalrelia.gateway.console.ConsoleGateway;
import com.zalrelia.session.ServiceTypes;
import com.zalrelia.session.stream.StreamSession;

import java.io.BufferedWriter;
import java.io.File;
import java.util.Properties;

public abstract class ConsoleSession extends StreamSession {

    /**
     * Operation, message and passive timers end the routine when they report isEmpty; the
     * initiative counter is reset instead and may end it depending on service type.
     */
    private Timeout operationTimer;
    private Statistics messageTimer;
    private HitCounter initiativeTimer;
    private HitCounter passiveTimer;

    public ConsoleSession(final int key, final int session, final ConsoleGateway gateway) {
        super(key, session, gateway, new TextConnection());

        // These defaults exist so the timers are never null before loadSettings replaces them.
        operationTimer = new Timeout();
        messageTimer = new Statistics();
        initiativeTimer = new HitCounter();
        passiveTimer = new HitCounter();
    }

    public void finalize() {
        super.finalize();

        // The reset methods check for null because these fields are cleared here.
        operationTimer = null;
        messageTimer = null;
        initiativeTimer = null;
        passiveTimer = null;
    }

    public void resetOperationTimer() {
        if (operationTimer != null) {
            operationTimer.reset();
        }
    }

    public void resetMessageTimer() {
        if (messageTimer != null) {
            messageTimer.reset();
        }
    }

    public void resetPassiveTimer() {
        if (passiveTimer != null) {
            passiveTimer.reset();
        }
    }

    /**
     * Throws ConnectionException rather than returning null when the session has no connection.
     */
    public BufferedWriter getWriter()
            throws ConnectionException {

        TextConnection connection;

        connection = (TextConnection) getConnection();
        if (connection == null) {
            throw new ConnectionException("connection is null");
        }

        return connection.getWriter();
    }

    /**
     * This hook runs during startup, after loadSettings; returning false stops startup before the
     * stream session starts.
     */
    protected boolean preprocess() {
        return true;
    }

    /**
     * This hook runs during shutdown, after the stream session stops and before the directory is
     * deleted.
     */
    protected void cleanup() {
    }

    /**
     * Returns false only when there is no config, leaving the constructor's default timers in
     * place.
     */
    protected boolean loadSettings() {

        XmlTag config;
        long timeout;

        config = getConfig();
        if (config == null) {
            SimpleLogger.log("ConsoleSession(" + getName2() + ").loadSettings : " +
                    "config of session is null !", -9223372028264841216L);
            return false;
        }

        // Missing keys give 0, so that timer is built with a zero timeout; for example
        // timeout.operation = 30 becomes 30000 ms.
        timeout = 0L;

        // configured values are in seconds
        timeout = config.getLong("\\timeout.operation", 0L) * 1000L;
        operationTimer = new Timeout(timeout);

        timeout = config.getLong("\\timeout.message", 0L) * 1000L;
        messageTimer = new Statistics(timeout);

        timeout = config.getLong("\\enquire.initiative", 0L) * 1000L;
        initiativeTimer = new HitCounter(timeout);

        timeout = config.getLong("\\enquire.passive", 0L) * 1000L;
        passiveTimer = new HitCounter(timeout);

        // flux defaults to 1, and interval defaults to 1 second, stored as 1000 ms.
        setMaximum(config.getInteger("\\.flux", 1));
        setInterval(config.getLong("\\.interval", 1L) * 1000L);

        return true;
    }

    public final boolean startup() {
        File directory;

        directory = getDirectory();
        // mkdir creates only the last folder in the path, so if its parent is missing, startup
        // fails here.
        if (!directory.exists() && !directory.mkdir()) {
            SimpleLogger.log("ConsoleSession(" + getName2() + ").startup : " +
                    "fail to create directory !", -9223372028264841216L);
            return false;
        }

        if (!loadSettings()) {
            SimpleLogger.log("ConsoleSession(" + getName2() + ").startup : " +
                    "fail to load settings !", -9223372028264841216L);
            return false;
        }

        if (!preprocess()) {
            SimpleLogger.log("ConsoleSession(" + getName2() + ").startup : " +
                    "fail to preprocess !", -9223372028264841216L);
            return false;
        }

        // Each earlier step logs and returns false on failure, so the stream session is started
        // only after all three succeed.
        return super.startup();
    }

    public final void shutdown() {
        File directory;

        // The stream session is stopped first so cleanup and directory deletion happen after it
        // has stopped; a failed delete is only logged.
        super.shutdown();

        cleanup();

        directory = getDirectory();
        if (directory != null && !FileUtility.deleteRecursively(directory)) {
            SimpleLogger.log("ConsoleSession(" + getName2() + ").shutdown : " +
                    "fail to delete directory!", -9223372028264841216L);
        }
    }

    protected boolean performRoutine() {

        if (operationTimer.isEmpty()) {
            SimpleLogger.log("ConsoleSession(" + getName2() + ").routine : " +
                    "no operations !", -9223372028264841216L);
            return false;
        }

        if (messageTimer.isEmpty()) {
            SimpleLogger.log("ConsoleSession(" + getName2() + ").routine : " +
                    "no messages !", -9223372028264841216L);
            return false;
        }

        if (passiveTimer.isEmpty()) {
            SimpleLogger.log("ConsoleSession(" + getName2() + ").routine : " +
                    "no passive enquires !", -9223372028264841216L);
            return false;
        }

        // The initiative counter is reset before the type checks, so the next pass starts a fresh
        // count. A stream server fails here outright, while a stream client fails only when it is
        // not logged in; other types go on to the stream routine.
        if (initiativeTimer.isEmpty()) {
            initiativeTimer.reset();

            if (ServiceTypes.isStreamServer(getType())) {
                SimpleLogger.log("ConsoleSession(" + getName2() + ").routine : " +
                        "no initiative enquires !", -9223372028264841216L);
                return false;
            }

            if (ServiceTypes.isStreamClient(getType())) {
                if (!isLoggedIn()) {
                    SimpleLogger.log("ConsoleSession(" + getName2() + ").routine : " +
                            "fail to enquire link !", -9223372028264841216L);
                    return false;
                }
            }
        }

        return super.performRoutine();
    }

    public void writeChar(final char b)
            throws ConnectionException {

        TextConnection connection;

        connection = (TextConnection) getConnection();
        if (connection == null) {
            throw new ConnectionException("connection is null");
        }

        connection.writeChar(b);
        // Flushing after each write sends the output at once instead of leaving it buffered.
        connection.flushWriter();
    }

    public void writeLine(final String data)
            throws ConnectionException {

        TextConnection connection;

        connection = (TextConnection) getConnection();
        if (connection == null) {
            throw new ConnectionException("connection is null");
        }

        connection.write(data);
        connection.flushWriter();
    }

    public void writeText(final String data)
            throws ConnectionException {

        TextConnection connection;

        connection = (TextConnection) getConnection();
        if (connection == null) {
            throw new ConnectionException("connection is null");
        }

        connection.writeLine(data);
        connection.flushWriter();
    }

    public void fillProperties(final Properties properties) {

        super.fillProperties(properties);

        // Timeouts are held in milliseconds and shown in whole seconds; integer division turns
        // 1500 into "1s".
        properties.put("operation timeout", Long.toString(operationTimer.getTimeout()/1000L) + "s");
        properties.put("message timeout", Long.toString(messageTimer.getTimeout()/1000L) + "s");
        properties.put("initiative timeout", Long.toString(initiativeTimer.getTimeout()/1000L) + "s");
        properties.put("passive timeout", Long.toString(passiveTimer.getTimeout()/1000L) + "s");
    }
}
