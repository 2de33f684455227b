/*
 * Converts between the gateway's Message3 objects and an XML-over-HTTP push and subscription
 * protocol whose documents are rooted at a U-MAX element, in both directions. Outbound,
 * createRequestPacket picks a builder by message type to produce an HttpPacket2, and attachRequest
 * parses the peer's reply XML back into the message's result code, text, task id and address
 * statuses. Inbound, toMessage turns a posted HTTP request into a Message3. It routes either on
 * the request's function path, compared with the push function names configured on the
 * authenticated PushService, or on the posted XML for subscription notices. It also stores reply
 * text in m_responseContent, which buildResponse sends once handleRequest succeeds. The peer's
 * password is the StringCipher key for encrypted headers and fields, and for checking a client's
 * EncryptSPKey against its SPCode.
 */
package com.zalrelia.gateway.http.packet;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.StringCipher;
import com.zalrelia.TimeStamp2;
import com.zalrelia.XmlDocument;
import com.zalrelia.XmlTag;
import com.zalrelia.message.Message3;
import com.zalrelia.message.MessageBody;
import com.zalrelia.message.PeerAddress;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.packet.http.HttpPacket;
import com.zalrelia.packet.http.HttpPacket2;
import com.zalrelia.packet.http.HttpRequest;
import com.zalrelia.packet.http.HttpResponse;
import com.zalrelia.packet.http.HttpXmlPostResponse;
import com.zalrelia.security.Account;
import com.zalrelia.security.PushService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Enumeration;

/**
 * findAuthPeer, handleRequest and getName are inherited; findAuthPeer supplies the PushService
 * whose enterprise code and password most methods here depend on.
 */
public class UniwiseGateway extends SoapGateway
{
	/**
	 * Holds the sequence number drawn most recently by the get*Message parsers; its hex form
	 * becomes that message's transaction id.
	 */
	private long m_sequence4;
	/**
	 * Reply body text set by toMessage and by the validation failures in the get*Message parsers,
	 * and read by buildResponse.
	 */
	private String m_responseContent;
	
	/**
	 * Fixes this class's gateway type code to 251726336; the protected constructor lets subclasses
	 * pass their own.
	 */
	public UniwiseGateway(String sName)
	{
		super(251726336, sName);
	}
	protected UniwiseGateway(int nType, String sName)
	{
		super(nType, sName);
	}
	
	/**
	 * Drops the cached reply text after the superclass finalizer has run.
	 */
	public void finalize()
	{
		super.finalize();
		
		m_responseContent = null;
	}
	
	/**
	 * Reads each setting from a backslash-separated path under the given configuration tag. The
	 * three epush entries become the function names that toMessage compares incoming request paths
	 * with. The password becomes the cipher key for every encrypted field. Whatever getValue
	 * returns for a missing path is passed straight to the setter.
	 */
	public Account readPeer(XmlTag a) 
	{
		PushService pushService = new PushService();
		
		pushService.setEnterpriseCode(a.getValue( "\\enterprise_code" ));
		pushService.setPath( a.getValue( "\\path" ));
		pushService.setFunction( a.getValue( "\\function" ));
		
		pushService.setPushSubmit(a.getValue( "\\epush\\submit" ));
		pushService.setPushCancel( a.getValue( "\\epush\\cancel" ));
		pushService.setPushQuery(a.getValue( "\\epush\\query" ));		
		
		pushService.setName(a.getValue( "\\.name" ));
		pushService.setAccount( a.getValue( "\\account" ));
		pushService.setPassword( a.getValue( "\\password" ));
		pushService.setPrefix(a.getValue( "\\prefix"));
		return pushService;
	}

	/**
	 * The two subscription types share one builder, which writes the type itself as the XML
	 * element name. An unknown, null or empty type is logged and gives null, and a null returned
	 * by a builder is passed through unchanged.
	 */
	protected SimplePacket createRequestPacket(Message3 message) 
	{
		String type = message.getType();
		if ( type != null && type.length() > 0 )
		{
			if ( type.equals( "PreSubscriptionNotify" )
					|| type.equals( "SubscriptionCancel" ))
				return getSubscriptionRequest( message );
	    	else if ( type.equals( "IMAPPUSHSubmit" ))
	    		return getPushSubmitRequest( message );
	    	else if ( type.equals( "IMAPPUSHCancel" ))
	    		return getPushCancelRequest( message );
	    	else if ( type.equals( "IMAPPUSHQuery" ))
	    		return getPushQueryRequest( message );
	    	else if ( type.equals( "WAPPushSubmitByProduct" ))
	    		return getWAPPushSubmitByProductRequest( message );
	    	else
	    		SimpleLogger.log( "UniwiseGateway(" + getName() + ").getRequest : " 
	    				+ "message type(" + type + ") not supported !", -9223372019674906624L );
	    	return null;
		}
		SimpleLogger.log( "UniwiseGateway(" + getName() + ").getRequest : " + "message type is null !",
				-9223372019674906624L );
		return null;
	}
	
