/*
 * Runs embedded HTTP servers that serve JSP pages for a gateway, configured from an XML tree.
 * preprocess reads the config, checks the license, then calls loadServer once per "service" child.
 * loadServer builds an HttpServer, prepares a shared "webpages" directory (images, WEB-INF
 * property files, style sheet, each written only when missing), registers one context per
 * "application" child and starts the server. Created servers are kept in the servers vector so
 * that onShutdown can stop them. readPeer and getBaseUrl turn peer XML into a server account whose
 * url becomes the base address for generated pages.
 */
package com.zalrelia.gateway.jsp;

import com.zalrelia.SimpleLogger;
import com.zalrelia.StreamUtil;
import com.zalrelia.XmlTag;
import com.zalrelia.gateway.SimpleGateway;
import com.zalrelia.gateway.ProtocolRegistry;
import com.zalrelia.security.Account;
import com.zalrelia.security.License;
import com.zalrelia.security.ServerAccount;
import com.sun.web.core.Context;
import com.sun.web.server.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

public class JspGateway extends SimpleGateway {
	/**
	 * Holds each HttpServer built by loadServer. A server is added right after construction,
	 * before its setup can fail, so onShutdown also visits servers that never reached start().
	 */
	private Vector servers;
	
	public JspGateway(String name)
	{
		// Passes a fixed protocol type code. Subclasses use the protected constructor to register
		// under their own code.
		super(218169344,name);
		servers = new Vector();
	}
	
	/**
	 * Lets a subclass supply its own type code; JspLoginGateway does this.
	 */
	protected JspGateway(int type,String name)
	{
		super(type,name);
		servers =new Vector();
	}
	
	/**
	 * Clears the server list only after superclass cleanup. Stopping the servers is left to
	 * onShutdown.
	 */
	public void finalize()
	{
		super.finalize();
		servers.removeAllElements();
		servers = null;
	}
	
	public Account readPeer(XmlTag peer)
	{
		ServerAccount account = new ServerAccount();
		
		account.setLabel(peer.getValue("\\.name"));
		account.setName(peer.getValue("\\url"));
		account.setAccount(peer.getValue("\\account"));
		account.setPassword(peer.getValue("\\password"));
		account.setPrefix(peer.getValue("\\prefix"));
		
		return account;
	}
	
	public String getBaseUrl()
	{
		ServerAccount account = (ServerAccount)findAuthPeer();
		
		if(account != null)
		{
			String baseUrl = account.getName();
			
			if(baseUrl != null && baseUrl.length() > 0)
				return baseUrl;
		}
		
		return "http://localhost:8080";
	}
	
	/**
	 * Each of id, mapping and docBase must be present and non-empty, or false is returned with
	 * nothing registered. docBase is resolved against the gateway directory; for example,
	 * "apps/shop" under /opt/gw must be an existing directory /opt/gw/apps/shop. A false result,
	 * including one from a caught exception, makes loadServer abort before the server starts.
	 */
	protected boolean loadContext(HttpServer server,XmlTag config)
	{
		try
		{
			String id = config.getStringOr("\\.id",null);
			
			if(id == null || id.length() == 0)
			{
				SimpleLogger.log("JSPGateway(" + getName2() + ").preprocess : " + "invalid application id !",-9223372019674906624L);
				
				return false;
			}
			
			String mapping=config.getStringOr("\\.mapping",null);
			
			if(mapping == null || mapping.length() == 0)
			{
				SimpleLogger.log("JSPGateway(" + getName2() + ").preprocess : " + "invalid mapping !",-9223372019674906624L);
				
				return false;
			}
			
			String docBase = config.getStringOr("\\.docBase",null);
			
			if(docBase == null || docBase.length() == 0)
			{
				SimpleLogger.log("JSPGateway(" + getName2() + ").preprocess : " + "invalid document base !",-9223372019674906624L);
				
				return false;
			}
			
			File base = new File(getDirectory(),docBase);
			
			if(!base.exists() || !base.isDirectory())
			{
				SimpleLogger.log("JSPGateway(" + getName2() + ").preprocess : " + "document base does not exit !",-9223372019674906624L);
				
				return false;
			}
			
			// The document base is set before init() so the context initialises against the right
			// directory.
			URL documentBase = new URL("file",null,base.getPath());
			Context context = server.createContext(id,mapping);
			context.setDocumentBase(documentBase);
			context.init();
			
			return true;
		}
		catch(Exception e)
		{
			SimpleLogger.log("JSPGateway(" + getName2() + ").loadContext : " + e.getMessage(),-9223372019674906624L);
			SimpleLogger.log("JSPGateway(" + getName2() + ").loadContext : " + "unexpected exit !",-9223372019674906624L);
		}
		
		return false;
	}
	
