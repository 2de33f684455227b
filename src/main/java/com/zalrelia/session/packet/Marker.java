package com.zalrelia.session.packet;

public interface Marker
{
}
