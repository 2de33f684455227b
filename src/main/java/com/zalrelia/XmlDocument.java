package com.zalrelia;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class XmlDocument
{
	/**
	 * Root tag of the document.
	 */
	private XmlTag root;

	/**
	 * Constructor.
	 */
	public XmlDocument()
	{
		this.root = null;
	}

	/**
	 * Get root tag.
	 *
	 * @return root tag, null if no document loaded.
	 */
	public XmlTag getRoot()
	{
		return this.root;
	}

	/**
	 * Load a document.
	 *
	 * @param data  bytes of the document.
	 *
	 * @return true if successful.
	 */
	public boolean loadXml(byte[] data)
	{
		try
		{
			// ByteArrayInputStream supports mark and reset, which skipProlog depends on.
			InputStream is = new ByteArrayInputStream(data);
			skipProlog(is);

			XmlTag xmlTag = new XmlTag();
			xmlTag.read(is);
			is.close();

			this.root = xmlTag;
			return true;
		}
		catch (Exception e)
		{
			SimpleLogger.log("XmlDocument.loadXml : " + e.getMessage(), -9223372036854775808L);
			return false;
		}
	}

	/**
	 * Load a document.
	 *
	 * @param xml  text of the document.
	 *
	 * @return true if successful.
	 */
	public boolean loadXml(String xml)
	{
		// getBytes uses the platform default charset, so non-ASCII text depends on it.
		return loadXml(xml.getBytes());
	}

	/**
	 * Skip XML declaration, processing instructions, comments and document type
	 * before the root tag.
	 *
	 * @param is  input stream at the start of the document.
	 *
	 * @exception java.io.IOException on read error.
	 */
	private static void skipProlog(InputStream is) throws IOException
	{
		while (true)
		{
			XmlWhitespace.skipWhitespace(is);

			// Peeks at 4 bytes and resets, so the root tag is left unread for XmlTag.read.
			is.mark(4);
			int c1 = is.read();
			int c2 = is.read();
			int c3 = is.read();
			int c4 = is.read();
			is.reset();
			// Stops at anything but "<?" or "<!", i.e. at the root tag or at end of stream.
			if (c1 != '<' || (c2 != '?' && c2 != '!'))
				return;

			// comment ends with "-->", the others with '>'
			boolean comment = (c2 == '!' && c3 == '-' && c4 == '-');
			// The two chars before c, to find the "--" that must precede the '>' of a comment.
			int last1 = -1;
			int last2 = -1;
			int depth = 0;
			// Reads the '<'; the loop goes on from the char after it.
			int c = is.read();
			do
			{
				last2 = last1;
				last1 = c;
				c = is.read();
				// End of stream inside a construct is an error, so loadXml returns false.
				if (c == -1)
					throw new IOException("unexpected end of stream");
				// Brackets count only in "<!" declarations other than comments, so a '>' inside an
				// internal subset does not end it.
				if (!comment && c2 == '!')
				{
					if (c == '[')
						depth++;
					else if (c == ']')
						depth--;
				}
			}
			while (c != '>' || depth > 0 || (comment && (last1 != '-' || last2 != '-')));
		}
	}

}
