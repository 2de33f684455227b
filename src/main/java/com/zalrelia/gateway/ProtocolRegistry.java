/*
 * Maps between integer protocol IDs and dotted protocol names such as "smpp.standard", and tests
 * whether an ID is one of the listed ones. All three methods are static and share no state. Each
 * holds its own copy of the same table, written as a switch or an if chain, so adding, renaming or
 * removing a protocol means editing all three in step. An ID accepted by isKnownProtocol gets a
 * real name from getProtocolName, and passing that name to getProtocolId gives the same ID back.
 * Lookups that miss fall back to "unknow" for names and 0 for IDs.
 */
package com.zalrelia.gateway;

/**
 * Has no fields, and every method is static, so nothing needs an instance and concurrent calls
 * share no mutable state.
 */
public class ProtocolRegistry {
	
	/**
	 * Returns true exactly when the ID is one of the case labels below, which are the same IDs
	 * that getProtocolName names. Any other value returns false, including 0, the miss value of
	 * getProtocolId. Example: 17039360 matches a label and gives true, while 17039361 falls out of
	 * the switch and gives false.
	 */
	public static boolean isKnownProtocol(int protocol) {
		// The case labels have no bodies of their own, so every match falls through to the single
		// return true. An ID added here but not to the other two methods would be reported known
		// while getProtocolName still answers "unknow".
		switch (protocol) {
			// The first two IDs are negative, but they are ordinary int constants that compare
			// like any other, so a negative value is not by itself a sign of a bad ID.
			case -16711680:
			case -16711664:
			case 17039360:
			case 17039376:
			case 17039392:
			case 17039616:
			case 17039872:
			case 17040128:
			case 17040384:
			case 17040640:
			case 17040896:
			case 33685504:
			case 33685505:
			case 33685506:
			case 33685507:
			case 33685760:
			case 33686016:
			case 33686017:
			case 33686272:
			case 33686528:
			case 33686784:
			case 33687296:
			case 33687552:
			case 33687808:
			case 33688064:
			case 33751040:
			case 33751296:
			case 33751552:
			case 33753088:
			case 33753344:
			case 33753600:
			case 50397184:
			case 50397200:
			case 50397216:
			case 50397441:
			case 67174400:
			case 67174656:
			case 83951616:
			case 83953920:
			case 83954176:
			case 83954177:
			case 100728832:
			case 100731136:
			case 117506048:
			case 117506304:
			case 117506305:
			case 134283264:
			case 134283520:
			case 134283521:
			case 152043520:
			case 152043521:
			case 152043776:
			case 152044080:
			case 152044081:
			case 152044304:
			case 152044305:
			case 152044320:
			case 152044336:
			case 167837696:
			case 167837712:
			case 167837728:
			case 167837744:
			case 184614912:
			case 201392128:
			case 201392384:
			case 201392640:
			case 201392896:
			case 201392897:
			case 201392898:
			case 201393152:
			case 218169344:
			case 218169600:
			case 218169856:
			case 218170112:
			case 234946560:
			case 235012096:
			case 235077632:
			case 251723776:
			case 251724032:
			case 251724288:
			case 251724289:
			case 251725845:
			case 251725846:
			case 251726080:
			case 251726336:
			case 251726593:
			case 251726848:
			case 268500992:
			case 268501248:
			case 285278208:
			case 285278464:
			case 302055424:
			case 302055680:
				// This is the shared exit for every listed ID. Because all labels fall through to
				// it, their order in this switch has no effect.
				return true;
		}	
		// Reached for every unlisted value. Nothing is thrown, so bad input shows up only as
		// false.
		return false;
	}

