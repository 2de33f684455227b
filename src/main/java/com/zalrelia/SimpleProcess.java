/*
 * Base unit of work that ProcessManager polls: startup registers it and sets status 1, nextProcess
 * locks it and hands it out, and runCycle performs one step. Each runCycle calls performRoutine
 * every time, then samples the flow meter and calls performProcess only while the meter's limit is
 * not reached, counting each successful pass. Subclasses override the two perform hooks, whose
 * base versions just return true. Listeners, properties, XML and printStatus report or push the
 * process state.
 */
package com.zalrelia;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * 一般性处理单元。运行状态: 1-运行, 2-暂停, 3-停止 </br>
 * 日志等级掩码: 1441151880758558720L = information|thread,
 * 2594073385365405696L = warn|thread, -8935141660703064064L = exception|thread
 */
public class SimpleProcess
{
	private String name; //一般性处理单元(线程)的名称，同名称的对象应该不允许同时存在
	/**
	 * ProcessManager.nextProcess skips a process while this is true and sets it when handing the
	 * process out.
	 */
	private boolean locked; //互斥锁( 是否被占用，ture-被占用/false-未被占用 )
	/**
	 * Status 1 is running, 2 is paused and 3 is stopped; startup also treats 0 as already started.
	 */
	private int status; //一般性处理单元的运行状态(启动/运行/暂停)
	private FlowMeter flux; //流量检测器(用以检测流量和 服务效率检测)
	private SequenceCounter sequence; //顺序计数器
	private Vector listeners; //事件监听者列表(用于主动向其他对象推送通知的简易版)

