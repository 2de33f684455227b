package com.zalrelia;

public class TimeSpan extends ValueHolder
{
	private long start; //开始时间
	private long end; //结束时间
	//******************************************************************************
	//	Constructors interfaces
	//******************************************************************************
    /**
     * 构造方法
     * @param start_ 开始时间
     * @param end_ 结束时间
     * @param name_ 内容字符串
     */
	public TimeSpan(long start_,long end_,String name_) {
		// The name is stored as the ValueHolder value.
		super(name_);
		// No ordering between start and end is enforced. The default constructor leaves both at 0.
		start=start_;
		end=end_;
	}
	/**
	 * 默认构造方法
	 */
	public TimeSpan() {
	}
	//******************************************************************************
	//	Public attribute interfaces
	//******************************************************************************
	public long getStart() {
		return start;
	}
	public long getEnd() {
		return end;
	}
} //end of class
