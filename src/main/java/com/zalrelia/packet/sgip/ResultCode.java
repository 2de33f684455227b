/*
 * Maps a numeric result code to a short English description for logs and dumps; any code without
 * its own case, including the gaps between the listed groups, yields "reserved".
 */
package com.zalrelia.packet.sgip;

public class ResultCode
{
	/*
	 * Tell the description of given result code
	 * @param code - result code
	 * @return result code description
	 */
	public static String describe(int code)
	{
		// Callers in the response packets pass a signed byte widened to int, so wire values 0x80
		// to 0xFF arrive negative (0xC8 becomes -56) and fall to the default; every listed code
		// fits below 0x80.
		switch(code)
		{
    		case 0x00000000: { return "O.K";						}
    		case 0x00000001: { return "invalid login";				}
    		case 0x00000002: { return "already login";				}
    		case 0x00000003: { return "too many connections";		}
    		case 0x00000004: { return "invalid login type";			}
    		
    		case 0x00000005: { return "invalid parameter format";	}
    		case 0x00000006: { return "invalid mobile number";		}
    		case 0x00000007: { return "invalid message id";			} 
    		case 0x00000008: { return "invalid message length";		}
    		case 0x00000009: { return "invalid sequence id";		} 
    		case 0x0000000A: { return "invalid GNS";				}
    		case 0x0000000B: { return "node is busy";				} 
    		case 0x0000000C: { return "invalid command";			} 
    		case 0x0000000D: { return "invalid service type";		}
    		
    		// Codes 0x0E to 0x11 and 0x13 to 0x14 have no case and return "reserved".
    		case 0x00000012: { return "no subscribed service for user";			}
    		
    		case 0x00000015: { return "unreachable destination";	} 
    		case 0x00000016: { return "wrong route";				} 
    		case 0x00000017: { return "route not exist";			} 
    		case 0x00000018: { return "invalid charge number";		} 
    		case 0x00000019: { return "no singal";					}
    		case 0x0000001A: { return "out of memory";				}
    		case 0x0000001B: { return "not support short message";	}
    		case 0x0000001C: { return "encount error on receiving";	} 
    		case 0x0000001D: { return "unknown user";				}
    		case 0x0000001E: { return "function unsupported";		}
    		case 0x0000001F: { return "illegal equipment";			} 
    		case 0x00000020: { return "system failure";				} 

    		// Codes 0x21 to 0x62 fall through to the default; 0x63 (99) is the only listed code
    		// above 0x20.
    		case 0x00000063: { return "not open for prepaid user";	}
    		
    		// Reserved error code
    		default: { return "reserved"; }
		}
	}

}
