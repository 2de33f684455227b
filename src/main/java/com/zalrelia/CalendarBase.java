package com.zalrelia;

public class CalendarBase extends TimeStamp2 {
			
}