	/**
	 * Gives the dotted name for an ID through one switch. Its case order differs from
	 * isKnownProtocol, but its ID set is the same, so a known ID never gets the fallback string.
	 * Example: 33751040 returns "cmpp3.standard", while 33685505 returns "cmpp.cmpp3.standard".
	 * These are two distinct IDs with similar names, so names must be compared whole, not by
	 * prefix.
	 */
	public static String getProtocolName(int protocol) {
		// Each case returns at once, so names never fall through into one another, unlike the
		// shared body in isKnownProtocol.
		switch (protocol) {
			case -16711680:
				return "rmi.standard";
			case -16711664:
				return "rmi.object";
			case 17039360:
				return "smpp.standard";
			case 17039376:
				return "smpp.standard.server";
			case 17039392:
				return "smpp.standard.client";
			case 17039616:
				return "smpp.fitel";
			case 17039872:
				return "smpp.mobitai";
			case 17040128:
				return "smpp.kgt";
			case 17040384:
				return "smpp.logica.simulator";
			case 17040640:
				return "smpp.huawei";
			case 17040896:
				return "smpp.utstarcom";
			// Nearby IDs here differ by as little as one, e.g. 33685504 gives "cmpp.standard" and
			// 33685505 gives "cmpp.cmpp3.standard". An off-by-one ID therefore silently yields a
			// different protocol rather than an error.
			case 33685504:
				return "cmpp.standard";
			case 33685505:
				return "cmpp.cmpp3.standard";
			case 33685506:
				return "cmpp.cmpp3.asiainfo";
			case 33685507:
				return "cmpp.location";
			case 33751040:
				return "cmpp3.standard";
			case 33685760:
				return "cmpp.tssx";
			case 33751296:
				return "cmpp3.tssx";
			case 33686016:
				return "cmpp.asiainfo";
			case 33686017:
				return "cmpp.asiainfo.international";
			case 33751552:
				return "cmpp3.asiainfo";
			case 33686272:
				return "cmpp.intrinsic";
			case 33686528:
				return "cmpp.bisp";
			case 33686784:
				return "cmpp.sitech";
			case 33687296:
				return "cmpp.talkweb";
			case 33687808:
				return "cmpp.huawei";
			case 33753344:
				return "cmpp3.huawei";
			case 33687552:
				return "cmpp.aspiretech";
			case 33753088:
				return "cmpp3.aspiretech";
			case 33688064:
				return "cmpp.neusoft";
			case 33753600:
				return "cmpp3.neusoft";
			case 50397184:
				return "smias.standard";
			case 50397216:
				return "smias.standard.client";
			case 50397200:
				return "smias.standard.server";
			case 50397441:
				return "smias.neusoft";
			case 67174400:
				return "sgip.standard";
			case 67174656:
				return "sgip.openet";
			case 83951616:
				return "smgp.standard";
			case 83953920:
				return "smgp.huawei";
			case 83954176:
				return "smgp.zte";
			case 83954177:
				return "smgp.zte.hubei";
			case 100728832:
				return "cngp.standard";
			case 100731136:
				return "cngp.huawei";
			case 117506048:
				return "smtp.standard";
			case 117506304:
				return "smtp.mm7";
			case 117506305:
				return "smtp.mm7.readable";
			case 134283264:
				return "pop3.standard";
			case 134283520:
				return "pop3.mm7";
			case 134283521:
				return "pop3.mm7.readable";
			case 152043520:
				return "http.standard";
			case 152043521:
				return "http.file";
			case 152043776:
				return "http.admin";
			case 152044080:
				return "http.xml";
			case 152044081:
				return "http.xml.eastcom";
			case 152044304:
				return "http.mms";
			case 152044305:
				return "http.mms.mm1";
			case 152044320:
				return "http.mms.nokia.simulator";
			case 152044336:
				return "http.mms.huawei";
			case 167837696:
				return "ftp.standard";
			case 167837712:
				return "ftp.object";
			case 167837728:
				return "ftp.properties";
			case 167837744:
				return "ftp.xml";
			case 184614912:
				return "telnet.standard";
			case 201392128:
				return "jdbc.standard";
			case 201392384:
				return "jdbc.cmpp";
			case 201392640:
				return "jdbc.cmpp3";
			case 201392896:
				return "jdbc.provision";
			case 201392897:
				return "jdbc.provision.cmpp";
			case 201392898:
				return "jdbc.provision.huawei";
			case 201393152:
				return "jdbc.sgip";
			case 218169344:
				return "jsp.standard";
			case 218169600:
				return "jsp.administrator";
			case 218169856:
				return "jsp.wap";
			case 218170112:
				return "jsp.mm1";
			case 234946560:
				return "im.standard";
			case 235012096:
				return "im.msn";
			case 235077632:
				return "im.jabber";
			case 251723776:
				return "soap.standard";
			case 251724032:
				return "soap.l1";
			case 251724288:
				return "soap.location";
			case 251724289:
				return "soap.location.service";
			case 251725845:
				return "soap.provision";
			case 251725846:
				return "soap.provision.cmpp";
			case 251726080:
				return "soap.mm7";
			case 251726336:
				return "soap.uniwise";
			case 251726593:
				return "soap.wapdm.mms";
			case 251726848:
				return "soap.mm1";
			case 268500992:
				return "xmpp.standard";
			case 268501248:
				return "xmpp.jabber";
			case 285278208:
				return "serial.standard";
			case 285278464:
				return "serial.modem";
			case 302055424:
				return "idmp.standard";
			case 302055680:
				return "idmp.sxit";
		}	
		// A miss is reported only through this literal spelling, "unknow", not through null or an
		// exception, so any check for a miss must match it exactly.
		return "unknow";
	}
	
