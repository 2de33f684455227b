/*
 * Runs a center that hosts one gateway built from XML config, writes each message the gateway
 * receives to the log, and can push test submit messages out through it. Startup loads the gateway
 * when the config root is named "gateway", then loads the enabled database children, then runs the
 * prepare hook, and finally hands off to the base class startup. Per call, performRoutine fails
 * once a loaded gateway has stopped, and performProcess drains at most one received message.
 * Shutdown stops the base class first, then the onStop hook, then the gateway. main builds the
 * center from a config file and takes console commands until exit, timeout or termination.
 */
package com.zalrelia.gateway;

import com.zalrelia.BannerUtil;
import com.zalrelia.HexUtil;
import com.zalrelia.ProcessManager;
import com.zalrelia.SimpleLogger;
import com.zalrelia.Timeout;
import com.zalrelia.XmlLoader;
import com.zalrelia.XmlTag;
import com.zalrelia.message.Message3;
import com.zalrelia.packet.cmpp.CmppSubmit;
import com.zalrelia.packet.smpp.SubmitSmPacket;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Enumeration;

public class SingleCenter extends SimpleCenter {

    /**
     * The single hosted gateway, null until startup loads it. While it is null, the readiness
     * checks return false, readMessage returns null and sendMessage does nothing.
     */
    private SimpleGateway gateway;

    public SingleCenter() {
        super();
        setName("SingleCenter");
    }

    public void finalize() {
        super.finalize();
        gateway = null;
    }

    public SimpleGateway getGateway() {
        return gateway;
    }

    public void setGateway(SimpleGateway gateway) {
        this.gateway = gateway;
    }

    /**
     * Needs a non-empty name and a type the registry recognizes. A missing type becomes "unknow"
     * and is checked like any other type name. On every failure it logs and returns null, which
     * startup treats as fatal. The gateway works in a subdirectory of the work dir named after it,
     * so gateway "alpha" gets workDir/alpha.
     */
    protected SimpleGateway loadGateway(XmlTag config) {
        String name = config.getValue("\\.name");
        if (name == null || name.length() <= 0) {
            SimpleLogger.log(new StringBuffer("SingleCenter(").append(getName2())
                    .append(").loadGateway : ").append("invalid gateway name !").toString(),
                    -9223372002495037440L);
            return null;
        }
        int type = ProtocolRegistry.getProtocolId(
                config.getStringOr("\\.type", "unknow"));
        if (!ProtocolRegistry.isKnownProtocol(type)) {
            SimpleLogger.log(new StringBuffer("SingleCenter(").append(getName2())
                    .append(").loadGateway : ").append("invalid gateway type !").toString(),
                    -9223372002495037440L);
            return null;
        }
        SimpleGateway gateway = createGateway(type, name);
        if (gateway == null) {
            SimpleLogger.log(new StringBuffer("SingleCenter(").append(getName2())
                    .append(").loadGateway : ").append("fail to load gateway !").toString(),
                    -9223372002495037440L);
            return null;
        }
        gateway.setHost(this);
        gateway.setDirectory(new File(getWorkDir(), name));
        gateway.setConfig(config);
        return gateway;
    }

    /**
     * Returning false reports the routine as failed. With no gateway loaded, the base class
     * routine alone decides the result.
     */
    protected boolean performRoutine() {
        if (gateway != null && !gateway.isRunning()) {
            SimpleLogger.log(new StringBuffer("SingleCenter(").append(getName2())
                    .append(").routine : ").append("gateway stopped unexpectedly !").toString(),
                    -9223372002495037440L);
            return false;
        }
        return super.performRoutine();
    }

    /**
     * Returns true when the gateway is not ready, so the caller keeps going. A null read is logged
     * but not fatal. Only an exception, which is logged twice, makes this return false.
     */
    protected boolean performProcess() {
        try {
            if (isGatewayReady()) {
                Message3 message = readMessage();
                if (message == null) {
                    SimpleLogger.log(new StringBuffer("SingleCenter(").append(getName2())
                            .append(").process : ").append("fail to read message !").toString(),
                            2594073385365405696L);
                    return true;
                }
                // The dump is written through a PrintWriter into an in-memory buffer. Closing the
                // writers flushes them, so bos holds the whole text before it is logged in the
                // platform default charset.
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                OutputStreamWriter osw = new OutputStreamWriter(bos);
                PrintWriter pw = new PrintWriter(osw);
                message.dump(pw);
                pw.close();
                osw.close();
                bos.close();
                SimpleLogger.log(bos.toString(), 18014398509481984L);
            }
            return true;
        } catch (Exception exception) {
            SimpleLogger.log(new StringBuffer("SingleCenter(").append(getName2()).append(").process : ")
                    .append(exception.getMessage()).toString(), -9223372002495037440L);
            SimpleLogger.log(new StringBuffer("SingleCenter(").append(getName2())
                    .append(").process : ").append("unexpected exit !").toString(),
                    -9223372002495037440L);
            return false;
        }
    }

