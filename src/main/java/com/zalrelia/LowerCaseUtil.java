package com.zalrelia;

/**
 * LETTERS is one shared array; callers must not write to it.
 */
public class  LowerCaseUtil
{
    // lower case letters of ASCII
    public static final char[] LETTERS = "abcdefghijklmnopqrstuvwxyz".toCharArray ();
}
