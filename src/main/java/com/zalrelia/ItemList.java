/*
 * Extends a configuration entry with an ordered list of child entries. Children are searched
 * linearly, either by local name or through each child's own matches test.
 */
package com.zalrelia;

import java.util.Enumeration;
import java.util.Vector;

public class ItemList extends ConfigEntry
{
    private Vector items;		//字符项值列表

    /**
     * 构造方法
     */
	public ItemList() {
		super();
		// Both constructors create the list, so lookups never meet a null Vector before finalize.
		items = new Vector();
	}
    /**
     * 构造方法
     * @param key_ 字符项关键字
     * @param value_ 字符项配置数值
     */
	public ItemList(String key_,String value_)
	{
		super(key_,value_);
		items = new Vector();
	}
    /**
     * 析构方法(释放资源)
     */
	public void finalize()
	{
		super.finalize();
		items.removeAllElements();
		items = null;
	}
	/**
	 * 在列表中搜索关键词为指定内容的项
	 */
	public ConfigEntry findItem(String key_)
	{
		Enumeration enums;
		ConfigEntry entry;
		enums = items.elements();
		while(enums.hasMoreElements())
		{
			entry = (ConfigEntry)enums.nextElement();
			// The first child added with that name wins, and a null key_ throws
			// NullPointerException.
			if(key_.equals(entry.getLocalName()))
				return entry; //***匹配项***
		}
		return null; //***没有找到匹配项***
	}
	/**
	 * 在列表中搜索匹配与指定内容的对应项
	 */
	public boolean matchItem(String key_,String value_)
	{
		Enumeration enums;
		ConfigEntry entry;
		enums = items.elements();
		while(enums.hasMoreElements())
		{
			entry = (ConfigEntry)enums.nextElement();
			// Stops at the first child whose matches returns true.
			if(entry.matches(key_,value_))
				return true; //***匹配项***
		}
		return false; //***找不到匹配项***
	}
	/**
	 * 取各子项的列表(各项均为ConfigEntry类型)
	 */
	public Enumeration getItems() {
		return items.elements();
	}
	/**
	 *  加入一个子项
	 */
	public void addItem(ConfigEntry entry) {
		// No duplicate or null check is made.
		items.addElement(entry);
	}
} //end of class
