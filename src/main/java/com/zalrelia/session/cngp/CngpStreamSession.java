/*
 * Runs a CNGP session over a stream connection that does its own handshake. login() builds and
 * sends a signed login request on the raw protocol, and accept() checks an incoming one against
 * the local authentication and answers it. Both store the enterprise code, service code and route
 * prefix, which preprocess() and postprocess() then use to rewrite submit and deliver packets
 * while steering the reader's and writer's enquiry state and the timeout. logout() does the exit
 * exchange, and isExportable() and isImportable() are mirror-image tables that choose by session
 * type which command ids may cross.
 */
package com.zalrelia.session.cngp;

import com.zalrelia.Clock;
import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.connection.CngpProtocol;
import com.zalrelia.gateway.cngp.CngpGateway;
import com.zalrelia.gateway.stream.StreamGateway;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.PacketInfo;
import com.zalrelia.packet.cngp.CngpLoginResponse;
import com.zalrelia.packet.cngp.CngpSubmit;
import com.zalrelia.packet.cngp.CngpDeliver;
import com.zalrelia.packet.cngp.CngpActiveTest;
import com.zalrelia.packet.cngp.CngpExit;
import com.zalrelia.packet.cngp.CngpCommandType;
import com.zalrelia.packet.cngp.CngpErrorText;
import com.zalrelia.packet.cngp.CngpLogin;
import com.zalrelia.packet.cngp.CngpPacket;
import com.zalrelia.security.CngpAuthenticate;
import com.zalrelia.session.ServiceTypes;
import com.zalrelia.session.packet.AsynchronousSession;
import java.util.Objects;

/**
 * CNGP 流会话基类
 */
public class CngpStreamSession extends AsynchronousSession
{
    /**
     * Set during login() or accept() and copied into the spId of every submit in preprocess().
     */
    private String			enterpriseCode;
    /**
     * Service code; when non-empty it becomes the required start of each submit's srcTermId.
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
    public CngpStreamSession(int id, int mode, CngpGateway gw)
    {
        // Handshake packets in this class are read and written directly through this protocol
        // object, not through the base session queues.
        super(id, mode, gw, new CngpProtocol());
    }

    public void finalize()
    {
        // Base cleanup first, then the authentication-derived values are dropped.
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
        // Listener notice "<<<<<<<<" with the command name and sequence, e.g. "packet(<name>,17)".
        notifyListeners("<<<<<<<<",
                        new StringBuffer("packet(").append(CngpCommandType.getName(packet.version)).append(",").append(packet.sequence).append(")").toString());
        // Id 4 pauses the writer's enquiry, and -2147483644 (4 with top bit 0x80000000 set, the
        // response pattern login() checks) resumes the reader's. Data commands refresh the
        // timeout.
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
            refreshTimeout();
            writer.touch();
        }
        if (packet.version == 2)
        {
            // Id 2 is treated as a CngpSubmit; spId below is replaced unconditionally.
            CngpSubmit command2 = (CngpSubmit)packet;
            command2.spId = enterpriseCode;
            // Example with accountName "10001": srcTermId "1000123" is kept, while "2000", "" or
            // null become "10001".
            if ((accountName != null) && (accountName.length() > 0) && ((command2.srcTermId == null) || (command2.srcTermId.length() <= 0) || !command2.srcTermId.startsWith(accountName)) )
            {
                command2.srcTermId = accountName;
            }
            // Only a null or empty charge number is derived; a set one is kept.
            if ((command2.chargeTermId != null) && (command2.chargeTermId.length() > 0))
            {
            }
            else
            {
                switch (command2.feeUserType)
                {
                    case 1:
                    {
                        // feeUserType 1 charges the source, which by now may already be the
                        // replaced accountName.
                        command2.chargeTermId = command2.srcTermId;
                    }
                    break;
                    default:
                    {
                        // Other fee types charge the first destination, so this branch needs
                        // destTermIds to hold at least one entry. The prefix is stripped here
                        // because the loop below has not yet run: prefix "99" turns "99123" into
                        // "123".
                        command2.chargeTermId = command2.destTermIds[0];
                        if ((routePrefix != null) && (routePrefix.length() > 0) && (command2.chargeTermId != null) && command2.chargeTermId.startsWith(routePrefix))
                        {
                            command2.chargeTermId = command2.chargeTermId.substring(routePrefix.length());
                        }
                    }
                    break;
                }
            }
            // Destinations starting with the prefix lose it in place; null entries and entries
            // without it are left alone.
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
            // An empty or null body gets a 12-byte placeholder text with msgFmt 0 and a matching
            // msgLength.
            if ((command2.msgContent == null) || (command2.msgContent.length <= 0))
            {
                command2.msgFmt = 0;
                command2.msgContent = "(No Content)".getBytes();
                command2.msgLength = command2.msgContent.length;
            }
        }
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
        // Mirror of preprocess(): tag ">>>>>>>>", id 4 pauses the reader, the top-bit form resumes
        // the writer, and data commands reset the timeout.
        notifyListeners(">>>>>>>>",
                        new StringBuffer("packet(").append(CngpCommandType.getName(packet.version)).append(",").append(packet.sequence).append(")").toString());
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
        // Deliver packets (id 3) get the prefix put back in front of a non-empty destTermId, so
        // "123" with prefix "99" becomes "99123".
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
        // Left entirely to CngpCommandType's table.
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
     * 判断指定的数据包是否为特征数据包
     *
     * @param packet 数据包
     * @return 是否特征数据包
     */
    protected boolean isSpecial(SimplePacket packet)
    {
        // True only for ids 6 and -2147483642, which is 6 with the top bit set; every other id
        // returns false.
        if ((packet.version == 6) || (packet.version == -2147483642))
        {
        }
        else
        {
            return false;
        }
        return true;
    }