	/**
	 * Overwrites the file with a fixed table. The .jsp extension maps to the servlet named jsp and
	 * /servletToJSP maps to jts; both names must match entries written by writeServletsProperties.
	 */
	protected boolean writeMappingsProperties(File mappings)
	{
		try
		{
			FileOutputStream mos = new FileOutputStream(mappings);
			StreamUtil.writeLine(mos,"# $Id: mappings.properties,v 1.3.2.1 1999/07/22 23:55:58 kwalker Exp $");
			StreamUtil.writeLine(mos,"# Map servlets to paths");
			StreamUtil.writeLine(mos,"# Properties beginning with a . are extension properties, all other");
			StreamUtil.writeLine(mos,"# properties are path properties");
			StreamUtil.writeLine(mos,"");
			StreamUtil.writeLine(mos,"#/snoop=snoop");
			StreamUtil.writeLine(mos,"#.snp=snoop");
			StreamUtil.writeLine(mos,"");
			StreamUtil.writeLine(mos,".jsp=jsp");
			StreamUtil.writeLine(mos,"/servletToJSP=jts");
			mos.close();
			
			return true;
		}
		catch(Exception e)
		{
			SimpleLogger.log("JSPGateway(" + getName2() + ").loadMappingProperties : " + e.getMessage(),-9223372019674906624L);
			SimpleLogger.log("JSPGateway(" + getName2() + ").loadMappingProperties : " + "unexpected exit !",-9223372019674906624L);
		}
		
		return false;
	}
	
	/**
	 * Writes a fixed extension-to-MIME table. loadWebInformations calls it only when the file is
	 * missing, so an edited copy survives restarts.
	 */
	protected boolean writeMimeProperties(File mime)
	{
		try
		{
			FileOutputStream mos = new FileOutputStream(mime);
			StreamUtil.writeLine(mos,"# $Id: mime.properties,v 1.1 1999/03/17 01:17:09 tbrooks Exp $");
			StreamUtil.writeLine(mos,"");
			StreamUtil.writeLine(mos,"# define mime properties here");
			StreamUtil.writeLine(mos,"# <extension>=<mimetype>");
			StreamUtil.writeLine(mos,"");
			StreamUtil.writeLine(mos,"txt=text/plain");
			StreamUtil.writeLine(mos,"htm=text/html");
			StreamUtil.writeLine(mos,"html=text/html");
			StreamUtil.writeLine(mos,"gif=image/gif");
			StreamUtil.writeLine(mos,"jpg=image/jpeg");
			StreamUtil.writeLine(mos,"jgep=image/jpeg");
			StreamUtil.writeLine(mos,"wml=text/vnd.wap.wml");
			StreamUtil.writeLine(mos,"wbmp=image/vnd.wap.wbmp");
			mos.close();
			
			return true;
		}
		catch(Exception e)
		{
			SimpleLogger.log("JSPGateway(" + getName2() + ").loadMimeProperties : " + e.getMessage(),-9223372019674906624L);
			SimpleLogger.log("JSPGateway(" + getName2() + ").loadMimeProperties : " + "unexpected exit !",-9223372019674906624L);
		}
		
		return false;
	}
	
	/**
	 * Defines the two servlet names used in mappings.properties: jsp runs JspServlet with
	 * keepgenerated=true, and jts runs servletToJsp.
	 */
	protected boolean writeServletsProperties(File servlets)
	{
		try
		{
			FileOutputStream sos = new FileOutputStream(servlets);
			StreamUtil.writeLine(sos,"# $Id: servlets.properties,v 1.3.2.2 1999/07/27 00:52:13 kwalker Exp $");
			StreamUtil.writeLine(sos,"");
			StreamUtil.writeLine(sos,"# Define servlets here");
			StreamUtil.writeLine(sos,"");
			StreamUtil.writeLine(sos,"# <servletname>.code=<servletclass>");
			StreamUtil.writeLine(sos,"# <servletname>.initparams=<name=value>,<name=value>");
			StreamUtil.writeLine(sos,"");
			StreamUtil.writeLine(sos,"#snoop.code=SnoopServlet");
			StreamUtil.writeLine(sos,"#snoop.initparams=initarg1=foo,initarg2=bar");
			StreamUtil.writeLine(sos,"");
			StreamUtil.writeLine(sos,"jsp.code=com.sun.jsp.runtime.JspServlet");
			StreamUtil.writeLine(sos,"jsp.initparams=keepgenerated=true");
			StreamUtil.writeLine(sos,"jts.code=servletToJsp");
			StreamUtil.writeLine(sos,"jts.initparams=foo");
			sos.close();
			
			return true;
		}
		catch(Exception e)
		{
			SimpleLogger.log("JSPGateway(" + getName2() + ").loadServletsProperties : " + e.getMessage(),-9223372019674906624L);
			SimpleLogger.log("JSPGateway(" + getName2() + ").loadServletsProperties : " + "unexpected exit !",-9223372019674906624L);
		}
		
		return false;
	}
	
