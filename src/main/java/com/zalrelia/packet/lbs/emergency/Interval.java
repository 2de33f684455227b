/*
 * Stores a duration as days, hours, minutes and seconds and converts it to and from an eight-digit
 * ddHHmmss string. The setters clamp negatives to zero and carry overflow upward, each one calling
 * the setter of the next larger unit. Days are capped at 99.
 */
package com.zalrelia.packet.lbs.emergency;

/*** 时间区间类, 紧凑格式为 ddHHmmss ***/
public class Interval
{
	
	public Interval()
	{
		days = 0;
		hours = 0;
		minutes = 0;
		seconds = 0;
	}
	
	public int getDays(){
		return days;
	}
	
	public void setDays(int d)
	{
		if(d < 0)
			d = 0;
		if(d > 99)
			d = 99;
		days = d;
	}
	
	public void setHours(int h)
	{
		if(h < 0)
			h = 0;
		if(h > 24)
		{
			setDays(getDays() + h / 24);
			h %= 24;
		}
		hours = h;
	}

	public int getMinutes(){
		return minutes;
	}
	
	public void setMinutes(int m)
	{
		if(m < 0)
			m = 0;
		if(m > 60)
		{
			setHours(hours + m / 60);
			m %= 60;
		}
		minutes = m;
	}

	public int getSeconds(){
		return seconds;
	}
	
	public void setSeconds(int s)
	{
		if(s < 0)
			s = 0;
		if(s > 60)
		{
			// On a fresh Interval, setSeconds(3725) carries 62 into minutes, and that carries 1
			// into hours. The result is 1 hour, 2 minutes and 5 seconds, with the compact string
			// 00010205.
			setMinutes(getMinutes() + s / 60);
			s %= 60;
		}
		seconds = s;
	}
	
	/**
	 * 从紧凑格式的串中取数据,比如 00251004 
	 */
	public void setCompactString(String s)
	{
		// The string needs at least eight characters. If parsing fails, the fields parsed before
		// the failure keep their new values and only a message is printed.
		try{
			days = Integer.parseInt(s.substring(0, 2));
			hours = Integer.parseInt(s.substring(2, 4));
			minutes = Integer.parseInt(s.substring(4, 6));
			seconds = Integer.parseInt(s.substring(6, 8));
		}catch(Exception e)
		{
			System.out.println("Interval.setCompactString : " + e.getMessage());
			System.out.println("Interval.setCompactString : unexpected exit !");
		}
	}
	
	public String toCompactString()
	{
		String s ="";
		s += (days<10? "0" + days : Integer.toString(days));
		s += (hours<10? "0" + hours : Integer.toString(hours));
		s += (minutes<10? "0" + minutes : Integer.toString(minutes));
		s += (seconds<10? "0" + seconds : Integer.toString(seconds));
		return s;
	}

	/** 天数 00-99 **/
	private int days;
	/** 小时数 0-24 **/
	private int hours;
	/** 分钟数 0-60 **/
	private int minutes;
	/** 秒数 0-60 **/
	private int seconds;
}
