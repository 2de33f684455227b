/*
 * Checked exception for MIME parsing failures, carrying only a detail message.
 */
package com.zalrelia.message.mime;

import com.zalrelia.message.MessageException;

/**
 * MIME message exception
 */
public class MimeException
	extends MessageException
{
public MimeException(String strDetail)
{
	super(strDetail);
}
}
