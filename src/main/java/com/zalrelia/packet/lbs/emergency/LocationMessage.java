package com.zalrelia.packet.lbs.emergency;

/**
 * Adds no members; subclasses inherit toXml and readFrom.
 */
public abstract class LocationMessage extends LocationRequest
{
}