	protected boolean attachRequest(Message3 message, SimplePacket packet) 
	{
		try
		{
			// A packet that is not an HttpResponse throws ClassCastException here, which the catch
			// below turns into a false result.
			HttpResponse httpPacket = (HttpResponse)packet;
			if ( httpPacket.statusCode != 200 )
			{
				// A non-200 status is copied into the result code before giving up; for example, a
				// 404 reply leaves result code 404.
				message.setResultCode( httpPacket.statusCode );
				SimpleLogger.log( "UniwiseGateway(" + getName() + ").setResponse : "
						+ "error(" + httpPacket.statusCode + ") encounted !", -9223372019674906624L );
				return false;
			}
			
			String contentType = httpPacket.getHeader( "Content-Type" );
			if ( contentType == null || contentType.length() <= 0 )
			{
				SimpleLogger.log( "UniwiseGateway(" + getName() + ").setResponse : " + "null content type !"
						, -9223372019674906624L );
				return false;
			}
			
			contentType = contentType.trim();
			// Compared after trimming, so "text/xml; charset=utf-8" passes while "application/xml"
			// is rejected.
			if ( !contentType.startsWith( "text" ) )
			{
				SimpleLogger.log( "UniwiseGateway(" + getName() + ").setResponse : "
						+ "invalid content type(" + contentType + ") !", 2305843026393563136L );
				return false;
			}

			XmlDocument xml = new XmlDocument();
			if ( !xml.loadXml( httpPacket.getContent() ))
			{
				SimpleLogger.log( "UniwiseGateway(" + getName() + ").setResponse : " + "fail to load XML document !"
						, -9223372019674906624L );
				return false;
			}
			XmlTag tag = xml.getRoot();
			SimpleLogger.log( "UniwiseGateway(" + getName() + ").setResponse : " + tag.toXml()
					, 1152921521786716160L );
			
			// Children are tried in this fixed order and the first one present wins, so a reply
			// carrying both an operation element and ValidError goes to the operation handler.
			// IMAPPUSHQuery replies are read by setUserInfoResponse.
			XmlTag child = tag.getTag( "PreSubscriptionNotify" );
			if ( child != null )
				return setSubscriptionResponse( child, message );
			child = tag.getTag( "SubscriptionCancel" );
			if (child != null )
				return setSubscriptionResponse(child, message);
			child = tag.getTag( "IMAPPUSHSubmit" );
			if ( child != null )
				return setPushSubmitResponse(child, message);
			child = tag.getTag( "IMAPPUSHCancel" );
			if (child != null)
				return setPushCancelResponse(child, message);
			child = tag.getTag( "IMAPPUSHQuery" );
			if ( child != null )
				return setUserInfoResponse(child, message);
			child = tag.getTag( "WAPPushSubmitByProduct" );
			if ( child != null )
				return setWAPPushSubmitByProductResponse(child, message);
			child = tag.getTag( "ValidError" );
			if ( child != null )
				return setValidErrorResponse(child, message);
			SimpleLogger.log( "UniwiseGateway(" + getName() + ").setResponse : " + "invalid response packet !"
					, -9223372019674906624L );
		}
		catch(Exception ex)
		{
			SimpleLogger.log( "UniwiseGateway(" + getName() + ").setResponse : " + ex.getMessage(),
					-9223372019674906624L );
			SimpleLogger.log( "UniwiseGateway(" + getName() + ").setResponse : " + "unexpected exit !",
					-9223372019674906624L );
		}

		return false;
	}
	
	/**
	 * Only versions 1 and 3 get a reply; any other version is logged and returns null. The reply
	 * reuses the request's sequence and info.
	 */
	public SimplePacket buildResponse(SimplePacket packet) 
	{
		HttpPacket httpPacket = (HttpPacket)packet;

		switch( httpPacket.version )
		{
		case 1:
		case 3:
			HttpXmlPostResponse response = new HttpXmlPostResponse( httpPacket.sequence);
			// When handleRequest returns true the status is 200 and the body is m_responseContent
			// if it is non-empty. When it returns false the status is 500 and no body is set here.
			if (handleRequest( httpPacket ))
			{
				((HttpResponse)response).statusCode = 200;
				// Content is cleared first so that a success without reply text goes out with an
				// empty body.
				response.setContent( (byte[])null);
				if ( m_responseContent != null && m_responseContent.length() > 0 )
				{
					response.setContent( m_responseContent.getBytes() );
					SimpleLogger.log( "UniwiseGateway(" + getName() + ").getResponse : " + m_responseContent,
							1124800395214848L );
				}
			}
			else
				((HttpResponse)response).statusCode = 500;
				
			response.setInfo( httpPacket.getInfo() );
			return response;
		default:
			SimpleLogger.log( "UniwiseGateway(" + getName() + ").getResponse : " + "invalid HTTP request !",
					-9223372019674906624L );
		}
		return null;
	}
	