    /**
     * Hook that runs after the gateway and databases are loaded and before base startup. Returning
     * false aborts startup. The default always succeeds.
     */
    protected boolean prepare() {
        return true;
    }

    /**
     * Declared final, so subclasses can change the order only through the prepare and onStop
     * hooks.
     */
    public final boolean startup() {
        XmlTag config = getConfig();
        if (config == null) {
            SimpleLogger.log(new StringBuffer("SingleCenter(").append(getName2())
                    .append(").startup : ").append("config of center is null !").toString(),
                    -9223372002495037440L);
            return false;
        }
        // A gateway is created only when the root tag is named "gateway". Otherwise the center
        // starts without one, and performProcess then finds it never ready and does nothing.
        if (config.getName().equals("gateway")) {
            gateway = loadGateway(config);
            if (gateway == null) {
                SimpleLogger.log(new StringBuffer("SingleCenter(").append(getName2())
                        .append(").startup : ").append("fail to load gateway !").toString(),
                        -9223372002495037440L);
                return false;
            }
            gateway.setHost(this);
            // Renames the center after the gateway, so all later log lines from this center carry
            // the gateway's name.
            setName(gateway.getName2());
            if (!gateway.startup()) {
                SimpleLogger.log(new StringBuffer("SingleCenter(").append(getName2())
                        .append(").startup : ").append("fail to startup gateway !").toString(),
                        -9223372002495037440L);
                return false;
            }
        }
        Enumeration enum0 = config.enumerateChildrenNamed("database");
        while (enum0.hasMoreElements()) {
            XmlTag tag = (XmlTag) enum0.nextElement();
            // only databases with an "enable" tag are loaded
            if (tag.getTag("enable") == null) continue;
            // The first database that fails to load aborts startup, and the remaining database
            // tags are not read.
            if (!loadDatabase(tag)) {
                SimpleLogger.log(new StringBuffer("SingleCenter(").append(getName2())
                        .append(").startup : ").append("fail to load database !").toString(),
                        -9223372002495037440L);
                return false;
            }
        }
        if (!prepare()) {
            SimpleLogger.log(new StringBuffer("SingleCenter(").append(getName2())
                    .append(").startup : ").append("fail to do prologue before startup !").toString(),
                    -9223372019674906624L);
            return false;
        }
        return super.startup();
    }

    /**
     * Subclass hook, called after base shutdown and before the gateway is shut down.
     */
    protected void onStop() {
    }

    /**
     * With no gateway, only the base shutdown and onStop run. Otherwise the gateway is shut down
     * and then asked to report it.
     */
    public final void shutdown() {
        super.shutdown();
        onStop();
        if (gateway != null) {
            gateway.shutdown();
            gateway.reportShutdown();
        }
    }

    /**
     * Readiness to read and connection for sending are separate gateway checks, and both are false
     * without a gateway.
     */
    public boolean isGatewayReady() {
        if (gateway != null)
            return gateway.canPollReceiveMessage();
        return false;
    }

    public boolean isGatewayConnected() {
        if (gateway != null)
            return gateway.canAddTransmitMessage();
        return false;
    }

    /**
     * Returns whatever the gateway's receive poll yields; performProcess handles a null result.
     */
    public Message3 readMessage() {
        if (gateway != null)
            return gateway.pollReceiveMessage();
        return null;
    }

    public void sendMessage(Message3 message) {
        if (gateway != null)
            gateway.addTransmitMessage(message);
    }

    /**
     * Queues a single-part CMPP submit with fixed test values only when the gateway accepts
     * outgoing messages. The message id is the current time in hex.
     */
    private void sendCmppSubmit() {
        if (isGatewayConnected()) {
            CmppSubmit submit = new CmppSubmit(0);
            submit.sequence = 1;
            submit.pkTotal = 1;
            submit.pkNumber = 1;
            submit.feeTerminalId = "888889";
            submit.feeTerminalId = null;
            submit.feeType = "02";
            submit.feeCode = "60";
            submit.validTime = null;
            submit.registeredDelivery = 1;
            submit.msgSrc = "6666";
            submit.msgFmt = 1;
            String[] addresses = {"13900000000"};
            submit.destTerminalIds = addresses;
            // The destination count comes from the array length, which is 1 here.
            submit.destUsrTl = (byte) addresses.length;
            submit.msgLevel = 0;
            byte[] content = "Hello World !".getBytes();
            submit.msgContent = content;
            Message3 message = new Message3();
            message.getSmsContent().setContent(submit);
            message.setMessageId(HexUtil.toHex(System.currentTimeMillis()));
            sendMessage(message);
        }
    }

