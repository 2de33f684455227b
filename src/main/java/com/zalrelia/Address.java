/*
 * Holds one address string and moves it between plain accessors, a typed binary stream form and a
 * printable line. The Text and assign variants only delegate to the getter and setter. readAddress
 * accepts only a String from StreamUtil's typed-value reader, which matches what writeAddress
 * passes in.
 */
package com.zalrelia;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;

public class Address implements Serializable, Cloneable
{
	private String address; 	//地址
	//******************************************************************************
	//	Constructor/finalize interfaces
	//******************************************************************************
	/**
	 * 构造方法　　
	 */
	public Address()
	{
	}
	/**
	 * 构造方法
	 * @param String address_ 字符串形式的地址
	 */
	public Address(String address_)
	{
		address = address_;
	}
	/**
	 * 析构方法
	 */
	public void finalize()
	{
		address=null;
	}
	//******************************************************************************
	//	Public attribute interfaces
	//******************************************************************************
	/**
	 * 得到地址对象的文字描述，采用字符串形式。
	 * @return String 字符串形式的地址。
     */
	public String getAddress()
	{
		return address;
	}
	/**
	 * 设置地址对象的文字描述。
	 * @param String address_ 字符串形式的地址
     */
	public void setAddress(String address_)
	{
		address=address_;
	}
	/**
	 * 创建用ASCII码表示的地址字符串
	 */
	public String getAddressText()
	{
	  return getAddress();
	}
	/**
	 * 将一个ASCII码表示的地址字符串复制到地址对象中
	 */
	public void assignAddress(String address_)
	{
	  setAddress(address_);
	}
	/**
	 * 从流中读出地址对象的字符串形式
	 */
	public void readAddress(DataInputStream indata_) throws IOException
	{
	  Object val;
      val = StreamUtil.readTypedValue(indata_);
	  // A null value from the stream leaves the current address untouched instead of clearing it,
	  // and any non-String value is rejected with IOException.
	  if(val!=null)
	  {
      	if(val instanceof String)
      		address = (String)val;
      	else
      		throw new IOException("invalid type of address");
	  }
    }
	/**
	 * 将地址字符串写入流
	 */
    public void writeAddress(DataOutputStream oudata_) throws IOException
	{
	  StreamUtil.writeTypedValue(oudata_, (Object)address);
    }
	/**
	 * 打印各字段到输出流
	 */
	public static void printAddress(PrintWriter oudata_, Address adr_)
	{
      // A null address prints as the text null inside the quotes, and a null adr_ throws
      // NullPointerException.
      oudata_.println("\taddress = \""+adr_.getAddress()+"\"");
	}
} //end of class