	protected Message3 toMessage(SimplePacket packet) 
	{
		try
		{
			// The peer is looked up before anything else, because its password is the key for
			// decrypting EncryptSPKey and TaskID; without it the request is refused.
			PushService service = (PushService) findAuthPeer();
			if ( service == null )
			{
				SimpleLogger.log( "UniwiseGateway(" + getName() + ").getMessage : " + "fail to get authenticate !",
						-9223372019674906624L );
				return null;
			}
			
			String key = service.getPassword();

			HttpRequest httpPacket = (HttpRequest)packet;
			// Any version other than 3 is rejected here, although buildResponse also answers
			// version 1.
			if ( httpPacket.version != 3 )
			{
				SimpleLogger.log( "UniwiseGateway(" + getName() + ").getMessage : "
						+ "only post action is supported !", -9223372019674906624L );
				return null;
			}

			// A non-empty function path is compared with the configured submit, cancel and query
			// names in that order. For example, if the peer's epush submit entry is "psub" and the
			// request path is "psub", the submit branch runs. A path matching none of them falls
			// through to the invalid-request log and returns null.
			String function = httpPacket.getFunction();
			if ( function != null && function.length() > 0 )
			{
				if ( function.equals( service.getPushSubmit() )) // push submit
				{
					// On failure the parser has already stored a ValidError document in
					// m_responseContent, so the client can still receive an error body.
					Message3 message = getPushSubmitMessage( httpPacket, key );
					if ( message == null )
					{
						SimpleLogger.log( "UniwiseGateway(" + getName() + ").getMessage : "
								+ "fail to get push submit message !", -9223372019674906624L );
						return null;
					}
					// The TaskID in this reply is the encrypted transaction id that
					// getPushSubmitMessage just assigned, and later cancel and query requests send
					// it back.
					m_responseContent = getPushSubmitResponse( message );
					return message;
				}
				else if ( function.equals( service.getPushCancel() )) // push cancel
				{
					Message3 message = getPushCancelMessage( httpPacket, key );
					if ( message == null )
					{
						SimpleLogger.log( "UniwiseGateway(" + getName() + ").getMessage : "
								+ "fail to get push cancel message !", -9223372019674906624L );
						return null;
					}
					m_responseContent = getPushCancelResponse( message );
					return message;
				}
				else if ( function.equals( service.getPushQuery() )) // push query
				{
					// A query needs both the headers and a posted IMAPPUSHQuery element, whose MDN
					// children become the message's addresses.
					XmlTag postedXml = httpPacket.getPostedXml();
					if ( postedXml == null )
					{
						SimpleLogger.log( "UniwiseGateway(" + getName() + ").getMessage : "
								+ "fail to get posted xml !", -9223372019674906624L );
						return null;
					}
					postedXml = postedXml.getTag( "IMAPPUSHQuery" );
					if ( postedXml == null )
					{
						SimpleLogger.log( "UniwiseGateway(" + getName() + ").getMessage : "
								+ "fail to get IMAPPUSHQuery !", -9223372019674906624L );
						return null;
					}					
					Message3 message = getPushQueryMessage( httpPacket, postedXml, key );
					if ( message == null )
					{
						SimpleLogger.log( "UniwiseGateway(" + getName() + ").getMessage : "
								+ "fail to get push query message !", -9223372019674906624L );
						return null;
					}
					m_responseContent = getPushQueryResponse( message );
					return message;
				}
			}
			else
			{	
				// Without a function path the request is treated as a subscription notice,
				// identified by the child element name of the posted XML; PreSubscriptionNotify is
				// checked before SubscriptionCancel.
				XmlTag postedXml = httpPacket.getPostedXml();
				if ( postedXml == null )
				{
					SimpleLogger.log( "UniwiseGateway(" + getName() + ").getMessage : "
							+ "fail to get posted xml !", -9223372019674906624L );
					return null;
				}
				XmlTag child = postedXml.getTag( "PreSubscriptionNotify" );
				if ( child != null )
				{
					Message3 message = getSubscriptionMessage( child );
					if ( message == null )
					{
						SimpleLogger.log( "UniwiseGateway(" + getName() + ").getMessage : "
								+ "fail to get subscription message !", -9223372019674906624L );
						return null;
					}
					// The reply echoes the notice's type, MDN, SP code, product code and
					// transaction id.
					m_responseContent = buildSubscriptionResponse( message );
					return message;
				}
				child = postedXml.getTag( "SubscriptionCancel" );
				if ( child != null )
				{
					Message3 message = getSubscriptionMessage( child );
					if ( message == null )
					{
						SimpleLogger.log( "UniwiseGateway(" + getName() + ").getMessage : "
								+ "fail to get subscription message !", -9223372019674906624L );
						return null;
					}
					m_responseContent = buildSubscriptionResponse( message );
					return message;
				}
			}
			SimpleLogger.log( "UniwiseGateway(" + getName() + ").getMessage : " + "invalid request packet !",
					-9223372019674906624L );
		}
		catch ( Exception ex) 
		{
			// Any exception is printed, logged twice, and ends in a null message.
			ex.printStackTrace();
			SimpleLogger.log( "UniwiseGateway(" + getName() + ").getMessage : " + ex.getMessage(),
					-9223372019674906624L );
			SimpleLogger.log( "UniwiseGateway(" + getName() + ").getMessage : " + "unexpected exit !",
					-9223372019674906624L );
		}
		return null;
	}
	
	/**
	 * The peer's enterprise code is preferred whenever it is non-null, even if it is empty, which
	 * yields an empty SPCode element pair. Otherwise the message's SP code is used if it is
	 * non-empty, and otherwise a self-closing SPCode element. For example, a peer code of "E1"
	 * wins over a message code of "S9".
	 */
	protected String buildSpCode( Message3 message )
	{
		PushService gateway2 = (PushService)findAuthPeer();
		if ( gateway2 !=  null && gateway2.getEnterpriseCode() != null )
			return "<SPCode>" + gateway2.getEnterpriseCode() + "</SPCode>";
		String spCode  = message.getSpCode();
		if ( spCode != null && spCode.length() > 0 )
		{
			spCode = message.getSpCode();
			return "<SPCode>" + spCode + "</SPCode>";
		}
		return "<SPCode/>";
	}
	
	/**
	 * Only the first address is written; with no addresses, or an empty first one, the element is
	 * self-closing.
	 */
	protected String buildMdn( Message3 message )
	{
		if ( message.getAddressCount() > 0 )
		{
			String mdn = message.getAddress( 0 );
			if ( mdn != null && mdn.length() > 0 )
				return "<MDN>" + mdn + "</MDN>";
		}
		return "<MDN/>";
	}

