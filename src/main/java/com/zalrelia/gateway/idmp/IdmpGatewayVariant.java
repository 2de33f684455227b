/*
 * Same IDMP gateway, registered under a different object type code.
 */
package com.zalrelia.gateway.idmp;

public class IdmpGatewayVariant extends IdmpGateway
{
    public IdmpGatewayVariant(String name)
    {
        super(302055680, name);
    }
}