	/**
	 * Sets welcome files, tried in the order index.jsp, index.html, index.htm, and turns the
	 * invoker on.
	 */
	protected boolean writeWebappProperties(File webapp)
	{
		try
		{
			FileOutputStream wos = new FileOutputStream(webapp);
			StreamUtil.writeLine(wos,"# $Id: webapp.properties,v 1.2 1999/04/10 03:07:27 lhart Exp $");
			StreamUtil.writeLine(wos,"");
			StreamUtil.writeLine(wos,"# General properties for this context");
			StreamUtil.writeLine(wos,"");
			StreamUtil.writeLine(wos,"welcomefiles=index.jsp,index.html,index.htm");
			StreamUtil.writeLine(wos,"");
			StreamUtil.writeLine(wos,"# Invoker property -- this value must be \"true\" to turn the invoker on.");
			StreamUtil.writeLine(wos,"# Sometimes it is desirable to not have the invoker on for security");
			StreamUtil.writeLine(wos,"# reasons.");
			StreamUtil.writeLine(wos,"");
			StreamUtil.writeLine(wos,"invoker=true");
			wos.close();
			
			return true;
		}
		catch(Exception e)
		{
			SimpleLogger.log("JSPGateway(" + getName2() + ").loadWebappProperties : " + e.getMessage(),-9223372019674906624L);
			SimpleLogger.log("JSPGateway(" + getName2() + ").loadWebappProperties : " + "unexpected exit !",-9223372019674906624L);
		}
		
		return false;
	}
	
	/**
	 * Writes nothing and returns true. A missing default.css therefore stays missing and is
	 * checked again on every load.
	 */
	protected boolean writeDefaultStyle(File style)
	{
		try
		{
			// no default style sheet is written
			return true;
		}
		catch(Exception e)
		{
			SimpleLogger.log("JSPGateway(" + getName2() + ").loadDefaultStyle : " + e.getMessage(),-9223372019674906624L);
			SimpleLogger.log("JSPGateway(" + getName2() + ").loadDefaultStyle : " + "unexpected exit !",-9223372019674906624L);
		}
		
		return false;
	}
	
	/**
	 * Resolves the name through this class's getResourceAsStream, so a name without a leading
	 * slash is looked up relative to the runtime class's package. An absent resource returns false
	 * without creating the target file. Otherwise the bytes are copied one at a time until read()
	 * returns -1.
	 */
	protected boolean copyResource(File resource,String name)
	{
		try
		{
			InputStream is = this.getClass().getResourceAsStream(name);
			
			if(is != null)
			{
				FileOutputStream os = new FileOutputStream(resource);
				int c = is.read();
				
				while(c != -1)
				{
					os.write(c);
					c = is.read();
				}
				
				os.close();
				is.close();
			}
			
			return (is != null);
		}
		catch(Exception e)
		{
			SimpleLogger.log("JSPGateway(" + getName2() + ").loadResource : " + e.getMessage(),-9223372019674906624L);
			SimpleLogger.log("JSPGateway(" + getName2() + ").loadResource : " + "unexpected exit !",-9223372019674906624L);
		}
		
		return false;
	}
	