	/**
	 * Marks the message unhandled, then builds the notice XML with the message type as element
	 * name and the current TimeStamp2 time as EffectiveDate. No headers are set, and the result is
	 * never null.
	 */
	protected HttpPacket2 getSubscriptionRequest(Message3 message)
	{
		HttpPacket2 httpPacket2 = new HttpPacket2( 0 );
		message.setHandled( false );

		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
		xml += "<U-MAX>";
		xml += "<" + message.getType() + ">";
		xml += buildMdn( message );
		xml += buildSpCode( message );

		String productCode = message.getProductCode();
		if ( productCode != null && productCode.length() > 0 )
			xml += "<ProductCode>" + productCode + "</ProductCode>";

		xml += "<TransactionID>" + message.getTransactionId() + "</TransactionID>";
		xml += "<EffectiveDate>" + TimeStamp2.currentTime() + "</EffectiveDate>";
		xml += "</" + message.getType() + ">";
		xml += "</U-MAX>";

		httpPacket2.setContent(xml.getBytes());
		return httpPacket2;
	}
	
	/**
	 * Puts each field in an HTTP header, every one except SPCode encrypted with the peer password.
	 * The body is the serialized MessageBody, hence the octet content type. Returns null if the
	 * peer is missing or if serialization throws.
	 */
	protected HttpPacket2 getPushSubmitRequest( Message3 message )
	{
		HttpPacket2 httpPacket = new HttpPacket2( 0 );
		httpPacket.setHeader( "Content-Type",
				"application/octet" );
		message.setHandled( false );
		
		PushService pushService = (PushService)findAuthPeer();
		if ( pushService == null )
		{
			SimpleLogger.log( "UniwiseGateway(" + getName() + ").getPushSubmitRequest : "
					+ "fail to get authenticate !", -9223372019674906624L );
			return null;
		}
		httpPacket.setFunction( pushService.getPushSubmit() );
		
		String enterpriseCode = pushService.getEnterpriseCode();
		if ( enterpriseCode != null && enterpriseCode.length() > 0 )
			httpPacket.setHeader( "SPCode", enterpriseCode );
		
		String password = pushService.getPassword();
		if ( password != null && password.length() > 0 )
			httpPacket.setHeader( "EncryptSPKey", StringCipher.encrypt( password, enterpriseCode ) );
		
		String product = message.getProductCode();
		if ( product != null && product.length() > 0 )
			httpPacket.setHeader( "FeeCode", StringCipher.encrypt( password, product ));

		
		String conditionType = message.getConditionType();
		if ( conditionType != null && conditionType.length() > 0 )
			httpPacket.setHeader( "ConditionType", StringCipher.encrypt( password, conditionType ));
		
		String conditionCode = message.getProductCode();
		if ( conditionCode != null && conditionCode.length() > 0 )
			httpPacket.setHeader( "ConditionCode", StringCipher.encrypt( password, conditionCode ));
		
		// SendType is fixed at "2" for this request, while the WAP builder sends "1".
		httpPacket.setHeader( "SendType", StringCipher.encrypt( password, "2" ) );
		
		String startTime = message.getStartTime();
		if ( startTime != null && startTime.length() > 0 )
			httpPacket.setHeader( "StartTime", StringCipher.encrypt( password, startTime ));
		
		String endTime = message.getEndTime();
		if ( endTime != null && endTime.length() > 0 )
			httpPacket.setHeader( "EndTime", StringCipher.encrypt( password, endTime ));
		
		String paymentMobile = message.getPayPhone();
		if ( paymentMobile != null && paymentMobile.length() > 0 )
			httpPacket.setHeader( "ThirdPartyPayPhone",	StringCipher.encrypt( password, paymentMobile ));
		try
		{
			MessageBody body = message.getBody();
			// The body is written to an in-memory buffer so that its bytes can be set as the
			// packet content in one step.
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			body.writeTo( stream );
			stream.close();
			httpPacket.setContent( stream.toByteArray());
			
			return httpPacket;
		}
		catch ( Exception ex )
		{
			SimpleLogger.log( "UniwiseGateway(" + getName() + ").getPushSubmitRequest : " + ex.getMessage(),
					-9223372019674906624L );
			SimpleLogger.log( "UniwiseGateway(" + getName() + ").getPushSubmitRequest : " + "unexpected exit !",
					-9223372019674906624L );
		}
		return null;
	}

	/**
	 * Sends no body; everything travels in headers. A non-empty enterprise code is required,
	 * otherwise the builder logs and returns null. TaskID is the message's transaction id,
	 * encrypted with the password.
	 */
	protected HttpPacket2 getPushCancelRequest(Message3 message)
	{
		message.setHandled( false );
		
		PushService pushService = (PushService)findAuthPeer();
		if ( pushService == null )
		{
			SimpleLogger.log( "UniwiseGateway(" + getName() + ").getPushCancelRequest : "
					+ "fail to get authenticate !", -9223372019674906624L );
			return null;
		}
		
		HttpPacket2 httpPacket = new HttpPacket2( 0 );
		httpPacket.setFunction( pushService.getPushCancel() );
		
		String enterpriseCode = pushService.getEnterpriseCode();
		if ( enterpriseCode != null && enterpriseCode.length() > 0 )
		{
			httpPacket.setHeader( "SPCode", enterpriseCode );
			String password = pushService.getPassword();
			if ( password != null && password.length() >= 0 )
			{
				httpPacket.setHeader( "EncryptSPKey", 
						StringCipher.encrypt( password, enterpriseCode ) );
				
				String transactionId = message.getTransactionId();
				if ( transactionId != null && transactionId.length() > 0 )
					httpPacket.setHeader( "TaskID", 
							StringCipher.encrypt( password, transactionId ));
				
				return httpPacket;
			}
			SimpleLogger.log( "UniwiseGateway(" + getName() + ").getPushCancelRequest : "
					+ "fail to get password !", -9223372019674906624L );
			return null;
		}
		SimpleLogger.log( "UniwiseGateway(" + getName() + ").getPushCancelRequest : "
				+ "fail to get SPCode !", -9223372019674906624L );
		return null;
	}
	
