/*
 * A polling worker loop takes the next process from the shared ProcessManager, runs one cycle of
 * it, unlocks it and adds the elapsed time to its statistics. Other threads can pause the worker
 * and read its state through the volatile fields and the synchronized getters. fillProperties
 * collects that state for reporting.
 */
package com.zalrelia;

import java.util.Properties;

/**
 * 进程管理器线程池中的工作线程(轮询执行注册的进程) </br>
 * 日志等级掩码: 1441151880758558720L = information|thread,
 * 2594073385365405696L = warn|thread, -8935141660703064064L = exception|thread
 */
public class WorkerThread extends Thread
{
	private volatile boolean paused; //是否被暂停(放假)
	private volatile SimpleProcess task; //正在执行的进程
	private volatile long count; //循环次数
	private long timeConsumed; //执行进程所用的总时间(ms)
	private long maximumConsumed; //执行一次进程所用的最长时间(ms)

	/**
	 * 工作线程的主程序: 取下一个待检测的进程并执行一次
	 */
	public void run()
	{
	  SimpleProcess process;
	  long start;
	  long used;

	  SimpleLogger.log
	    ("WorkerThread("+getName()+").run : "+"worker thread startup !",
	     1441151880758558720L);
	  try {
	    // The loop ends on an interrupt of this thread or when the manager's shared stop flag is
	    // set, whichever comes first.
	    while(isInterrupted()==false&&ProcessManager.stopRequested==false)
	    {
	      // While paused, the worker sleeps 10 ms per turn and does not increment count.
	      if(paused)
	      {
	        Thread.sleep(10);
	        continue;
	      }
	      // count grows on every unpaused turn, including turns where no process is available, so
	      // it is not a count of process runs.
	      count++;
	      process = ProcessManager.nextProcess();
	      if(process==null)
	      {
	        Thread.sleep(1); //没有可执行的进程
	        continue;
	      }
	      task = process;
	      start = System.currentTimeMillis();
	      try {
	        //返回false则要求停止进程运行
	        if(!process.runCycle()) process.shutdown();
	      }
	      finally {
	        // The unlock sits in finally, so it also runs when runCycle or shutdown throws. Such
	        // an exception then leaves the loop through the outer catch and ends the thread
	        // without recording timing.
	        process.setLocked(false);
	        task = null;
	      }
	      used = System.currentTimeMillis()-start;
	      // This lock pairs with the synchronized getters, so readers never see the total and the
	      // maximum half-updated.
	      synchronized(this)
	      {
	        timeConsumed += used;
	        if(used>maximumConsumed) maximumConsumed = used;
	      }
	    } //end of while
	  }
	  catch(Exception ex)
	  {
	    // An InterruptedException from either sleep also ends here, so an interrupt during a sleep
	    // is logged as an unexpected exit.
	    SimpleLogger.log("WorkerThread("+getName()+").run : "+ex.getMessage(),-8935141660703064064L);
	    SimpleLogger.log("WorkerThread("+getName()+").run : "+"unexpected exit !",-8935141660703064064L);
	  }
	  SimpleLogger.log
	    ("WorkerThread("+getName()+").run : "+"worker thread shutdown !",
	     1441151880758558720L);
	}
	/**
	 * 是否被暂停
	 */
	public boolean isPaused() {
		return paused;
	}
	/**
	 * 暂停或恢复线程
	 */
	public void setPaused(boolean value_) {
		paused = value_;
	}
	/**
	 * 是否正在执行进程
	 */
	public boolean hasTask() {
		return task!=null;
	}
	/**
	 * 循环次数
	 */
	public long getCount() {
		return count;
	}
	/**
	 * 执行进程所用的总时间(ms)
	 */
	public synchronized long getTimeConsumed() {
		return timeConsumed;
	}
	/**
	 * 执行一次进程所用的最长时间(ms)
	 */
	public synchronized long getMaximumConsumed() {
		return maximumConsumed;
	}
	/**
	 * 将线程的参数描述填入属性表
	 */
	public void fillProperties(Properties props_)
	{
	  SimpleProcess process;

	  props_.put("name",getName());
	  props_.put("paused",Boolean.toString(isPaused()));
	  // task is copied once into a local, because another thread may set it to null between the
	  // null check and getName2.
	  process = task;
	  if(process!=null) props_.put("task",process.getName2());
	  props_.put("count",Long.toString(getCount()));
	  props_.put("time consumed",Long.toString(getTimeConsumed())+"ms");
	  props_.put("maximum consumed",Long.toString(getMaximumConsumed())+"ms");
	}
} //end of class
