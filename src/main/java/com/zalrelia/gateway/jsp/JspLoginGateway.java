/*
 * Extends the JSP gateway by adding a login page, index.htm, to the web directory after the base
 * layout is prepared. The page's form posts account and password fields to the SystemLogin servlet
 * under getBaseUrl(). The page is written only when no index.htm exists. The gateway registers
 * under its own type code through the protected constructor.
 */
package com.zalrelia.gateway.jsp;

import com.zalrelia.CharsetUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.StreamUtil;
import com.zalrelia.gateway.jsp.tree.TreeNode;

import java.io.File;
import java.io.FileOutputStream;

public class JspLoginGateway extends JspGateway {
	private TreeNode firstTree;
	private TreeNode secondTree;
	
	public JspLoginGateway(String name)
	{
		super(218169600,name);
	}
	
	public void finalize()
	{
		super.finalize();
		firstTree=null;
		secondTree=null;
	}
	
	/**
	 * Builds the base layout first; if that fails, no page is written. The form action is fixed
	 * when the file is written, so after a peer url change index.htm must be removed before it is
	 * regenerated.
	 */
	protected boolean loadWebInformations(File webDirectory)
	{
		if(super.loadWebInformations(webDirectory)==false)
		{
			SimpleLogger.log("JSPServer(" + getName2() + ").loadWebInformations : " + "fail to load web informations !",-9223372019674906624L);
			return false;
		}
		
		try
		{
			String content = "";
			String page=new String("<html>\r\n") +
				"<head>\r\n"+
				"<meta http-equiv=\"Content-Language\" content=\"zh-cn\">\r\n"+
				"<meta http-equiv=\"Content-Type\" content=\"text/html; charset=gb2312\">\r\n"+
				"<title>示例机构</title>\r\n"+
				"</head>\r\n"+
				"<body bgcolor=\"#700b0b\" text=\"#ffffff\">\r\n"+
				"<div align=\"center\">\r\n"+
				"<font face=\"幼圆\" size=\"4\" color=\"#FF0000\"><b>示例机构</b></font><br>\r\n"+
				"<b><font face=\"Arial\" size=\"2\" color=\"#FF0000\">Example Org</font></b>"+
				"<font size=\"2\"><font color=\"#FF0000\"></font>\r\n"+
				"</div>\r\n"+
				"<hr>\r\n"+
				"<p>请使用正确的用户名和密码登陆。<br>\r\n"+
				"Please login with correct account and password !</p>\r\n"+
				"</font><center>\r\n"
				;
			content+=page;
			content+="<hr>\r\n";
			content+="<form method=\"POST\" action=\"" + getBaseUrl() + "/servlet/com.zalrelia.gateway.jsp.admin.SystemLogin" + "\">\r\n";
			content+="<table border=\"0\" width=\"100%\">\r\n";
			content+="<tr>\r\n";
			content+="<td width=\"50%\">\r\n";
			content+="<p align=\"right\"><font size=\"2\">用户名：</font></td>\r\n";
			content+="<td width=\"50%\"><input type=\"text\" name=\"account\" size=\"20\" "+
				"maxlength=\"16\"></td>\r\n";
			content+="</tr>\r\n";
			content+="<tr>\r\n";
			content+="<td width=\"50%\">\r\n";
			content+="<p align=\"right\"><font size=\"2\">密码：</font></td>\r\n";
			content+="<td width=\"50%\"><input type=\"password\" name=\"password\" "+
				"size=\"20\"></td>\r\n";
			content+="</tr>\r\n";
			content+="<tr>\r\n";
			content+="<td width=\"50%\">\r\n";
			content+="<p align=\"right\"><input type=\"submit\" value=\"提交\" name=\"submit\"></td>\r\n";
			content+="<td width=\"50%\"><input type=\"reset\" value=\"全部重写\" name=\"reset\"></td>\r\n";
			content+="</tr>\r\n";
			content+="</table>\r\n";
			content+="</form>\r\n";
			content+="</center></body></html>";
			// An existing index.htm is never overwritten, so a customised page is kept.
			File index = new File(webDirectory,"index.htm");
			if(!index.exists())
			{
				FileOutputStream os= new FileOutputStream(index);
				// The page declares gb2312 in its meta tag, and the bytes written are whatever
				// CharsetUtil.toNativeString produces from the text.
				StreamUtil.writeText(os,CharsetUtil.toNativeString(content));
				os.close();
			}
			
			return true;
		}
		catch(Exception e)
		{
			SimpleLogger.log("JSPGateway(" + getName2() + ").loadWebInformations : " + e.getMessage(),-9223372019674906624L);
			SimpleLogger.log("JSPGateway(" + getName2() + ").loadWebInformations : " + "unexpected exit !",-9223372019674906624L);
		}
		
		return false;
	}
}