	/**
	 * Sends SPCode, EncryptSPKey and TaskID headers as the cancel builder does, plus an XML body
	 * listing each non-empty address as an MDN element. For example, addresses "0911" and "" yield
	 * a single MDN element.
	 */
	protected HttpPacket2 getPushQueryRequest( Message3 message )
	{
		message.setHandled( false );
		
		PushService pushService = (PushService)findAuthPeer();
		if ( pushService == null )
		{
			SimpleLogger.log( "UniwiseGateway(" + getName() + ").getPushQueryRequest : "
					+ "fail to get authenticate !", -9223372019674906624L );
			return null;
		}
		
		HttpPacket2 httpPacket = new HttpPacket2( 0 );
		httpPacket.setFunction( pushService.getPushQuery() );
		
		String enterpriseCode = pushService.getEnterpriseCode();
		if ( enterpriseCode != null && enterpriseCode.length() > 0 )
			httpPacket.setHeader( "SPCode", enterpriseCode );
		
		String password = pushService.getPassword();
		if ( password != null && password.length() > 0 )
			httpPacket.setHeader( "EncryptSPKey", StringCipher.encrypt( password, enterpriseCode ) );
		
		String transactionId = message.getTransactionId();
		if ( transactionId != null && transactionId.length() > 0 )
			httpPacket.setHeader( "TaskID", StringCipher.encrypt( password, transactionId ));
		
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
		xml += "<U-MAX>";
		xml += "<IMAPPUSHQuery>";
		for ( int i = 0; i < message.getAddressCount(); i++ )
		{
			String mdn = message.getAddress( i );
			if ( mdn != null && mdn.length() > 0 )
				xml += "<MDN>" + mdn + "</MDN>";
		}
		xml += "</IMAPPUSHQuery>";
		xml += "</U-MAX>";
		
		httpPacket.setContent( xml.getBytes() );
	
		return httpPacket;
	}
	
	/**
	 * Unlike the other push builders, this one places every field in the XML body, each except
	 * SPCode encrypted with the password. The product code is written twice, as FeeCode and as
	 * ProductCode, and each non-empty address becomes an encrypted ResourceURL.
	 */
	protected HttpPacket2 getWAPPushSubmitByProductRequest(Message3 message)
	{
		message.setHandled( false );
		
		PushService pushService = (PushService)findAuthPeer();
		if ( pushService == null )
		{
			SimpleLogger.log( "UniwiseGateway(" + getName() + ").getWAPPushSubmitByProductRequest : "
					+ "fail to get authenticate !", -9223372019674906624L );
			return null;
		}
		
		HttpPacket2 httpPacket = new HttpPacket2( 0 );
		
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
		xml += "<U-MAX>";
		xml += "<WAPPushSubmitByProduct>";
		String enterpriseCode = pushService.getEnterpriseCode();
		if ( enterpriseCode != null && enterpriseCode.length() > 0 )
			xml += "<SPCode>" + enterpriseCode + "</SPCode>";
		
		String password = pushService.getPassword();
		if ( password != null && password.length() > 0 )
			xml += "<EncryptSPKey>" + 
					StringCipher.encrypt( password, enterpriseCode ) + "</EncryptSPKey>";
		
		String product = message.getProductCode();
		if ( product != null && product.length() > 0 )
			xml += "<FeeCode>" + StringCipher.encrypt( password, product ) + "</FeeCode>";
		
		product = message.getProductCode();
		if ( product != null && product.length() > 0 )
			xml += "<ProductCode>" + StringCipher.encrypt( password, product ) + "</ProductCode>";
		
		xml += "<SendType>" + StringCipher.encrypt( password, "1" ) + "</SendType>";
		
		String url = message.getPushUrl();
		if ( url != null && url.length() > 0 )
			xml += "<PushURL>" + StringCipher.encrypt( password, url ) + "</PushURL>";
		
		for (int i = 0; i < message.getAddressCount(); i++)
		{
			String resource = message.getAddress( i );
			if ( resource != null && resource.length() > 0 )
				xml += "<ResourceURL>" + 
						StringCipher.encrypt( password, resource ) + "</ResourceURL>";
		}
		
		String notification = message.getDisplayInfo();
		if ( notification != null && notification.length() > 0 )
			xml += "<DisplayInfo>" + 
					StringCipher.encrypt( password, notification ) + "</DisplayInfo>";
		xml += "</WAPPushSubmitByProduct>";
		xml += "</U-MAX>";
		
		httpPacket.setContent( xml.getBytes() );
	
		return httpPacket;
	}
	
	/**
	 * Succeeds only when the reply's TransactionID equals the message's own, and then sets result
	 * code 0. A mismatch or a missing id returns false and leaves the result code unchanged.
	 */
	protected boolean setSubscriptionResponse( XmlTag xml, Message3 message )
	{
		String transactionId = xml.getValue( "\\TransactionID" );
		if ( transactionId != null && transactionId.length() > 0 )
		{
			if ( !transactionId.equals( message.getTransactionId()))
			{
				SimpleLogger.log( "ProvisionGateway(" + getName() + ").setSubscriptionResponse : "
						+ "invalid transaction id(" + transactionId + ") !", -9223372019674906624L );
				return false;
			}
			message.setResultCode( 0 );
			return true;
		}
		SimpleLogger.log( "ProvisionGateway(" + getName() + ").setSubscriptionResponse : "
				+ "fail to get transaction id !", -9223372019674906624L );
		return false;
	}
	