    /**
     * 判断指定的数据包是否为导出数据包
     *
     * @param packet 数据包
     * @return 是否导出数据包
     */
    public boolean isExportable(SimplePacket packet)
    {
        // Six type codes, each mapped to one uplink or downlink predicate; an unknown type exports
        // nothing.
        switch (getType())
        {
            case 16842753:
            {
                return CngpCommandType.isSendModeUplink(packet.version);
            }
            case 16842754:
            {
                return CngpCommandType.isReceiveModeUplink(packet.version);
            }
            case 16842755:
            {
                return CngpCommandType.isTransceiveModeUplink(packet.version);
            }
            case 16908289:
            {
                return CngpCommandType.isSendModeDownlink(packet.version);
            }
            case 16908290:
            {
                return CngpCommandType.isReceiveModeDownlink(packet.version);
            }
            case 16908291:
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
        // Same type codes as isExportable() with uplink and downlink swapped.
        switch (getType())
        {
            case 16842753:
            {
                return CngpCommandType.isSendModeDownlink(packet.version);
            }
            case 16842754:
            {
                return CngpCommandType.isReceiveModeDownlink(packet.version);
            }
            case 16842755:
            {
                return CngpCommandType.isTransceiveModeDownlink(packet.version);
            }
            case 16908289:
            {
                return CngpCommandType.isSendModeUplink(packet.version);
            }
            case 16908290:
            {
                return CngpCommandType.isReceiveModeUplink(packet.version);
            }
            case 16908291:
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
     * @return 操作结果
     */
    public boolean login()
    {
        // A missing CngpAuthenticate or an empty enterprise code ends login before anything is
        // sent.
        CngpAuthenticate auth = (CngpAuthenticate)getAuthentication();
        if (auth == null)
        {
            SimpleLogger.log(new StringBuffer("CNGPStreamSession(").append(getName2()).append(").login : ").append("fail to get authenticate !").toString(),
                             -9223372028264841216L);
            return false;
        }
        enterpriseCode = auth.getEnterpriseCode();
        if ((enterpriseCode != null) && (enterpriseCode.length() > 0))
        {
        }
        else
        {
            SimpleLogger.log(new StringBuffer("CNGPStreamSession(").append(getName2()).append(").login : ").append("invalid enterprise code !").toString(),
                             -9223372028264841216L);
            return false;
        }
        // Either value may be null; the packet hooks then skip the matching rewrite.
        accountName = auth.getServiceCode();
        routePrefix = auth.getPrefix();
        CngpLogin login = new CngpLogin(1);
        // One Clock instance feeds both the timestamp and the authenticator, so the peer can
        // rebuild the authenticator from the timestamp it receives.
        login.protocolVersion = 16;
        Clock clock = new Clock();
        login.timestamp = clock.getTimestamp();
        login.clientId = auth.getAccount();
        login.authenticator = auth.buildAuthenticate(clock);
        // Session role 1, 2 or 3 becomes loginMode 0, 1 or 2; any other role fails before sending.
        // accept() maps these modes back to type codes.
        switch (ServiceTypes.getRole(getType()))
        {
            case 1:
            {
                login.loginMode = 0;
            }
            break;
            case 2:
            {
                login.loginMode = 1;
            }
            break;
            case 3:
            {
                login.loginMode = 2;
            }
            break;
            default:
            {
                SimpleLogger.log(new StringBuffer("CNGPStreamSession(").append(getName2()).append(").login : ").append("invalid type of session !").toString(),
                                 -9223372028264841216L);
                return false;
            }
        }
        // The first login starts at sequence 1 when the base session builds on data arrival;
        // otherwise the writer's current sequence is used.
        if (isBuildWhenDataAvailable())
        {
            login.sequence = 1;
        }
        else
        {
            login.sequence = writer.getSequence();
        }
        if (!login.isValid())
        {
            SimpleLogger.log(new StringBuffer("CNGPStreamSession(").append(getName2()).append(").login : ").append("invalid CNGP connect !").toString(),
                             -9223372028264841216L);
            return false;
        }
        try
        {
            ( (CngpProtocol)getConnection()).writePacket(login);
            SimplePacket packet = (CngpPacket)( (CngpProtocol)getConnection()).readPacket();
            if (packet == null)
            {
                SimpleLogger.log(new StringBuffer("CNGPStreamSession(").append(getName2()).append(").login : ").append("fail to read packet !").toString(),
                                 -9223372028264841216L);
                return false;
            }
            else if (packet.version != (login.version | 0x80000000))
            {
                SimpleLogger.log(new StringBuffer("CNGPStreamSession(").append(getName2()).
                                 append(").login : ").append("invalid connect response packet !").toString(), -9223372028264841216L);
                return false;
            }
            else if (login.sequence != packet.sequence)
            {
                SimpleLogger.log(new StringBuffer("CNGPStreamSession(").append(getName2()).
                                 append(").login : ").append("sequence is not according to previous !").toString(), -9223372028264841216L);
                return false;
            }
            // Only reached once the id matches, so the cast to CngpLoginResponse is expected to
            // hold.
            CngpLoginResponse response = (CngpLoginResponse)packet;
            if (response.status != 0)
            {
                SimpleLogger.log(new StringBuffer("CNGPStreamSession(").append(getName2()).
                                 append(").login : ").append(CngpErrorText.describeStatus(response.status)).append(" !").toString(), -9223372028264841216L);
                return false;
            }
            // The session counts as authenticated only after a zero status.
            setAuthenticated(true);
            return true;
        }
        catch (Exception err)
        {
            // Any exception in the exchange is logged twice, message then exit note, and reported
            // as a failed login.
            SimpleLogger.log(new StringBuffer("CNGPStreamSession(").append(getName2()).
                             append(").login : ").append(err.getMessage()).toString(), -9223372028264841216L);
            SimpleLogger.log(new StringBuffer("CNGPStreamSession(").append(getName2()).
                             append(").login : ").append("unexpected exit !").toString(), -9223372028264841216L);
            return false;
        }
    }

    /**
     * 执行注销处理
     *
     * @return 操作结果
     */
    public boolean logout()
    {
        // The exit request takes the writer's current sequence so the reply can be matched against
        // it.
        SimplePacket request = new CngpExit(0);
        request.sequence = writer.getSequence();
        try
        {
            ( (CngpProtocol)getConnection()).writePacket(request);
            // The reply must have the request id with the top bit set and the same sequence; no
            // status field is checked here.
            SimplePacket packet = (CngpPacket)( (CngpProtocol)getConnection()).readPacket();
            if (packet == null)
            {
                SimpleLogger.log(new StringBuffer("CNGPStreamSession(").append(getName2()).
                                 append(").logout : ").append("fail to read packet !").toString(), -9223372028264841216L);
                return false;
            }
            else if (packet.version != (request.version | 0x80000000))
            {
                SimpleLogger.log(new StringBuffer("CNGPStreamSession(").append(getName2()).
                                 append(").logout : ").append("invalid terminate response packet !").toString(), -9223372028264841216L);
                return false;
            }
            else if (request.sequence != packet.sequence)
            {
                SimpleLogger.log(new StringBuffer("CNGPStreamSession(").append(getName2()).
                                 append(").logout : ").append("sequence is not according to previous !").toString(), -9223372028264841216L);
                return false;
            }
            // Authentication is cleared only after a matching reply; on any failure the flag is
            // left as it was.
            setAuthenticated(false);
            return true;
        }
        catch (Exception err)
        {
            SimpleLogger.log(new StringBuffer("CNGPStreamSession(").append(getName2()).
                             append(").logout : ").append(err.getMessage()).toString(), -9223372028264841216L);
            SimpleLogger.log(new StringBuffer("CNGPStreamSession(").append(getName2()).
                             append(").logout : ").append("unexpected exit !").toString(), -9223372028264841216L);
            return false;
        }
    }

    /**
     * 执行接受登录处理的操作
     *
     * @return 操作结果
     */
    public boolean accept()
    {
        try
        {
            // The first packet read must be a login (id 1); anything else or a null read ends the
            // accept.
            SimplePacket packet = (CngpPacket)( (CngpProtocol)getConnection()).readPacket();
            if (packet == null)
            {
                SimpleLogger.log(new StringBuffer("CNGPStreamSession(").append(getName2()).
                                 append(").accept : ").append("fail to read packet !").toString(), -9223372028264841216L);
                return false;
            }
            else if (packet.version != 1)
            {
                SimpleLogger.log(new StringBuffer("CNGPStreamSession(").append(getName2()).
                                 append(").accept : ").append("invalid connect packet !").toString(), -9223372028264841216L);
                return false;
            }
            else if (packet.sequence != 1)
            {
                SimpleLogger.log(new StringBuffer("CNGPStreamSession(").append(getName2()).
                                 append(").accept : ").append("sequence starts at 0x").append(HexUtil.toHex(packet.sequence)).toString(),
                                 2305843017803628544L);
                writer.setSequence(packet.sequence + 1);
            }
            CngpLogin login = (CngpLogin)packet;
            // Login modes 0, 1 and 2 become type codes 16908289, 16908290 and 16908291, the
            // reverse of the role mapping in login(); other modes are refused without a reply.
            switch (login.loginMode)
            {
                case 0:
                {
                    setType(16908289);
                }
                break;
                case 1:
                {
                    setType(16908290);
                }
                break;
                case 2:
                {
                    setType(16908291);
                }
                break;
                default:
                {
                    SimpleLogger.log(new StringBuffer("CNGPStreamSession(").append(getName2()).
                                     append(").accept : ").append("invalid login_mode(").append(login.loginMode).append(") !").toString(), -9223372028264841216L);
                    return false;
                }
            }
            // The reply echoes the login's sequence and authenticator.
            CngpLoginResponse bind = new CngpLoginResponse(packet.sequence);
            bind.authenticatorServer = login.authenticator;
            // When the gateway's limit for this family and type is reached, status 2 is sent
            // without checking credentials, and accept then returns false after the write.
            if ( ( (StreamGateway)getGateway()).isSessionLimitReached(getFamily(), getType()))
            {
                bind.status = 2;
            }
            else
            {
                Clock clock = new Clock();
                // The authenticator is rebuilt from the peer's own timestamp, so both sides hash
                // the same time value.
                clock.setFromCompact(login.timestamp);
                CngpAuthenticate auth = (CngpAuthenticate)getAuthentication();
                if (auth == null)
                {
                    SimpleLogger.log(new StringBuffer("CNGPStreamSession(").append(getName2()).
                                     append(").accept : ").append("fail to get authenticate !").toString(), 2305843017803628544L);
                    return false;
                }
                // 校验认证码
                if (!Objects.deepEquals(auth.buildAuthenticate(clock), login.authenticator))
                {
                    // A bad authenticator or an empty enterprise code ends the accept without
                    // writing any reply.
                    SimpleLogger.log(new StringBuffer("CNGPStreamSession(").append(getName2()).
                                     append(").accept : ").append("invalid authenticator !").toString(), -9223372028264841216L);
                    return false;
                }
                enterpriseCode = auth.getEnterpriseCode();
                if ((enterpriseCode != null) && (enterpriseCode.length() > 0))
                {
                }
                else
                {
                    SimpleLogger.log(new StringBuffer("CNGPStreamSession(").append(getName2()).
                                     append(").accept : ").append("invalid enterprise code !").toString(), -9223372028264841216L);
                    return false;
                }
                accountName = auth.getServiceCode();
                routePrefix = auth.getPrefix();
            }
            ( (CngpProtocol)getConnection()).writePacket(bind);
            // Any non-zero status written above makes accept fail after the peer has received the
            // reply.
            if (bind.status != 0)
            {
                SimpleLogger.log(new StringBuffer("CNGPStreamSession(").append(getName2()).
                                 append(").accept : ").append("invalid status(").append(bind.status).append(") !").toString(), -9223372028264841216L);
                return false;
            }
            setAuthenticated(true);
            return true;
        }
        catch (Exception err)
        {
            // Exceptions anywhere in the handshake are logged and turn into a failed accept.
            SimpleLogger.log(new StringBuffer("CNGPStreamSession(").append(getName2()).
                             append(").accept : ").append(err.getMessage()).toString(), -9223372028264841216L);
            SimpleLogger.log(new StringBuffer("CNGPStreamSession(").append(getName2()).
                             append(").accept : ").append("unexpected exit !").toString(), -9223372028264841216L);
            return false;
        }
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
        // A link-test packet carrying this info is queued before the base class is asked; the
        // result is not based on a reply read here.
        PacketInfo info = new PacketInfo();
        info.setMsgId(-1);
        info.setStatus(getSessionId());
        // Text is the readable description of the session type.
        info.setText(ServiceTypes.describe(getType()));
        info.setStatus(0);
        packet.setInfo(info);
        writePacket(packet);
        return super.isLoggedIn();
    }
}
