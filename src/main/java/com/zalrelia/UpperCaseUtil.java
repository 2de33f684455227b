package com.zalrelia;

public class  UpperCaseUtil
{
    // upper case letters of ASCII
    public static final char[] LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray ();
}