	/**
	 * A missing Code element gives -1, whose text comes from ErrorMessages. The method returns
	 * true whatever the code is; it returns false only when a TaskID is present but the peer
	 * cannot be found to decrypt it.
	 */
	protected boolean setPushSubmitResponse( XmlTag xml, Message3 message )
	{
		int code = xml.getInteger( "\\Code", -1 );
		message.setResultCode( code );
		message.setResultText( ErrorMessages.getErrorText( code ));
		
		String taskId = xml.getValue( "\\TaskID" );
		if ( taskId != null && taskId.length() > 0 )
		{
			PushService pushService = (PushService)findAuthPeer();
			if ( pushService == null )
			{
				SimpleLogger.log( "UniwiseGateway(" + getName() + ").setPushSubmitResponse : "
						+ "fail to get authenticate !", -9223372019674906624L );
				return false;
			}
			// Decryption reverses the encryption that getPushSubmitResponse applies on the serving
			// side, so the stored task id is plain text.
			taskId = StringCipher.decrypt( pushService.getPassword(), taskId );
			message.setTaskId( taskId );
		}
		return true;
	}
	
	/**
	 * Copies the reply code and its ErrorMessages text, with -1 for a missing Code, and returns
	 * true in all cases.
	 */
	protected boolean setPushCancelResponse( XmlTag xml, Message3 message )
	{
		int code = xml.getInteger( "\\Code", -1 );
		message.setResultCode( code );
		message.setResultText(ErrorMessages.getErrorText(code));
		return true;
	}
	
	/**
	 * Each child of UserInfo names a status by its tag and an MDN by its text; for example, a
	 * child named X with text 0911 sets status "X" on the message's address 0911. Children whose
	 * MDN is empty or not in the message are skipped. The method returns true whether or not
	 * UserInfo is present.
	 */
	protected boolean setUserInfoResponse( XmlTag xml, Message3 message )
	{
		int code = xml.getInteger( "\\Code", -1 );
		message.setResultCode( code );
		message.setResultText(ErrorMessages.getErrorText(code));
		
		XmlTag infoContainer = xml.getTag( "UserInfo" );
		if ( infoContainer != null && infoContainer.childCount() > 0 )
		{
			Enumeration<XmlTag> enumeration = infoContainer.enumerateChildren();
			while( enumeration.hasMoreElements() )
			{
				XmlTag child = (XmlTag) enumeration.nextElement();
				String mdn = child.getText();
				if ( mdn != null && mdn.length() > 0 )
				{
					PeerAddress subscriber = message.findAddress( mdn );
					if ( subscriber != null ) 
						subscriber.setStatus( child.getName() );
				}
			}
			return true;
		}
		return true;
	}
	
	/**
	 * Handled the same way as a push submit reply: the code and text are copied, and a TaskID, if
	 * present, is decrypted with the peer password into the task id.
	 */
	protected boolean setWAPPushSubmitByProductResponse( XmlTag xml, Message3 message )
	{
		int code = xml.getInteger( "\\Code", -1 );
		message.setResultCode( code );
		message.setResultText(ErrorMessages.getErrorText(code));
		
		String taskId = xml.getValue( "\\TaskID" );
		if ( taskId != null && taskId.length() > 0 )
		{
			PushService pushService = (PushService)findAuthPeer();
			if ( pushService == null )
			{
				SimpleLogger.log( "UniwiseGateway(" + getName() + ").setWAPPushSubmitByProductResponse : "
						+ "fail to get authenticate !", -9223372019674906624L );
				return false;
			}
			taskId = StringCipher.decrypt( pushService.getPassword(), taskId );
			message.setTaskId( taskId );
		}
		return true;
	}
	
	/**
	 * The result text is taken verbatim from ValidErrorInfo rather than looked up in
	 * ErrorMessages; a missing code gives -1.
	 */
	protected boolean setValidErrorResponse(XmlTag xml, Message3 message)
	{
		message.setResultCode( xml.getInteger( "\\ValidErrorCode", -1 ));
		message.setResultText( xml.getValue("\\ValidErrorInfo"));
		return true;
	}
	
	/**
	 * Assigns a fresh hex transaction id before any check, so a rejected request still consumes a
	 * sequence number. Checks run in this order: SPCode, EncryptSPKey, then the body parse. Each
	 * failure stores its own ValidError document in m_responseContent and returns null.
	 */
	protected Message3 getPushSubmitMessage( HttpRequest httpRequest, String authPassword )
	{	
		Message3 message = new Message3();
		message.setTransactionId( HexUtil.toHex( 
				(m_sequence4 = L1Gateway.nextSequence()) ));
		
		String value = httpRequest.getHeader( "SPCode" );
		if ( value != null && value.length() > 0 )
			message.setSpCode( value.trim() );
		else
		{
			m_responseContent = getValidError( 17301508 );
			SimpleLogger.log( "UniwiseGateway(" + getName() + ").getPushSubmitMessage : " + "SPCode is null !",
					2305843026393563136L );
			return null;
		}
		
		value = httpRequest.getHeader( "EncryptSPKey" );
		// The key check passes only if the header decrypts with the peer password to the trimmed
		// SPCode. For example, SPCode "SP01" requires EncryptSPKey to be encrypt(password,
		// "SP01").
		if ( value == null || value.length() <= 0
				|| !message.getSpCode().equals( StringCipher.decrypt( authPassword, value.trim() ) ) )
		{
			m_responseContent = getValidError( 17629188 );
			SimpleLogger.log( "UniwiseGateway(" + getName() + ").getPushSubmitMessage : " + "EncryptSPKey is null !",
					2305843026393563136L );
			return null;
		}
		
		try
		{
			// The raw request content is parsed into the message body; a parse exception yields a
			// ValidError reply and null.
			ByteArrayInputStream stream = new ByteArrayInputStream( httpRequest.getContent());
			message.getBody().parse( stream );
			stream.close();
			message.setResultCode( 0 );
			return message;
		}
		catch( Exception ex )
		{
			m_responseContent = getValidError( 18481156 );
			SimpleLogger.log( "UniwiseGateway(" + getName() + ").getPushSubmitMessage : " + ex.getMessage(),
					-9223372019674906624L );
			SimpleLogger.log( "UniwiseGateway(" + getName() + ").getPushSubmitMessage : " + "unexpected exit !",
					-9223372019674906624L );
		}
		
		return null;
	}
	
