package com.zalrelia;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Vector;

/**
 * One adapter's MAC and IP address as read from ipconfig or ifconfig output. The enumerated list
 * is cached in a static field.
 */
public class EthernetAdapter
{
	/**
	 * Adapters enumerated.
	 */
	private static Vector adapters;
	/**
	 * MAC address.
	 */
	private String macAddress = null;
	/**
	 * IP address.
	 */
	private String ipAddress = null;

	/**
	 * Free all referenced objects before destroy.
	 */
	public void finalize()
	{
		this.macAddress = null;
		this.ipAddress = null;
	}

	/**
	 * Check whether has MAC and IP addresses.
	 *
	 * @return true if has both MAC and IP addresses.
	 */
	public boolean hasAddresses()
	{
		if (macAddress == null || macAddress.length() <= 0
			|| ipAddress == null || ipAddress.length() <= 0)
		{
			return false;
		}

		return true;
	}

	/**
	 * Gets the MAC address.
	 *
	 * @return the address.
	 */
	public String getMacAddress()
	{
		return this.macAddress;
	}

	/**
	 * Sets the MAC address.
	 *
	 * @param macAddress the address.
	 */
	public void setMacAddress(String macAddress)
	{
		this.macAddress = macAddress;
	}

	/**
	 * Gets the IP address.
	 *
	 * @return the address.
	 */
	public String getIpAddress()
	{
		return this.ipAddress;
	}

	/**
	 * Sets the IP address.
	 *
	 * @param ipAddress the address.
	 */
	public void setIpAddress(String ipAddress)
	{
		this.ipAddress = ipAddress;
	}

	/**
	 * Parse out Ethernet address from output.
	 *
	 * @param line output line from subproces.
	 * @param osName operating system name.
	 *
	 * @return found MAC address, null when fail.
	 */
	protected static String parseMacAddress(String line, String osName)
	{
		int pos = -1;

		// The line is trimmed, so pos is 0. The 36 chars are "Physical Address" plus its ". . . :
		// " padding in the layout shown on enumerateAdapters, so the value begins right after.
		if (osName.equals("Windows NT")
			|| osName.equals("Windows 2000")
			|| osName.equals("Windows 2003"))
		{
			pos = line.indexOf("Physical Address");
			if (pos >= 0)
			{
				// If the line is shorter than pos + 36 this throws. enumerateAdapters then returns
				// null.
				return line.substring(pos + 36);
			}
		}
		else if (osName.equals("Windows 95") || osName.equals("Windows XP"))
		{
			pos = line.indexOf("Physical Address");
			if (pos >= 0)
			{
				return line.substring(pos + 36);
			}
		}
		else if (osName.equals("Linux"))
		{
			pos = line.indexOf("HWaddr");
			if (pos >= 0)
			{
				// "HWaddr " is 7 chars. Colons become dashes to match the Windows form.
				return line.substring(pos + 7).replace(':', '-');
			}
			// The value runs from "ether " up to the next space.
			if (line.startsWith("ether "))   // ifconfig of net-tools 2.x
			{
				return StringUtil.substringBetween(line, "ether ", " ").replace(':', '-');
			}
		}
		else
		{
			System.out.println("EthernetAdapter.getMACAddress : unknow OS (" + osName + ") !");
		}

		return null;
	}

	/**
	 * Parse out IP address from output.
	 *
	 * @param line output line from subproces.
	 * @param osName operating system name.
	 *
	 * @return found IP address, null when fail.
	 */
	protected static String parseIpAddress(String line, String osName)
	{
		int pos = -1;

		// Windows is matched here by prefix. parseMacAddress accepts only the listed Windows
		// names.
		if (osName.startsWith("Windows"))
		{
			pos = line.indexOf("IP Address");
			if (pos >= 0)
			{
				// Same 36-char offset: "IP Address" plus its padding also totals 36.
				return line.substring(pos + 36);
			}
		}
		else if (osName.startsWith("Linux"))
		{
			if (line.indexOf("inet addr") >= 0)
			{
				return StringUtil.substringBetween(line, "inet addr", ':', ' ');
			}
			if (line.startsWith("inet "))   // ifconfig of net-tools 2.x
			{
				return StringUtil.substringBetween(line, "inet ", " ");
			}
		}
		else
		{
			System.out.println("EthernetAdapter.getIPAddress : unknow OS (" + osName + ") !");
		}

		return null;
	}

