/*
 * Splits a name-and-address string into user, account, server and address parts, and rebuilds the
 * header form from them. It also carries the three extra fields through binary streams after the
 * PeerAddress fields. assignAddress scans outward from the first '@' to find the address, then
 * decodes the text before it as the user, either from a quoted string or from MIME encoded words.
 * readAddress and writeAddress must keep the same field order.
 */
package com.zalrelia.message.mime;

import com.zalrelia.Address;
import com.zalrelia.ReservedChars;
import com.zalrelia.StreamUtil;
import com.zalrelia.StringUtil;
import com.zalrelia.message.PeerAddress;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

public class MimeAddress
	extends PeerAddress
{
	/**
	 * The user is stored decoded. The account is the part before '@' and the server the part after
	 * it.
	 */
	private String m_strUser;
	private String m_strAccount;
	private String m_strServer;
public MimeAddress()
{
}
public MimeAddress(String strAddress)
{
	super(strAddress);
	}
//---------------------------------------------
// user
//---------------------------------------------
public String getUser(){ return m_strUser; }
public void setUser(String strUser){ m_strUser = strUser; }
//---------------------------------------------
// account
//---------------------------------------------
public String getAccount(){ return m_strAccount; }
public void setAccount(String strAccount){ m_strAccount = strAccount; }
//---------------------------------------------
// server
//---------------------------------------------
public String getServer(){ return m_strServer; }
public void setServer(String strServer){ m_strServer = strServer; }
//=================================================================
// over load from PeerAddress
//=================================================================
public void assignAddress(String strText)
{
	// the MIMEAddress format :
	//
	//	account@server
	//	user<account@server>
	//
	int nAddress = strText.indexOf('@');
	if (nAddress >= 0)
	{
		//--------------------------------------------
		// found '@'
		//--------------------------------------------
		// 1.find the start of the account, if it exists
		//--------------------------------------------
		int nAccountStart = nAddress;
		// Walks left while the previous character is not reserved, so nAccountStart ends on the
		// first account character, or at 0.
		while(nAccountStart > 0)
		{
			char a = strText.charAt(nAccountStart - 1);
			if ((ReservedChars.isReserved(a)))
				break;
			nAccountStart --;
		}
		//--------------------------------------------
		// 2.set the account
		//--------------------------------------------
		if (nAccountStart < nAddress)
			setAccount(strText.substring(nAccountStart, nAddress));
		//--------------------------------------------
		// 3.find the end of the server
		//--------------------------------------------
		int nAddressEnd = nAddress;
		// Walks right the same way, so nAddressEnd ends on the last server character, inclusive;
		// hence the +1 in the substrings below. An empty account or server leaves the earlier
		// field value in place.
		while (nAddressEnd + 1 < strText.length())
		{
			char a = strText.charAt(nAddressEnd + 1);
			if ((ReservedChars.isReserved(a)))
				break;
			nAddressEnd ++;
		}
		//--------------------------------------------
		// 4.set the server
		//--------------------------------------------
		if (nAddressEnd > nAddress)
			setServer(strText.substring(nAddress + 1, nAddressEnd + 1));
		//--------------------------------------------
		// 5.set the address
		//--------------------------------------------
		if (nAccountStart < nAddressEnd)
			setAddress(strText.substring(nAccountStart, nAddressEnd + 1));
		//--------------------------------------------
		// skip the address
		//--------------------------------------------
		strText = strText.substring(0, Math.max(nAccountStart - 1, 0));
	}
	//--------------------------------------------
	// parse the address text
	//--------------------------------------------
	String strAddress = StringUtil.substringBetween(strText, "\"", "\"");
	// strText now holds only what came before the address, minus the reserved character just
	// before the account, so an account starting at 0 or 1 leaves it empty. A non-empty quoted
	// string is decoded as the user.
	if ((strAddress != null) && (strAddress.length() > 0))
	{
		try
		{
			MimeWordCodec codec = new MimeWordCodec();
			codec.decode(strAddress);
			setUser(codec.getDecoded());
		}
		catch (MimeException me)
		{
			// A decode failure is only printed, and the user keeps its earlier value.
			System.out.println("MIMEAddress.setFullAddress : " + me.getMessage());
		}
	}
	else
	{
		// the encoded words : from the first "=?" to the last "?=" (a Q word may begin with "?=")
		int nWord = strText.indexOf("=?");
		// The last "?=" must start at least two characters after the first "=?", so the markers
		// cannot overlap; in "=?=" the "?=" starts at 1 and is rejected. The span is cut without
		// its markers and wrapped again, so text outside them is dropped.
		strAddress = ((nWord >= 0) && (strText.lastIndexOf("?=") > nWord + 1)) ? strText.substring(nWord + 2, strText.lastIndexOf("?=")) : null;
		if ((strAddress != null) && (strAddress.length() > 0))
			strAddress = "=?" + strAddress + "?=";
		//------------------------------------------------
		if ((strAddress != null) && (strAddress.length() > 0))
		{
			try
			{
				MimeWordCodec codec = new MimeWordCodec();
				codec.decode(strAddress);
				setUser(codec.getDecoded());
			}
			catch (MimeException me)
			{
				System.out.println("MIMEAddress.setFullAddress : " + me.getMessage());
			}
		}
		else
			setUser(strText.trim());
	}
	}
public String getAddressText()
{
	String strAddress = super.getAddressText();
	if ((strAddress != null) && (strAddress.length() > 0))
	{
		if ((m_strUser != null) && (m_strUser.length() > 0))
		{
			StringBuffer buffer = new StringBuffer();
			// an encoded word may not stand in a quoted string (RFC 2047)
			String strUser = MimeWordCodec.encode(m_strUser);
			buffer.append(strUser.equals(m_strUser) ? "\"" + strUser + "\" <" : strUser + " <");
			buffer.append(strAddress);
			buffer.append(">");
			return buffer.toString();
		}
		else
			return strAddress;
	}
	else if ((m_strUser != null) && (m_strUser.length() > 0))
		return MimeWordCodec.encode(m_strUser);
	else
		return strAddress;
	}
//=================================================================
// over load from PeerAddress
//=================================================================
public void readAddress(DataInputStream istream) throws IOException
{
	// Reads in writeAddress's order, after the parent's fields. A null value leaves the field
	// unchanged, and a non-string value aborts with IOException.
	super.readAddress(istream);
	Object oValue = StreamUtil.readTypedValue(istream);
	if (oValue != null)
	{
		if (oValue instanceof String)
			m_strUser = (String)oValue;
		else
			throw new IOException("invalid type of user");
		}
	oValue = StreamUtil.readTypedValue(istream);
	if (oValue != null)
	{
		if (oValue instanceof String)
			m_strAccount = (String)oValue;
		else
			throw new IOException("invalid type of account");
		}
	oValue = StreamUtil.readTypedValue(istream);
	if (oValue != null)
	{
		if (oValue instanceof String)
			m_strServer = (String)oValue;
		else
			throw new IOException("invalid type of server");
		}
	}
public void writeAddress(DataOutputStream ostream) throws IOException
{
	super.writeAddress(ostream);
	StreamUtil.writeTypedValue(ostream, (Object)m_strUser);
	StreamUtil.writeTypedValue(ostream, (Object)m_strAccount);
	StreamUtil.writeTypedValue(ostream, (Object)m_strServer);
	}
//================================================================
// dump
//================================================================
public void dump(PrintWriter pw)
{
	pw.println("MIMEAddress.dump : dump address !");
	dumpAddress(pw, this);
	}
/**
 * Prints only non-empty fields, then the parent's address fields.
 */
public static void dumpAddress(PrintWriter pw, MimeAddress mimeAddress)
{
	//------------------------------------------------------
	// user
	//------------------------------------------------------
	String strValue = mimeAddress.getUser();
	if ((strValue != null) && (strValue.length() > 0))
		pw.println("\tuser = \"" + mimeAddress.getUser() + "\"");
	//------------------------------------------------------
	// account
	//------------------------------------------------------
	strValue = mimeAddress.getAccount();
	if ((strValue != null) && (strValue.length() > 0))
		pw.println("\taccount = \"" + mimeAddress.getAccount() + "\"");
	//------------------------------------------------------
	// server
	//------------------------------------------------------
	strValue = mimeAddress.getServer();
	if ((strValue != null) && (strValue.length() > 0))
		pw.println("\tserver = \"" + mimeAddress.getServer() + "\"");
	//------------------------------------------------------
	// from Address
	//------------------------------------------------------
	Address.printAddress(pw, mimeAddress);
	}
}