	/**
	 * Copies each listed image from the "images/" resource folder and skips any already on disk.
	 * The first image that cannot be copied ends the loop with false; images copied before it stay
	 * in place.
	 */
	protected boolean copyImages(File imagesDirectory)
	{
		final String imageNames[] = {
			"logo.gif",
			"authenticate.gif",
			"computer.gif",
			"datagram.gif",
			"route.gif",
			"statistic.gif",
			"storage.gif",
			"table.gif",
			"greenalert.gif",
			"redalert.gif"
		};
		
		for(int i = 0;i < imageNames.length;i++)
		{
			File image = new File(imagesDirectory,imageNames[i]);
			
			if(!image.exists())
			{
				if(copyResource(image,"images/" + imageNames[i]) == false)
				{
					SimpleLogger.log("JSPServer(" + getName2() + ").loadImages : " + "fail to load image(" + imageNames[i] + ") !",-9223372019674906624L);
					
					return false;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Builds the layout in a fixed order: the images directory and its images, WEB-INF with four
	 * property files, then default.css. Each item is created only when absent, so a rerun over an
	 * existing tree writes nothing and keeps hand edits. The first failure returns false without
	 * undoing earlier steps. JspLoginGateway overrides this method to add its own index page after
	 * these steps.
	 */
	protected boolean loadWebInformations(File webDirectory)
	{
		File imagesDirectory = new File(webDirectory,"images");
		if(!imagesDirectory.exists())
			if(!imagesDirectory.mkdir())
			{
				SimpleLogger.log("JSPServer(" + getName2() + ").loadWebInformations : " + "fail to create images directory !",-9223372019674906624L);
				
				return false;
			}
		
		if(!copyImages(imagesDirectory))
		{
			SimpleLogger.log("JSPServer(" + getName2() + ").loadWebInformations : " + "fail to load images !",-9223372019674906624L);
			
			return false;
		}
		
		File webInformations = new File(webDirectory,"WEB-INF");
		if(!webInformations.exists())
			if(!webInformations.mkdir())
			{
				SimpleLogger.log("JSPServer(" + getName2() + ").loadWebInformations : " + "fail to create WEB-INF directory !",-9223372019674906624L);
				
				return false;
			}
		
		File mappings = new File(webInformations,"mappings.properties");
		if(!mappings.exists())
			if(!writeMappingsProperties(mappings))
			{
				SimpleLogger.log("JSPServer(" + getName2() + ").loadWebInformations : " + "fail to create mappings.properties !",-9223372019674906624L);
				
				return false;
			}
		
		File mime = new File(webInformations,"mime.properties");
		if(!mime.exists())
			if(!writeMimeProperties(mime))
			{
				SimpleLogger.log("JSPServer(" + getName2() + ").loadWebInformations : " + "fail to create mime.properties !",-9223372019674906624L);
				
				return false;
			}
		
		File servlets = new File(webInformations,"servlets.properties");
		if(!servlets.exists())
			if(!writeServletsProperties(servlets))
			{
				SimpleLogger.log("JSPServer(" + getName2() + ").loadWebInformations : " + "fail to create servlets.properties !",-9223372019674906624L);
				
				return false;
			}
		
		File webapp = new File(webInformations,"webapp.properties");
		if(!webapp.exists())
			if(!writeWebappProperties(webapp))
			{
				SimpleLogger.log("JSPServer(" + getName2() + ").loadWebInformations : " + "fail to create webapp.properties !",-9223372019674906624L);
				
				return false;
			}
		
		File style = new File(webDirectory,"default.css");
		if(!style.exists())
			if(!writeDefaultStyle(style))
			{
				SimpleLogger.log("JSPServer(" + getName2() + ").loadWebInformations : " + "fail to create webapp.properties !",-9223372019674906624L);
				
				return false;
			}
		
		return true;
	}
	
	/**
	 * The port defaults to 8080 and must lie in 1..65535, so 0 or 65536 is rejected. Setup runs in
	 * this order: working directory, webpages tree, contexts, the gateway attribute, start. Any
	 * failure returns false before start(), though the server is already in the list.
	 */
	protected boolean loadServer(XmlTag serverXmlTag)
	{
		try
		{
			int	port = serverXmlTag.getInteger("\\.port",8080);
			
			if(port <= 0 || port >= 65536)
			{
				SimpleLogger.log("JSPGateway(" + getName2() + ").loadServer : " + "fail to get port !",-9223372019674906624L);
				
				return false;
			}
			
			String hostName=serverXmlTag.getStringOr("\\.hostName",null);
			String inet = serverXmlTag.getStringOr("\\.inet",null);
			// A missing inet passes a null address to HttpServer. An unresolvable name throws here
			// and is caught below, returning false.
			InetAddress address = (inet == null)?null:InetAddress.getByName(inet);
			HttpServer server = new HttpServer(port,address,hostName);
			
			servers.addElement(server);
			// Every server of this gateway shares the same "work" and "webpages" directories under
			// the gateway directory.
			server.setWorkDir(new File(getDirectory(),"work"));
			server.setWorkDirPersistent(serverXmlTag.getBoolean("\\.workDirIsPersistent",false));
			
			File webpages = new File(getDirectory(),"webpages");
			if(!webpages.exists())
				if(!webpages.mkdir())
				{
					SimpleLogger.log("JSPServer(" + getName2() + ").preprocess : " + "fail to create webpages directory !",-9223372019674906624L);
					
					return false;
				}
			
			if(!loadWebInformations(webpages))
			{
				SimpleLogger.log("JSPServer(" + getName2() + ").preprocess : " + "fail to load web informations !",-9223372019674906624L);
				
				return false;
			}
			
			server.setDocumentBase(new URL("file",null,webpages.getPath()));
			
			// Every application child must load. The first failure stops the loop, and the server
			// is left unstarted.
			for(Enumeration applications = serverXmlTag.enumerateChildrenNamed("application");applications.hasMoreElements();)
			{
				if(!loadContext(server,(XmlTag)applications.nextElement()))
				{
					SimpleLogger.log("JSPServer(" + getName2() + ").preprocess : " + "fail to load applications !",-9223372019674906624L);
					
					return false;
				}
			}
			
			// The attribute is set before start(), so pages served by the default context can
			// reach this gateway object from their first request.
			server.getDefaultContext().setAttribute("gateway",this);
			server.start();
			
			return true;
		}
		catch(Exception e)
		{
			SimpleLogger.log("JSPGateway(" + getName2() + ").loadServer : " + e.getMessage(),-9223372019674906624L);
			SimpleLogger.log("JSPGateway(" + getName2() + ").loadServer : " + "unexpected exit !",-9223372019674906624L);
		}
		
		return false;
	}
	
	/**
	 * Requires a config and a passing license check. The license key is the protocol name for this
	 * type joined to the gateway name with no separator; for example, protocol P and name G give
	 * "PG". Servers are then loaded in document order, and the first failure returns false.
	 */
	protected boolean preprocess()
	{
		try
		{
			XmlTag config = getConfig();
			
			if(config == null)
			{
				SimpleLogger.log("JSPGateway(" + getName2() + ").prologue : " + "fail to get config !",-9223372019674906624L);
				
				return false;
			}
			
			// check license
			if(License.checkLicense(config,ProtocolRegistry.getProtocolName(getType()) + getName2(),"*") == false)
			{
				SimpleLogger.log("JSPGateway(" + getName2() + ").prologue : " + "fail to check license !",-9223372019674906624L);
				
				return false;
			}
			
			for(Enumeration services = config.enumerateChildrenNamed("service");
					services.hasMoreElements();)
			{
				if(!loadServer((XmlTag)services.nextElement()))
				{
					SimpleLogger.log("JSPServer(" + getName2() + ").prologue : " + "fail to load server !",-9223372019674906624L);
					
					return false;
				}
			}
			
			// Superclass preprocessing runs only after every server has started. An earlier
			// failure leaves already started servers in the list for onShutdown.
			return super.preprocess();
		}
		catch(Exception e)
		{
			SimpleLogger.log("JSPGateway(" + getName2() + ").preprocess : " + e.getMessage(),-9223372019674906624L);
			SimpleLogger.log("JSPGateway(" + getName2() + ").preprocess : " + "unexpected exit !",-9223372019674906624L);
		}
		
		return false;
	}
	
	/**
	 * Runs superclass shutdown first, then removes the "gateway" context from each server and
	 * stops it. Exceptions are logged and not rethrown, and an exception ends the loop at that
	 * server.
	 */
	protected void onShutdown()
	{
		super.onShutdown();
		
		try
		{
			for(Enumeration s = servers.elements();s.hasMoreElements();)
			{
				HttpServer server = (HttpServer)s.nextElement();
				
				server.removeContext("gateway");
				server.stop();
			}
		}
		catch(Exception e)
		{
			SimpleLogger.log("JSPGateway(" + getName2() + ").epilogue : " + e.getMessage(),-9223372019674906624L);
			SimpleLogger.log("JSPGateway(" + getName2() + ").epilogue : " + "unexpected exit !",-9223372019674906624L);
		}
	}
}
