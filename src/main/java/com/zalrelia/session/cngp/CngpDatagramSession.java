/*
 * Adapts a generic asynchronous datagram session to CNGP packets. login() and accept() read the
 * enterprise code, service code and route prefix from the session's CngpAuthenticate, and
 * preprocess() and postprocess() use those values to rewrite submit and deliver packets as they
 * pass. The same two hooks drive the reader's and writer's enquiry state and the session timeout
 * by command id before handing off to the base class. isExportable() and isImportable() are
 * mirror-image tables that choose, by session type, which command ids may cross the session. Until
 * login() or accept() has filled the fields, submits get a null spId and no source or prefix
 * rewriting happens.
 */
package com.zalrelia.session.cngp;

import com.zalrelia.SimpleLogger;
import com.zalrelia.connection.CngpConnection;
import com.zalrelia.gateway.cngp.CngpGateway;
import com.zalrelia.packet.PacketInfo;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.cngp.CngpSubmit;
import com.zalrelia.packet.cngp.CngpDeliver;
import com.zalrelia.packet.cngp.CngpActiveTest;
import com.zalrelia.packet.cngp.CngpCommandType;
import com.zalrelia.security.CngpAuthenticate;
import com.zalrelia.session.ServiceTypes;
import com.zalrelia.session.packet.AsynchronizeDatagramSession;

/**
 * CNGP 数据报会话基类
 */
public class CngpDatagramSession extends AsynchronizeDatagramSession
{
    /**
     * Copied into the spId of every submit in preprocess(); login() and accept() refuse to
     * continue when it comes back null or empty.
     */
    private String			enterpriseCode;
    /**
     * Service code from the authentication; when non-empty it becomes the required start of each
     * submit's srcTermId.
     */
    private String			accountName;
    /**
     * 路由前缀
     */
    protected String		routePrefix;

    /**
     * constructor
     *
     * @param id 会话标识
     * @param mode 当前操作模式
     * @param gw 会话所隶属的网关对象
     */
    public CngpDatagramSession(int id, int mode, CngpGateway gw)
    {
        // The base session sends and receives through this CNGP-specific connection.
        super(id, mode, gw, new CngpConnection());
    }

    public void finalize()
    {
        // Base cleanup runs first, then the three values taken from the authentication are
        // dropped.
        super.finalize();
        enterpriseCode = null;
        accountName = null;
        routePrefix = null;
    }

    /**
     * 预处理事件
     *
     * @param packet 数据包
     * @return 预处理处理
     */
    public boolean preprocess(SimplePacket packet)
    {
        // Listeners get the "<<<<<<<<" tag with text such as "packet(<name>,17)", built from
        // CngpCommandType's name for the id and the packet sequence.
        notifyListeners("<<<<<<<<",
                        new StringBuffer("packet(").append(CngpCommandType.getName(packet.version)).append(",").append(packet.sequence).append(")").toString());
        // Id 4 pauses the writer's enquiry, and -2147483644 (4 with the top bit 0x80000000 set,
        // the same pattern login code elsewhere uses to match a response to its request) resumes
        // the reader's. postprocess() does the mirror image, so the two sides hand the enquiry
        // back and forth.
        if (packet.version == 4)
        {
            writer.pauseEnquire();
            writer.touch();
        }
        else if (packet.version == -2147483644)
        {
            reader.resumeEnquire();
            reader.touch();
        }
        else if (CngpCommandType.isDataCommand(packet.version))
        {
            // Data commands refresh the timeout here, while postprocess() resets it.
            refreshTimeout();
            writer.touch();
        }
        if (packet.version == 2)
        {
            // Id 2 is handled as a CngpSubmit; the cast throws if a packet with this id is of
            // another class.
            CngpSubmit command2 = (CngpSubmit)packet;
            // Overwritten on every submit, even when the caller already set a value.
            command2.spId = enterpriseCode;
            // With accountName "10001", a srcTermId of "1000123" is kept, while "2000", "" or null
            // all become "10001". An empty or null accountName leaves srcTermId untouched.
            if ((accountName != null) && (accountName.length() > 0) && ((command2.srcTermId == null) || (command2.srcTermId.length() <= 0) || !command2.srcTermId.startsWith(accountName)) )
            {
                command2.srcTermId = accountName;
            }
            // A caller-supplied charge number is left alone; only a null or empty one is filled in
            // below.
            if ((command2.chargeTermId != null) && (command2.chargeTermId.length() > 0))
            {
            }
            else
            {
                switch (command2.feeUserType)
                {
                    case 1:
                    {
                        // Runs after the srcTermId rewrite above, so the charge number is the
                        // possibly replaced source.
                        command2.chargeTermId = command2.srcTermId;
                    }
                        break;
                    default:
                    {
                        // Any feeUserType other than 1 charges the first destination, so this
                        // branch needs destTermIds to hold at least one entry. The prefix is
                        // stripped here because the destination loop below has not run yet: with
                        // routePrefix "99", "99123" becomes "123".
                        command2.chargeTermId = command2.destTermIds[0];
                        if ((routePrefix != null) && (routePrefix.length() > 0) && (command2.chargeTermId != null) && command2.chargeTermId.startsWith(routePrefix))
                        {
                            command2.chargeTermId = command2.chargeTermId.substring(routePrefix.length());
                        }
                    }
                        break;
                }
            }
            // Each destination starting with the route prefix loses it in place; null entries and
            // entries without the prefix stay as they are.
            if ((routePrefix != null) && (routePrefix.length() > 0) && (command2.destTermIds != null) && (command2.destTermIds.length > 0))
            {
                for (int i = 0; i < command2.destTermIds.length; i++)
                {
                    String d = command2.destTermIds[i];
                    if ((d != null) && d.startsWith(routePrefix))
                    {
                        command2.destTermIds[i] = d.substring(routePrefix.length());
                    }
                }
            }
            // A null or empty body is replaced by a 12-byte placeholder text with msgFmt 0, and
            // msgLength is kept equal to the new array length.
            if ((command2.msgContent == null) || (command2.msgContent.length <= 0))
            {
                command2.msgFmt = 0;
                command2.msgContent = "(No Content)".getBytes();
                command2.msgLength = command2.msgContent.length;
            }
        }
        // The base class gives the final verdict for every packet, rewritten or not.
        return super.preprocess(packet);
    }

