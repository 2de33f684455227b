/*
 * Widens the stream session's tables for one type code: when the type is 16842753, id -2147483645
 * is also exportable and id 3 is also importable. Every other type and id falls through to the
 * inherited tables.
 */
package com.zalrelia.session.cngp;

import com.zalrelia.gateway.cngp.CngpExtendedGateway;
import com.zalrelia.packet.SimplePacket;

public class CngpStreamSessionExt extends CngpStreamSession
{
    public CngpStreamSessionExt(int id, int mode, CngpExtendedGateway gw)
    {
        super(id, mode, gw);
    }

    public boolean isExportable(SimplePacket packet)
    {
        switch (getType())
        {
            case 16842753:
            {
                // Only this id is added; other ids for this type still go to the inherited table.
                if (packet.version == -2147483645)
                {
                    return true;
                }
                break;
            }
            default:
            {
                break;
            }
        }
        return super.isExportable(packet);
    }

    public boolean isImportable(SimplePacket packet)
    {
        switch (getType())
        {
            case 16842753:
            {
                // Id 3 is accepted here whatever the parent table says for this type.
                if (packet.version == 3)
                {
                    return true;
                }
                break;
            }
            default:
            {
                break;
            }
        }
        return super.isImportable(packet);
    }
}