	/**
	 * Reverses getProtocolName by testing the name against each literal in turn with
	 * String.equals. Matching is therefore exact and case-sensitive: "SMPP.standard" and
	 * "smpp.standard " with a trailing space both miss and return 0. A null name throws
	 * NullPointerException at the first comparison. Because the chain is linear, names near the
	 * end, and every miss, take the most comparisons.
	 */
	public static int getProtocolId(String name) {
		// Each literal appears once in the chain, so no two branches can compete for the same
		// name, and the order of the tests does not change any result.
		if (name.equals("rmi.standard")) {
			return -16711680;
		} else if (name.equals("rmi.object")) {
			return -16711664;
		} else if (name.equals("smpp.standard")) {
			return 17039360;
		} else if (name.equals("smpp.standard.client")) {
			return 17039392;
		} else if (name.equals("smpp.standard.server")) {
			return 17039376;
		} else if (name.equals("smpp.fitel")) {
			return 17039616;
		} else if (name.equals("smpp.mobitai")) {
			return 17039872;
		} else if (name.equals("smpp.kgt")) {
			return 17040128;
		} else if (name.equals("smpp.logica.simulator")) {
			return 17040384;
		} else if (name.equals("smpp.huawei")) {
			return 17040640;
		} else if (name.equals("smpp.utstarcom")) {
			return 17040896;
		} else if (name.equals("cmpp.standard")) {
			return 33685504;
		} else if (name.equals("cmpp.cmpp3.standard")) {
			return 33685505;
		} else if (name.equals("cmpp.cmpp3.asiainfo")) {
			return 33685506;
		} else if (name.equals("cmpp.location")) {
			return 33685507;
		} else if (name.equals("cmpp3.standard")) {
			return 33751040;
		} else if (name.equals("cmpp.tssx")) {
			return 33685760;
		} else if (name.equals("cmpp3.tssx")) {
			return 33751296;
		} else if (name.equals("cmpp.asiainfo")) {
			return 33686016;
		} else if (name.equals("cmpp3.asiainfo")) {
			return 33751552;
		} else if (name.equals("cmpp.asiainfo.international")) {
			return 33686017;
		} else if (name.equals("cmpp.intrinsic")) {
			return 33686272;
		} else if (name.equals("cmpp.bisp")) {
			return 33686528;
		} else if (name.equals("cmpp.sitech")) {
			return 33686784;
		} else if (name.equals("cmpp.talkweb")) {
			return 33687296;
		} else if (name.equals("cmpp.huawei")) {
			return 33687808;
		} else if (name.equals("cmpp3.huawei")) {
			return 33753344;
		} else if (name.equals("cmpp.aspiretech")) {
			return 33687552;
		} else if (name.equals("cmpp3.aspiretech")) {
			return 33753088;
		} else if (name.equals("cmpp.neusoft")) {
			return 33688064;
		} else if (name.equals("cmpp3.neusoft")) {
			return 33753600;
		} else if (name.equals("smias.standard")) {
			return 50397184;
		} else if (name.equals("smias.standard.client")) {
			return 50397216;
		} else if (name.equals("smias.standard.server")) {
			return 50397200;
		} else if (name.equals("smias.neusoft")) {
			return 50397441;
		} else if (name.equals("sgip.standard")) {
			return 67174400;
		} else if (name.equals("sgip.openet")) {
			return 67174656;
		} else if (name.equals("smgp.standard")) {
			return 83951616;
		} else if (name.equals("smgp.huawei")) {
			return 83953920;
		} else if (name.equals("smgp.zte")) {
			return 83954176;
		} else if (name.equals("smgp.zte.hubei")) {
			return 83954177;
		} else if (name.equals("cngp.standard")) {
			return 100728832;
		} else if (name.equals("cngp.huawei")) {
			return 100731136;
		} else if (name.equals("smtp.standard")) {
			return 117506048;
		} else if (name.equals("smtp.mm7")) {
			return 117506304;
		} else if (name.equals("smtp.mm7.readable")) {
			return 117506305;
		} else if (name.equals("pop3.standard")) {
			return 134283264;
		} else if (name.equals("pop3.mm7")) {
			return 134283520;
		} else if (name.equals("pop3.mm7.readable")) {
			return 134283521;
		} else if (name.equals("http.standard")) {
			return 152043520;
		} else if (name.equals("http.file")) {
			return 152043521;
		} else if (name.equals("http.admin")) {
			return 152043776;
		} else if (name.equals("http.mms")) {
			// "http.mms" is tested before "http.mms.mm1", but equals is exact, so the shorter name
			// never captures the longer one. The same holds for the other dotted extensions in
			// this chain.
			return 152044304;
		} else if (name.equals("http.mms.mm1")) {
			return 152044305;
		} else if (name.equals("http.mms.nokia.simulator")) {
			return 152044320;
		} else if (name.equals("http.mms.huawei")) {
			return 152044336;
		} else if (name.equals("http.xml")) {
			return 152044080;
		} else if (name.equals("http.xml.eastcom")) {
			return 152044081;
		} else if (name.equals("soap.standard")) {
			return 251723776;
		} else if (name.equals("soap.l1")) {
			return 251724032;
		} else if (name.equals("soap.location")) {
			return 251724288;
		} else if (name.equals("soap.location.service")) {
			return 251724289;
		} else if (name.equals("soap.provision")) {
			return 251725845;
		} else if (name.equals("soap.provision.cmpp")) {
			return 251725846;
		} else if (name.equals("soap.mm7")) {
			return 251726080;
		} else if (name.equals("soap.mm1")) {
			return 251726848;
		} else if (name.equals("soap.uniwise")) {
			return 251726336;
		} else if (name.equals("soap.wapdm.mms")) {
			return 251726593;
		} else if (name.equals("ftp.standard")) {
			return 167837696;
		} else if (name.equals("ftp.properties")) {
			return 167837728;
		} else if (name.equals("ftp.object")) {
			return 167837712;
		} else if (name.equals("ftp.xml")) {
			return 167837744;
		} else if (name.equals("telnet.standard")) {
			return 184614912;
		} else if (name.equals("jdbc.standard")) {
			return 201392128;
		} else if (name.equals("jdbc.cmpp")) {
			return 201392384;
		} else if (name.equals("jdbc.cmpp3")) {
			return 201392640;
		} else if (name.equals("jdbc.provision")) {
			return 201392896;
		} else if (name.equals("jdbc.provision.cmpp")) {
			return 201392897;
		} else if (name.equals("jdbc.provision.huawei")) {
			return 201392898;
		} else if (name.equals("jdbc.sgip")) {
			return 201393152;
		} else if (name.equals("jsp.standard")) {
			return 218169344;
		} else if (name.equals("jsp.administrator")) {
			return 218169600;
		} else if (name.equals("jsp.wap")) {
			return 218169856;
		} else if (name.equals("jsp.mm1")) {
			return 218170112;
		} else if (name.equals("im.standard")) {
			return 234946560;
		} else if (name.equals("im.msn")) {
			return 235012096;
		} else if (name.equals("im.jabber")) {
			return 235077632;
		} if (name.equals("xmpp.standard")) {
			return 268500992;
		} else if (name.equals("xmpp.jabber")) {
			return 268501248;
		} if (name.equals("serial.standard")) {
			return 285278208;
		} else if (name.equals("serial.modem")) {
			return 285278464;
		} else if (name.equals("idmp.standard")) {
			return 302055424;
		} else if (name.equals("idmp.sxit")) {
			return 302055680;
		}
		// 0 is not one of the listed IDs, so passing this result to isKnownProtocol gives false
		// and to getProtocolName gives "unknow". It is the only sign that the name matched
		// nothing.
		return 0;
	}
}
