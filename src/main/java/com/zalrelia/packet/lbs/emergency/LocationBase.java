package com.zalrelia.packet.lbs.emergency;

/**
 * Adds no members; everything is inherited from LocationResponse.
 */
public abstract class LocationBase extends LocationResponse
{
}