	/**
	 * Applies the same SPCode and EncryptSPKey checks as the submit parser, then requires a TaskID
	 * header. That header is decrypted into the task id, which getPushCancelResponse encrypts
	 * again in its reply. The EncryptSPKey error code is shared with the other parsers, while the
	 * SPCode and TaskID codes differ per operation.
	 */
	protected Message3 getPushCancelMessage( HttpRequest httpRequest, String password )
	{	
		Message3 message = new Message3();
		message.setTransactionId( HexUtil.toHex( (m_sequence4 = L1Gateway.nextSequence()) ));
		
		String value = httpRequest.getHeader( "SPCode" );
		if ( value != null && value.length() > 0 )
			message.setSpCode( value.trim() );
		else
		{
			m_responseContent = getValidError( 17498116 );
			SimpleLogger.log( "UniwiseGateway(" + getName() + ").getPushCancelMessage : " + "SPCode is null !",
					2305843026393563136L );
			return null;
		}
		
		value = httpRequest.getHeader( "EncryptSPKey" );
		if ( value == null || value.length() <= 0
				|| !message.getSpCode().equals( StringCipher.decrypt( password, value.trim() ) ) )
		{
			m_responseContent = getValidError( 17629188 );
			SimpleLogger.log( "UniwiseGateway(" + getName() + ").getPushCancelMessage : " + "EncryptSPKey is null !",
					-9223372019674906624L );
			return null;
		}
		
		value = httpRequest.getHeader( "TaskID" );
		if ( value == null || value.length() <= 0 )
		{
			m_responseContent = getValidError( 17563652 );
			SimpleLogger.log( "UniwiseGateway(" + getName() + ").getPushCancelMessage : " + "TaskID is null !",
					-9223372019674906624L );
			return null;
		}
		
		value = StringCipher.decrypt( password, value.trim() );
		message.setTaskId( value );
		message.setResultCode( 0 );
		return message;
	}
	
	/**
	 * Applies the same header checks as the cancel parser, each with its own error codes. It then
	 * adds the trimmed text of each MDN child of the IMAPPUSHQuery tag as an address, skipping
	 * empty ones.
	 */
	protected Message3 getPushQueryMessage( HttpRequest httpRequest, XmlTag xml, String password )
	{
		Message3 message = new Message3();
		message.setTransactionId( HexUtil.toHex( (m_sequence4 = L1Gateway.nextSequence()) ));
		
		String value = httpRequest.getHeader( "SPCode" );
		if ( value != null && value.length() > 0 )
			message.setSpCode( value.trim() );
		else
		{
			m_responseContent = getValidError( 17367044 );
			SimpleLogger.log( "UniwiseGateway(" + getName() + ").getPushQueryMessage : " + "SPCode is null !",
					2305843026393563136L );
			return null;
		}
		
		value = httpRequest.getHeader( "EncryptSPKey" );
		if ( value == null || value.length() <= 0
				|| !message.getSpCode().equals( StringCipher.decrypt( password, value.trim() ) ) )
		{
			m_responseContent = getValidError( 17629188 );
			SimpleLogger.log( "UniwiseGateway(" + getName() + ").getPushQueryMessage : " + "EncryptSPKey is null !",
					-9223372019674906624L );
			return null;
		}
		
		value = httpRequest.getHeader( "TaskID" );
		if ( value == null || value.length() <= 0 )
		{
			m_responseContent = getValidError( 17432580 );
			SimpleLogger.log( "UniwiseGateway(" + getName() + ").getPushQueryMessage : " + "TaskID is null !",
					-9223372019674906624L );
			return null;
		}
		
		value = StringCipher.decrypt( password, value.trim() );
		message.setTaskId( value );
		{
			Enumeration<XmlTag> enumeration = xml.enumerateChildrenNamed( "MDN" );
			while ( enumeration.hasMoreElements() )
			{
				value = enumeration.nextElement().getText();
				if ( value != null && value.length() > 0 )
					message.addAddress( value.trim() );
			}
		}
		message.setResultCode( 0 );
		return message;
	}
	
