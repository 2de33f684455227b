package com.zalrelia.session.packet;

import com.zalrelia.collection.cache.IndexCache;

/*
 * A session that keeps an address cache.
 */
public interface AddressCacheHolder extends PacketSessionApi
{
    /**
     * Gives access to the address cache this session keeps.
     */
    public IndexCache getAddressCache();
}