	/**
     *	构造方法(默认方式)
     */
	public SimpleProcess()
	{
		name = "SimpleProcess"; //设置默认的进程名称
		locked = false; //未被占用
		// Starting as stopped means the first startup has to register with ProcessManager.
		status = 3; //默认时为完全停止(未启动)状态
		flux = new FlowMeter(); //流量检测器
		sequence = new SequenceCounter(); //顺序计数器
		listeners = new Vector(); //事件监听者列表
	}
    /**
     * 析构方法
     */
	public void finalize()
	{
		name=null; //标识用字符串
		listeners.removeAllElements(); //事件监听者列表
		listeners=null;
		flux=null; //流量检测器
		sequence=null; //顺序计数器
	}
	/**
     * 抽取名称标识字符串
     */
	public final String getName2() {
		return name;
	}
	/**
	 * 抽取名称标识字符串(同getName2)
	 */
	public String getName() {
		// Overridable, unlike the final getName2 that the logging and XML code call.
		return getName2();
	}
	/**
	 * 设置名称标识字符串
	 */
	public final void setName(String name_) {
		name = name_;
	}
    /**
     * 抽取进程锁定状态
     */
	final boolean isLocked() {
		return locked; //是否被攫取
	}
	/**
     * 设置进程锁定状态
     */	
	final void setLocked(boolean newLock) {
		locked = newLock; //为true时则表示将攫取
	}
	/**
     * 抽取进程的运行状态
     */
	public final int getStatus() {
		return status; //进程运行状态(启动/运行/暂停)
	}
	/**
     * 设置进程的运行状态
     */	
	public final void setStatus(int state_) {
		status=state_;
	}
	/**
	 * 采用传统方法判断对象是否处于某个提定运行状态
	 */
	public final boolean isRunning()
	{
	   if(status==1)
	     return true;
	   return false;
	}
	public final boolean isPaused()
	{
	  if(status==2)
	  	return true;
	  return false;
	}
	public final boolean isStopped()
	{
	  if(status==3)
	  	return true;
	  return false;
	}
    /**
     * 启动进程的运行(标准模板) </br>
     * 状态设置进入到运行状态，状态不为0或运行时加入到工作进程列表中。
     */
	public boolean startup()
	{
	   // For a new process (status 3), registerProcess runs and, if it returns true, status
	   // becomes 1. A process already at 0 or 1 gets status 1 without registering. A paused
	   // process that is still registered gets false and stays at 2.
	   if(status==0||status==1
	    ||ProcessManager.registerProcess(this)) {
	     status=1;
	  	  SimpleLogger.log
			("SimpleProcess("+getName2()+").startup : "+"running !",
			 1441151880758558720L);
	      return true;
	   }
	   else System.out.println("SimpleProcess("+getName2()+").startup : "+
	   "already registered !");
	   return false;
	}
	/**
	 * 中断进程的运行(标准模板) </br>
	 * 状态设置进入到停止状态，并从工作进程列表中移除。
	 */
	public void shutdown()
	{
	  // The process is taken out of rotation before its status turns to 3.
	  ProcessManager.unregisterProcess(this);
      status = 3;
	  SimpleLogger.log
        ("SimpleProcess("+getName2()+").shutdown : "+"stopped !",
         1441151880758558720L);
	}
	/**
     * 计数器采样时间间隔(单位为ms，流量检测器每间隔一定的时间计算一次流量)
     */
	public final long getInterval() {
		// Each flux-backed getter falls back to a fixed value when flux is null, as it is after
		// finalize: 1000 ms here, and 0 for the flux counts and maximum.
		if(flux!=null) return flux.getTimeoutMillis();
		return 1000L; //缺省为1000ms
	}
    /**
     * 设置计数器采样时间间隔.
     */		
	public final void setInterval(long value_) {
		if(flux!=null) flux.setTimeoutMillis(value_);
	}
    /**
     * 允许最大采样流量限制rate limit
     */
	public final int getMaximum() {
		if(flux!=null) return flux.getMaximum();
		return 0;
	}
    /**
     * 流量峰值检测(代表系统速度的一种参考)
     */
	public final int getPeakFlux() {
		if(flux!=null) return flux.getPeak();
		return 0;
	}
    /**
     * 流量当前值检测
     */
	public final int getCurrentFlux() {
		if(flux!=null) return flux.getCurrent();
		return 0;
	}
	/**
     * 设置允许最大采样流量
     */	
	public final void setMaximum(int value_) {
		if(flux!=null) flux.setMaximum(value_);
	}
	/**
	 * 设置顺序计数器的值
	 */
	public final void setSequence(int value_) {
		if(sequence!=null) sequence.setValue(value_);
	}
	/**
	 * 取进程中的顺序号(可以是外部所有者所持有的)
	 */
	public final int getSequence() {
		// Calls nextInt on the counter, while getSequenceNumber reads getCurrentInt; both give 1
		// once sequence is null.
		if(sequence!=null) return sequence.nextInt();
		return 1;
	}
	/**
	 * 取顺序号的当前值
	 */
	public final int getSequenceNumber() {
		if(sequence!=null) return sequence.getCurrentInt();
		return 1;
	}
	/**
	 * 用于加入某值有变化时的监听者
	 */
	public final void addListener(ParamHandler listener_) {
	  // Adding the same listener twice keeps one entry.
	  if(!listeners.contains(listener_)) {
	    listeners.addElement(listener_);
	  }
	}
    /**
     * 用于删除某值有变化时的监听者
     */	
	public final void removeListener(ParamHandler listener_) {
	  if(listeners.contains(listener_)) {
	    listeners.removeElement(listener_);
	  }
	}
	/**
	 * 引发所有有关监听者对本次事件的响应
     * @parm String name_ 拥有的属性
	 * @parm String value_ 属性给定数值
	 */
	public final void notifyListeners(String name_,String value_) {
	  Enumeration enums;
	  ParamHandler listener;
	  enums = listeners.elements();
	  while(enums.hasMoreElements()) {
	    listener = (ParamHandler)enums.nextElement();
		try {
		  listener.handle(name_,value_);
		}
		catch(Exception ex) {
		  // A listener whose handle throws is dropped, and the exception is not passed on.
		  listeners.removeElement(listener);
		}
	  } //end of while
	}
	/**
	 * 进程的主要处理Routine(所有者继承并扩展之) </br>
	 * @return boolean 返回false则要求停止线程运行。
	 */
	protected boolean performRoutine()
	{
	  // With an empty try, this base version always returns true; an override puts its work here
	  // and returns false to stop.
	  try {
	    //continue running
	  }
	  catch(Exception ex) {
	    SimpleLogger.logException(ex,-8935141660703064064L);
	    SimpleLogger.log
	      ("SimpleProcess("+getName2()+").routine : "+ex.getMessage(),-8935141660703064064L);
	    SimpleLogger.log
	      ("SimpleProcess("+getName2()+").routine : "+"unexpected exit !",-8935141660703064064L);
	    return false;
	  }
	  return true;
	}
    /**
     * 进程处理的实现内容(所有者继承并扩展之) </br>
     * @return boolean 返回false则要求停止线程运行。
     */
	protected boolean performProcess()
	{
	  try {
	    //continue running
	  }
	  catch(Exception ex) {
	    SimpleLogger.logException(ex,-8935141660703064064L);
	    SimpleLogger.log
	      ("SimpleProcess("+getName2()+").process : "+ex.getMessage(),-8935141660703064064L);
	    SimpleLogger.log
	      ("SimpleProcess("+getName2()+").process : "+"unexpected exit !",-8935141660703064064L);
	    return false;
	  }
	  return true;
	}
	/**
     * 在进程中以轮询方式调用(runCycle) </br>
     * @return boolean 返回false则要求停止线程运行。
     */
	final boolean runCycle()
	{
	  try {
	    // performRoutine runs on every cycle, even when the rate limit holds back performProcess.
	    if(!performRoutine()) {
	      SimpleLogger.log(
	        "SimpleProcess("+getName2()+").run : "+"breaked !",
	         2594073385365405696L);
	      return false;
	    }
	    flux.sample();
	    //process only while the flux meter has not reached its maximum limitation
	    if(!flux.isLimitReached())
	    {
	      if(!performProcess()) //process for one time
	      {
	        SimpleLogger.log(
	          "SimpleProcess("+getName2()+").run : "+"breaked !",
	           2594073385365405696L);
	        return false;
	      }
	      // Only a performProcess that returns true is counted toward the limit.
	      flux.increment();
	    }
	  }
	  catch(Exception ex) {
	    // Any exception, including a NullPointerException from a null flux after finalize, is
	    // logged and stops the cycle with false.
	    SimpleLogger.logException(ex,-8935141660703064064L);
	    SimpleLogger.log("SimpleProcess("+getName2()+").run : "+ex.getMessage(),
	      -8935141660703064064L);
	    SimpleLogger.log("SimpleProcess("+getName2()+").run : "+"unexpected exit !",
	      -8935141660703064064L);
	    return false;
	  }
	  return true;
	}
	//******************************************************************************
	//  Isolated static interfaces
	//******************************************************************************
	/**
	 * 取XML描述串
	 */
	public String toXml()
    {
      return buildXml(this);
    }
	/**
	 * 将参数描述填入属性表
	 */
	public void fillProperties(Properties props_)
    {
      putProperties(this,props_);
    }
	/**
	 * 打印进程的状态(参数描述，所有者继承并扩展之)
	 */
	public void printStatus(PrintWriter out)
    {
      Properties props;
      Enumeration enums;
      Object key;

      props = new Properties();
      fillProperties(props);
      out.println("process("+getName2()+") :");
      // Properties is a hash table, so the printed order of keys is not fixed.
      enums = props.keys();
      while(enums.hasMoreElements())
      {
        key = enums.nextElement();
        out.println("\t"+key+" = "+props.get(key));
      }
    }
    /**
     * 将指定进程的参数描述填入属性表
     */
    public static void putProperties(SimpleProcess obj_,Properties props_)
    {
      String key;

      key = obj_.getName2();
      // The name key is set only when the name is non-empty; every other key is always set.
      if(key!=null&&key.length()>0)
      {
          key = "name";
          props_.put(key,obj_.getName2());
      }
      key = "locked";
      props_.put(key,Boolean.toString(obj_.isLocked()));
      key = "status";
      props_.put(key,SpeedStates.describeState(obj_.getStatus()));
      key = "sequence";
      props_.put(key,Integer.toString(obj_.getSequenceNumber()));
      key = "interval";
      props_.put(key,Long.toString(obj_.getInterval())+"ms");
      key = "current flux";
      props_.put(key,Integer.toString(obj_.getCurrentFlux()));
      key = "peak flux";
      props_.put(key,Integer.toString(obj_.getPeakFlux()));
      key = "maximum";
      int i;
      i = obj_.getMaximum();
      // A negative maximum prints as no limitation, while 0 prints as 0.
      if(i<0) props_.put(key,"no limitation");
      else props_.put(key,Integer.toString(i));
    }
    /**
     * 取指定进程的XML描述串
     */
    public static String buildXml(SimpleProcess obj_)
    {
      String xml;

      // For name p with status 1 this yields <process name="p"><status comment="...">1</status>,
      // then the meter's own XML if flux exists, then the sequence element and the closing tag.
      xml = "<process name=\""+obj_.getName2()+"\">";
      xml += "<status comment=\""+SpeedStates.describeState(obj_.status)+
        "\">"+obj_.status+"</status>";
      if(obj_.flux!=null) xml += obj_.flux.toXmlString();
      xml += "<sequence>"+obj_.getSequenceNumber()+"</sequence>";
      xml += "</process>";
      return xml;
    }
} //end of class