	/**
	 * Get MAC and IP adresses for all adapters.
	 *
	 * -------------------------------
	 * -- Ethernet Info - Windows 2000
	 * Windows 2000 IP Configuration
	 *
	 *        Host Name . . . . . . . . . . . . : localhost.localdomain
	 *        Primary DNS Suffix  . . . . . . . :
	 *        Node Type . . . . . . . . . . . . : Unknown
	 *        IP Routing Enabled. . . . . . . . : No
	 *        WINS Proxy Enabled. . . . . . . . : No
	 *
	 * Ethernet adapter Local Area Connection 2:
	 *
	 *        Connection-specific DNS Suffix  . :
	 *        Description . . . . . . . . . . . : 3Com Gigabit Ethernet Card
	 *        Physical Address. . . . . . . . . : xx-xx-xx-xx-xx-xx
	 *        DHCP Enabled. . . . . . . . . . . : Yes
	 *        Autoconfiguration Enabled . . . . : Yes
	 *        IP Address. . . . . . . . . . . . : 192.168.1.10
	 *        Subnet Mask . . . . . . . . . . . : 255.255.255.0
	 *        Default Gateway . . . . . . . . . : 192.168.1.1
	 *        DHCP Server . . . . . . . . . . . : 192.168.1.1
	 *        DNS Servers . . . . . . . . . . . : 192.168.1.1
	 *        Primary WINS Server . . . . . . . : 192.168.1.1
	 * -------------------------------
	 * -- Ethernet Info - Linux
	 * eth0      Link encap:Ethernet HWaddr xx:xx:xx:xx:xx:xx
	 *           inet addr:192.168.1.10 Bcast:192.168.1.255 Mask:255.255.255.0
	 *           UP BROADCAST RUNNING MULTICAST MTU:1500 Metric:1
	 *           RX packets:0 errors:0 dropped:0 overruns:0 frame:0
	 *           TX packets:96 errors:0 dropped:0 overruns:0 carrier:0
	 *           collisions:0 txqueuelen:100
	 *           Interrupt:12 Base address:0xc880
	 *
	 * lo        Link encap:Local Loopback
	 *           inet addr:127.0.0.1 Mask:255.0.0.0
	 *           UP LOOPBACK RUNNING MTU:16436 Metric:1
	 *           RX packets:0 errors:0 dropped:0 overruns:0 frame:0
	 *           TX packets:0 errors:0 dropped:0 overruns:0 carrier:0
	 *           collisions:0 txqueuelen:0
	 * -------------------------------
	 *
	 * @return adapters.
	 */
	public static Vector enumerateAdapters()
	{
		// Returns null on an unknown OS or on any exception. Adapters without an IP are left out.
		try
		{
			String osName = System.getProperty("os.name");
			String execCommand;

			if (osName.startsWith("Windows"))
				execCommand = "ipconfig /all";
			else if (osName.startsWith("Linux"))
				execCommand = "/sbin/ifconfig";
			else
			{
				System.out.println("EthernetAdapter.enumerateAdapters : unknow OS (" + osName + ") !");
				return null;
			}

			Process process = Runtime.getRuntime().exec(execCommand);
			InputStreamReader inputStream = new InputStreamReader(process.getInputStream());
			BufferedReader bufferedReader = new BufferedReader(inputStream);

			String line;
			String trimmedLine;

			String macAddr;
			String ipAddr;

			Vector<EthernetAdapter> adapters = new Vector<EthernetAdapter>();
			EthernetAdapter foundAdapter, lastAdapter;
			String blockIp = null;   // ifconfig of net-tools 2.x prints the inet line of an adapter before its ether line

			lastAdapter = null;

			// lastAdapter is the adapter still waiting for its IP. blockIp is an IP seen before
			// any MAC in the current block. A blank line ends a block.
			while ((line = bufferedReader.readLine()) != null)
			{
				trimmedLine = line.trim();
				if (trimmedLine.length() > 0)
				{
					// parse MAC and IP
					macAddr = parseMacAddress(trimmedLine, osName);
					if (macAddr != null && macAddr.length() > 0)
					{
						// found one adapter
						foundAdapter = new EthernetAdapter();
						adapters.addElement(foundAdapter);

						foundAdapter.setMacAddress(macAddr);

						lastAdapter = foundAdapter;
					}
					if (lastAdapter != null)
					{
						// An IP seen earlier in the block takes precedence over this line.
						ipAddr = (blockIp != null) ? blockIp : parseIpAddress(trimmedLine, osName);
						if (ipAddr != null && ipAddr.length() > 0)
						{
							lastAdapter.setIpAddress(ipAddr);

							// Cleared so later inet lines in the same block cannot overwrite the
							// first IP.
							lastAdapter = null;   // no need anymore
						}
					} // ip address
					else if ((ipAddr = parseIpAddress(trimmedLine, osName)) != null)
						blockIp = ipAddr;
				} // trimmed length > 0
				else
				{
					// a blank line ends an adapter: drop it when its IP address was not found
					if (lastAdapter != null)
						adapters.removeElement(lastAdapter);
					// The next block starts with no pending adapter and no early IP.
					lastAdapter = null;
					blockIp = null;
				}
			} // while not finish
			// The output is read to the end before waitFor, so the process is never left blocked
			// on a full pipe.
			bufferedReader.close();
			inputStream.close();
			process.waitFor();

			// drop the last adapter when its IP address was not found
			if (lastAdapter != null && !lastAdapter.hasAddresses())
				adapters.removeElement(lastAdapter);

			// This may be an empty Vector when no adapter had both addresses.
			return adapters;
		}
		catch (Exception e)
		{
			System.out.println("EnternetAdapter.enumerateAdapters : " + e.getMessage());
			System.out.println("EnternetAdapter.enumerateAdapters : unexpected exit !");
			return null;
		}
	}

	/**
	 * Get Ethernet adapter enumeration.
	 *
	 * @return adapters.
	 */
	public static Enumeration getAdapters()
	{
		// Null or empty results are not kept, so a host with no adapters runs the command again on
		// every call.
		if (adapters == null || adapters.size() <= 0)
			adapters = enumerateAdapters();

		if (adapters != null && adapters.size() > 0)
			return adapters.elements();

		// Callers get null rather than an empty enumeration.
		return null;
	}
}
