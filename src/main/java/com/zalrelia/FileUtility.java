package com.zalrelia;

import java.io.File;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Locale;

public class FileUtility
{
	/**
	 * Output brief listing of a file simulate that of shell command: ls -l.
	 *
	 * @param file  file for output.
	 * @param pw  writer outputs into.
	 */
	public static void printListing(File file, PrintWriter pw)
	{
		Date lastDate = new Date(file.lastModified());
		// "hh" is a 12-hour clock with no AM/PM marker. Month names are English whatever the
		// default locale.
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("MMM dd hh:mm", Locale.ENGLISH);

		String dateText = sdf.format(lastDate);
		String strSize = Long.toString(file.length());
		// Right-aligned in 8 columns. Longer sizes widen the field.
		while (strSize.length() < 8)
		{
			strSize = " " + strSize;
		}

		pw.print(file.isDirectory() ? 'd' : '-');

		// Permissions, link count, owner and group are fixed text, not read from the file.
		pw.print("rw-rw-rw-");

		pw.print(" ");
		pw.print("  1");
		pw.print(" ");

		pw.print("user    ");
		pw.print(" ");
		pw.print("group   ");

		pw.print(" ");
		pw.print(strSize);
		pw.print(" ");
		pw.print(dateText);

		pw.print(" ");
		pw.print(file.getName());

		pw.print("\n");
	}

	/**
	 * Delete a directory together with the files directly inside it.
	 *
	 * @param dir  directory to be deleted.
	 *
	 * @return true if successful.
	 */
	public static boolean deleteRecursively(File dir)
	{
		File f;
		// Only direct entries are removed. A non-empty subdirectory fails to delete and stops the
		// whole call.
		String s[] = dir.list();
		int i = 0;
		int repCount = (s != null) ? s.length : 0;

		while (i < repCount)
		{
			f = new File(dir, s[i]);

			// Stops at the first failure. Entries already deleted stay deleted.
			if (!f.delete())
			{
				System.out.println("FileUtility.delete : fail to delete file(" + f.getName() + ") !");
				return false;
			}
			i++;
		}
		if (!dir.delete())
		{
			System.out.println("FileUtility.delete : fail to delete directory(" + dir.getName() + ") !");
			return false;
		}
		return true;
	}
}
