/*
 * Maps a category word to its log mask, so masks for several categories can be joined with bitwise
 * OR, as in information|thread = 1152921504606846976 + 288230376151711744 = 1441151880758558720.
 */
package com.zalrelia;

/***************************************************************
  * 日志记录的等级分类掩码(用以指、位操作)
  **************************************************************/
  public class LogLevelMask
  {
	  /**
       * 将分类字串转换为等级描述掩码数值
       */
      public final static long parseLevelMask(String str_)
      {
        // Matching is exact and case-sensitive: "all" sets every bit (the value -1), an unknown
        // word falls through to 0, and a null str_ throws NullPointerException.
        if(str_.equals("all")) return 0xFFFFFFFFFFFFFFFFL;
	    if(str_.equals("exception")) return Long.MIN_VALUE;
		if(str_.equals("alert")) return 4611686018427387904L;
		if(str_.equals("warn")) return 2305843009213693952L;
		if(str_.equals("information")) return 1152921504606846976L;
		if(str_.equals("system")) return 576460752303423488L;
		if(str_.equals("thread")) return 288230376151711744L;
		if(str_.equals("jdbc")) return 144115188075855872L;
		if(str_.equals("serial")) return 72057594037927936L;
	    if(str_.equals("cache")) return 36028797018963968L;
		if(str_.equals("message")) return 18014398509481984L;		
		if(str_.equals("buffer")) return 2251799813685248L;
		if(str_.equals("packet")) return 1125899906842624L;
		if(str_.equals("detail")) return 1124800395214848L;
		if(str_.equals("function")) return 1030792151040L;
	    if(str_.equals("center")) return 34359738368L;
		if(str_.equals("gateway")) return 17179869184L;
		if(str_.equals("session")) return 8589934592L;
		if(str_.equals("connection")) return 4294967296L;
		if(str_.equals("adapter")) return 4294967296L;
		return 0;
	  }
} //end of class