	/**
	 * Takes the type from the tag name, so it is either PreSubscriptionNotify or
	 * SubscriptionCancel, as chosen by toMessage. TransactionID is required. MDN, SPCode and
	 * ProductCode are copied as getValue returns them, even when absent.
	 */
	protected Message3 getSubscriptionMessage( XmlTag xml )
	{
		Message3 message = new Message3();
		message.setType( xml.getName() );
		
		String value = xml.getValue( "\\TransactionID" );
		if ( value != null && value.length() > 0 )
			message.setTransactionId( value );
		else
		{
			SimpleLogger.log( "UniwiseGateway(" + getName() + ").getSubscriptionResponse : "
					+ "fail to get transaction id !", -9223372019674906624L );
			return null;
		}

		message.setMdn( xml.getValue( "\\MDN" ));
		message.setSpCode( xml.getValue( "\\SPCode" ));
		message.setProductCode( xml.getValue( "\\ProductCode" ));
		
		value = xml.getValue( "\\EffectiveDate" );
		if ( value != null && value.length() > 0 )
		{
			TimeStamp2 timeStamp = new TimeStamp2();
			// The EffectiveDate text is parsed by TimeStamp2 and stored as epoch milliseconds.
			timeStamp.parse( value );
			message.setEffectiveDate( timeStamp.getTimeInMillis() );
			// Removing the child changes the caller's posted XML tag, not a copy.
			xml.removeNamedChild( "EffectiveDate" );
		}
		message.setResultCode( 0 );
		return message;
	}
	
	/**
	 * Mirrors getSubscriptionRequest without an EffectiveDate. Because SPCode goes through
	 * buildSpCode, a configured peer enterprise code replaces the SP code sent in the notice.
	 */
	protected String buildSubscriptionResponse( Message3 message )
	{
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
		xml += "<U-MAX>";		
		xml += "<" + message.getType() + ">";
		xml += buildMdn( message );
		xml += buildSpCode( message );

		String productCode = message.getProductCode();
		if ( productCode != null && productCode.length() > 0 )
			xml += "<ProductCode>" + productCode + "</ProductCode>";

		xml += "<TransactionID>" + message.getTransactionId() + "</TransactionID>";
		xml += "</" + message.getType() + ">";
		xml += "</U-MAX>";
		return xml;
	}
	
	/**
	 * The Code is fixed at 0 and the TaskID is the message's transaction id encrypted with the
	 * password. Returns null if the peer is missing, and buildResponse then sends no body.
	 */
	protected String getPushSubmitResponse( Message3 message )
	{
		PushService pushService = (PushService)findAuthPeer();
		if ( pushService == null )
		{
			SimpleLogger.log( "UniwiseGateway(" + getName() + ").getPushSubmitResponse : "
					+ "fail to get authenticate !", -9223372019674906624L );
			return null;
		}
		String password = pushService.getPassword();
		
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
		xml += "<U-MAX>";
		xml += "<IMAPPUSHSubmit>";
		xml += "<Code>0</Code>";
		xml += "<TaskID>" + StringCipher.encrypt( password, message.getTransactionId()) + "</TaskID>";
		xml += "</IMAPPUSHSubmit>";
		xml += "</U-MAX>";

		return xml;
	}
	
	/**
	 * Echoes the task id decrypted by getPushCancelMessage, encrypted again with the password, and
	 * omits TaskID when it is empty.
	 */
	protected String getPushCancelResponse( Message3 message )
	{		
		PushService pushService = (PushService)findAuthPeer();
		if ( pushService == null )
		{
			SimpleLogger.log( "UniwiseGateway(" + getName() + ").getPushCancelResponse : "
					+ "fail to get authenticate !", -9223372019674906624L );
			return null;
		}
		String password = pushService.getPassword();
		
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
		xml += "<U-MAX>";
		xml += "<IMAPPUSHCancel>";
		xml += "<Code>0</Code>";

		String taskId = message.getTaskId();
		if ( taskId != null && taskId.length() > 0 )
			xml += "<TaskID>" + StringCipher.encrypt( password, taskId ) + "</TaskID>";

		xml += "</IMAPPUSHCancel>";
		xml += "</U-MAX>";
		
		return xml;
	}
	
	/**
	 * SucNumber is the address count, and UserInfo lists every address; for example, two MDNs in
	 * the query give SucNumber 2 and two MDN elements. The taskId variable is reused below to hold
	 * each address.
	 */
	protected String getPushQueryResponse( Message3 message )
	{
		PushService pushService = (PushService)findAuthPeer();
		if ( pushService == null )
		{
			SimpleLogger.log( "UniwiseGateway(" + getName() + ").getPushQueryResponse : "
					+ "fail to get authenticate !", -9223372019674906624L );
			return null;
		}
		String password = pushService.getPassword();
		
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
		xml += "<U-MAX>";
		xml += "<IMAPPUSHQuery>";
		xml += "<Code>0</Code>";
		String taskId = message.getTaskId();
		if ( taskId != null && taskId.length() > 0 )
			xml += "<TaskID>" + StringCipher.encrypt( password, taskId ) + "</TaskID>";
		if ( message.getAddressCount() > 0 )
		{
			xml += "<TaskInfo>";
			xml += "<SucNumber>" + message.getAddressCount() + "</SucNumber>";
			xml += "</TaskInfo>";
			xml += "<UserInfo>";
			for ( int i = 0; i < message.getAddressCount(); i++ )
			{
				taskId = message.getAddress( i );
				xml += "<MDN>" + taskId + "</MDN>";
			}
			xml += "</UserInfo>";
		}
		xml += "</IMAPPUSHQuery>";
		xml += "</U-MAX>";
		return xml;
	}
	
	/**
	 * Produces the same ValidError shape that setValidErrorResponse reads, with the text looked up
	 * in ErrorMessages for the given code.
	 */
	public String getValidError(int errorCode) 
	{
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
		xml += "<U-MAX>";
		xml += "<ValidError>";
		xml += "<ValidErrorCode>" + errorCode + "</ValidErrorCode>";
		xml += "<ValidErrorInfo>" + ErrorMessages.getErrorText( errorCode ) + "</ValidErrorInfo>";
		xml += "</ValidError>";
		xml += "</U-MAX>";
		return xml;
	}
}
