package com.zalrelia;

/***********************************************************************
 * 带名称的数值所对应的项 (用于指定内容范围)。 </br>
 **********************************************************************/
public class NamedEntry extends ValueHolder
{
    /**
     * This name is separate from the value held by ValueHolder.
     */
    private String name2; //指定内容的名称

    /**
     * 构造方法
     * @param name2_ 指定内容的名称
     * @param value_ 内容字符串
     */
	public NamedEntry(String name2_,String value_) {
		super(value_);
		name2 = name2_;
	}
	/**
	 * 无参构造方法
	 */
	public NamedEntry() {
	}
	/**
	 * 析构方法
	 */
	public void finalize() {
	  super.finalize();
	  name2 = null;
	}
	
	/**
	 * 取得指定内容的名称属性
	 */
	public String getName() {
		return name2;
	}
} //end of class
