/*
 * Both methods swap each adjacent character pair and drop an odd last character: "abcde" gives
 * "badc", and an empty string gives an empty one.
 */
package com.zalrelia;

/**
 * 字符串内部交换器
 */
public class StringSwapper
{
    public static String swapPairsAlt(String src_)
    {
      String rpcname="";
      for(int i=0;i<src_.length()/2;i++)
      {
        rpcname += src_.charAt(i*2+1);
        rpcname += src_.charAt(i*2);
      }
      return rpcname;
    }
    public static String swapPairs(String src_)
    {
      String rpcname="";
      for(int i=0;i<src_.length()/2;i++)
      {
        rpcname += src_.charAt(i*2+1);
        rpcname += src_.charAt(i*2);
      }
      return rpcname;
    }
} //end of class