    /**
     * 后处理事件
     *
     * @param packet 数据包
     * @return 处理结果
     */
    public boolean postprocess(SimplePacket packet)
    {
        // Same listener notice as preprocess() but tagged ">>>>>>>>".
        notifyListeners(">>>>>>>>",
                        new StringBuffer("packet(").append(CngpCommandType.getName(packet.version)).append(",").append(packet.sequence).append(")").toString());
        // Mirror of preprocess(): id 4 pauses the reader, the top-bit form resumes the writer, and
        // data commands reset rather than refresh the timeout and touch the reader.
        if (packet.version == 4)
        {
            reader.pauseEnquire();
            reader.touch();
        }
        else if (packet.version == -2147483644)
        {
            writer.resumeEnquire();
            writer.touch();
        }
        else if (CngpCommandType.isDataCommand(packet.version))
        {
            resetTimeout();
            reader.touch();
        }
        // Reverse of the submit stripping: a non-empty deliver destTermId gets the prefix added
        // back, so "123" with prefix "99" becomes "99123". Null or empty values and an unset
        // prefix leave it unchanged.
        if ((routePrefix != null) && (routePrefix.length() > 0))
        {
            if (packet.version == 3)
            {
                CngpDeliver command3 = (CngpDeliver)packet;
                String d = command3.destTermId;
                if ((d != null) && (d.length() > 0))
                {
                    command3.destTermId = new StringBuffer(String.valueOf(routePrefix)).append(d).toString();
                }
            }
        }
        return super.postprocess(packet);
    }

    /**
     * 判断指定的数据包是否为请求类的数据
     *
     * @param packet 数据包
     * @return 是否请求类
     */
    public boolean isRequest(SimplePacket packet)
    {
        // Classification is left wholly to CngpCommandType's table of command ids.
        if (CngpCommandType.isRequest(packet.version))
        {
            return true;
        }
        return false;
    }

    /**
     * 判断指定的数据包是否为响应类型
     *
     * @param packet 数据包
     * @return 是否响应类
     */
    public boolean isResponse(SimplePacket packet)
    {
        if (CngpCommandType.isResponse(packet.version))
        {
            return true;
        }
        return false;
    }

    /**
     * 判断指定的数据包是否为导出数据包
     *
     * @param packet 数据包
     * @return 是否导出数据包
     */
    public boolean isExportable(SimplePacket packet)
    {
        // Redundance-type sessions pass only ids -2147483645, -2147483644 and 4, plus deliver
        // packets (id 3) whose isReport is non-zero; any other id is refused. isImportable() uses
        // the same set.
        if (ServiceTypes.isRedundance(getType()))
        {
            switch (packet.version)
            {
                case -2147483645:
                case -2147483644:
                case 4:
                {
                    return true;
                }
                case 3:
                {
                    CngpDeliver command3 = (CngpDeliver)packet;
                    if (command3.isReport != 0)
                    {
                        return true;
                    }
                    return false;
                }
            }
            return false;
        }
        // Each of the six type codes maps to one uplink or downlink predicate; an unlisted type
        // exports nothing.
        switch (getType())
        {
            case 33619969:
            {
                return CngpCommandType.isSendModeUplink(packet.version);
            }
            case 33619970:
            {
                return CngpCommandType.isReceiveModeUplink(packet.version);
            }
            case 33619971:
            {
                return CngpCommandType.isTransceiveModeUplink(packet.version);
            }
            case 33685505:
            {
                return CngpCommandType.isSendModeDownlink(packet.version);
            }
            case 33685506:
            {
                return CngpCommandType.isReceiveModeDownlink(packet.version);
            }
            case 33685507:
            {
                return CngpCommandType.isTransceiveModeDownlink(packet.version);
            }
            default:
            {
                return false;
            }
        }
    }

