/*
 * AuthenticateInvoker wrapping a StreamConnecter and tagged SecurityAccess; all naming, lookup and
 * dispatch come from its parent.
 */
package com.zalrelia.invoke;

import com.zalrelia.gateway.assistant.StreamConnecter;

public class AssistantInvoker extends AuthenticateInvoker implements SecurityAccess
{
	/* Construction */
	public AssistantInvoker(StreamConnecter target)
	{
		super(target);
	}
}