    /**
     * SMPP counterpart of the CMPP test submit, with one source and one destination address.
     */
    private void sendSmppSubmit() {
        if (isGatewayConnected()) {
            SubmitSmPacket submit = new SubmitSmPacket(0);
            submit.serviceType = null;
            submit.scheduleDeliveryTime = null;
            submit.registeredDelivery = 1;
            submit.source.address = "6666";
            submit.destination.address = "13900000000";
            submit.esmClass = 0;
            byte[] content = "Hello World !".getBytes();
            submit.shortMessage = content;
            // The length field is the byte length of the content, 13 for "Hello World !".
            submit.smLength = content.length;
            Message3 message = new Message3();
            message.getSmsContent().setContent(submit);
            message.setMessageId(HexUtil.toHex(System.currentTimeMillis()));
            sendMessage(message);
        }
    }

    /**
     * The config path is the first argument, or config.xml in the current directory if there is
     * none. A second argument of "none" clears a log filter before the center starts.
     */
    public static void main(String[] args) {
        BannerUtil.printBanner("Single Center 1.0");
        String directory = System.getProperty("user.dir");
        File config = null;
        if (args.length > 0) {
            config = new File(args[0]);
        } else {
            config = new File(directory, "config.xml");
        }
        if (!config.isFile()) {
            System.out.println("SingleCenter.main : invalid file !");
            return;
        }
        if (!config.exists()) {
            System.out.println("SingleCenter.main : config.xml does not exist !");
            return;
        }
        // Logging starts only after the config has parsed, so earlier failures go to standard
        // output and return without calling System.exit.
        XmlTag xml = XmlLoader.loadXml(config);
        if (xml == null) {
            System.out.println("SingleCenter.main : fail to load config file !");
            return;
        }
        if (!SimpleLogger.start(-1L)) {
            System.out.println("SingleCenter.main : fail to initialize log !");
            return;
        }
        if (args.length > 1 && args[1].equals("none")) {
            SimpleLogger.clearFilter(22517929417375744L);
        }
        // The process manager power comes from the config's power value and defaults to 4.
        ProcessManager.setPower(xml.getInteger("\\.power", 4));
        ProcessManager.ensureManagerRunning();
        try {
            SingleCenter center = new SingleCenter();
            center.setWorkDir(new File(directory));
            center.setConfig(xml);
            center.setMaximum(-1);
            SimpleLogger.log("SingleCenter.main : system startup !", 1152921538966585344L);
            if (center.startup()) {
                InputStreamReader in = new InputStreamReader(System.in);
                BufferedReader reader = new BufferedReader(in);
                boolean pressure = false;
                // 2592000000 ms is 30 days, the upper bound on how long the console loop runs.
                Timeout timeout = new Timeout(2592000000L);
                // Each pass first runs maintenance on the center, then reads the console only if
                // input is ready. The loop never blocks on stdin, so maintenance keeps running.
                while (!timeout.isExpired() && center.isRunning() && !isTerminated()) {
                    center.maintenance();
                    if (reader.ready()) {
                        String command = reader.readLine();
                        // Recognized commands are exit, pressure, release, smpp_submit and
                        // cmpp_submit. Empty lines are ignored, and any other text is logged as
                        // unsupported.
                        if (command != null && command.length() > 0) {
                            SimpleLogger.log(new StringBuffer("SingleCenter.main : ").append(command).toString(), 34359738368L);
                            if (command.equals("exit")) {
                                SimpleLogger.log("SingleCenter.main : system exit !", -9223372002495037440L);
                                break;
                            } else if (command.equals("pressure")) {
                                // Pressure mode sends one CMPP submit on every idle pass, about
                                // every 30 ms, until release is entered.
                                pressure = true;
                            } else if (command.equals("release")) {
                                pressure = false;
                            } else if (command.equals("smpp_submit")) {
                                center.sendSmppSubmit();
                            } else if (command.equals("cmpp_submit")) {
                                center.sendCmppSubmit();
                            } else {
                                SimpleLogger.log("SingleCenter.main : command not supported !", -9223372002495037440L);
                            }
                        }
                    } else {
                        // in pressure mode, keep submitting while no command is pending
                        if (pressure) center.sendCmppSubmit();
                        // The loop sleeps only when no input is pending, so queued commands are
                        // handled without delay.
                        Thread.sleep(30L);
                    }
                }
                in.close();
                reader.close();
            } else {
                SimpleLogger.log("SingleCenter.main : fail to startup center !", -9223372002495037440L);
            }
            // Runs after a failed startup too, so a gateway that was loaded before the failure is
            // still shut down.
            center.shutdown();
            SimpleLogger.log("SingleCenter.main : system shutdown !", 34359738368L);
        } catch (Exception exception) {
            SimpleLogger.log(new StringBuffer("SingleCenter.main : ").append(exception.getMessage()).toString(), -9223372002495037440L);
            SimpleLogger.log("SingleCenter.main : unexpected exit !", -9223372002495037440L);
        }
        // Reached after normal exit, startup failure and caught exceptions alike. It stops the
        // process manager and logger, then exits with status 0.
        ProcessManager.shutdown();
        SimpleLogger.stop();
        System.exit(0);
    }
}