    /**
     * 判断指定的数据包是否为导入数据包
     *
     * @param packet 数据包
     * @return 是否导入数据包
     */
    public boolean isImportable(SimplePacket packet)
    {
        // Same redundance set as isExportable(), but the type table swaps uplink and downlink, so
        // what one side of a type exports is what the other imports.
        if (ServiceTypes.isRedundance(getType()))
        {
            switch (packet.version)
            {
                case -2147483645:
                case -2147483644:
                case 4:
                {
                    return true;
                }
                case 3:
                {
                    CngpDeliver command3 = (CngpDeliver)packet;
                    if (command3.isReport != 0)
                    {
                        return true;
                    }
                    return false;
                }
            }
            return false;
        }
        switch (getType())
        {
            case 33619969:
            {
                return CngpCommandType.isSendModeDownlink(packet.version);
            }
            case 33619970:
            {
                return CngpCommandType.isReceiveModeDownlink(packet.version);
            }
            case 33619971:
            {
                return CngpCommandType.isTransceiveModeDownlink(packet.version);
            }
            case 33685505:
            {
                return CngpCommandType.isSendModeUplink(packet.version);
            }
            case 33685506:
            {
                return CngpCommandType.isReceiveModeUplink(packet.version);
            }
            case 33685507:
            {
                return CngpCommandType.isTransceiveModeUplink(packet.version);
            }
            default:
            {
                return false;
            }
        }
    }

    /**
     * 执行登录处理
     *
     * @return 处理结果
     */
    public boolean login()
    {
        // The authentication must be a CngpAuthenticate; without one, login fails before the base
        // login is tried.
        CngpAuthenticate auth = (CngpAuthenticate)getAuthentication();
        if (auth == null)
        {
            SimpleLogger.log(new StringBuffer("CNGPDatagramSession(").append(getName2()).append(").login : ").append("fail to get authenticate !").toString(), -9223372028264841216L);
            return false;
        }
        enterpriseCode = auth.getEnterpriseCode();
        // An empty code stops login before accountName and routePrefix are read, so they keep any
        // earlier values.
        if ((enterpriseCode != null) && (enterpriseCode.length() > 0))
        {
        }
        else
        {
            SimpleLogger.log(new StringBuffer("CNGPDatagramSession(").append(getName2()).append(").login : ").append("invalid enterprise code !").toString(), -9223372028264841216L);
            return false;
        }
        // Either value may be null or empty; the packet hooks then skip source and prefix
        // rewriting.
        accountName = auth.getServiceCode();
        routePrefix = auth.getPrefix();
        // Only after the three fields are set does the base class perform its own login.
        return super.login();
    }

    /**
     * 执行接受登录处理的操作
     *
     * @return 操作结果
     */
    public boolean accept()
    {
        // Same checks and field set-up as login(), ending in the base accept.
        CngpAuthenticate auth = (CngpAuthenticate)getAuthentication();
        if (auth == null)
        {
            SimpleLogger.log(new StringBuffer("CNGPDatagramSession(").append(getName2()).append(").accept : ").append("fail to get authenticate !").toString(), -9223372028264841216L);
            return false;
        }
        enterpriseCode = auth.getEnterpriseCode();
        if ((enterpriseCode != null) && (enterpriseCode.length() > 0))
        {
        }
        else
        {
            SimpleLogger.log(new StringBuffer("CNGPDatagramSession(").append(getName2()).append(").accept : ").append("invalid enterprise code !").toString(), -9223372028264841216L);
            return false;
        }
        accountName = auth.getServiceCode();
        routePrefix = auth.getPrefix();
        return super.accept();
    }

    /**
     * 判断对 CNGP 是否处于登录状态
     *
     * @return 处理结果
     */
    public boolean isLoggedIn()
    {
        // 先发出一个链路检测包
        SimplePacket packet = new CngpActiveTest(0);
        // A link-test packet carrying this info is written before the state check. The method's
        // result comes from the base class, not from any reply to this packet read here.
        PacketInfo info = new PacketInfo();
        info.setMsgId(-1);
        info.setStatus(getSessionId());
        // The info text is the readable description of this session's type.
        info.setText(ServiceTypes.describe(getType()));
        info.setStatus(0);
        packet.setInfo(info);
        writePacket(packet);
        return super.isLoggedIn();
    }
}
