/*
 * Runs one daemon manager thread that sizes a static pool of WorkerThread objects and hands
 * registered SimpleProcess objects out in turn; every caller shares one pool, one process list and
 * one rotation index. Each sweep of run waits up to 1000 ms on each non-paused worker for its
 * count to move and counts the ones that move as free. It then adds or pauses at most one worker
 * to steer that count toward power. shutdown sets stopRequested and waits up to 60 seconds for
 * workers to die.
 */
package com.zalrelia;

import java.util.Enumeration;
import java.util.Vector;

/**
 * 通过全程组件服务对象模型系统的进程管理和线程池 </br>
 * 日志等级掩码: 1441151880758558720L = information|thread,
 * 2594073385365405696L = warn|thread, -8935141660703064064L = exception|thread
 */
public class ProcessManager extends Thread
{
	/**
	 * Kept at 1 or more by setPower; run aims for this many free workers, and addWorker caps the
	 * pool at twice this number.
	 */
	public static int power = 1; //线程池的容量参数
	public static ProcessManager instance; //当前运行的进程管理器
	/**
	 * Set by shutdown and read by the run loop; nothing in this class clears it again.
	 */
	public static boolean stopRequested; //是否要求停止服务

    private static Vector workers=new Vector();	//成员为WorkerThread类( 线程池对象数组 )
    /**
     * Advanced before it is read, so with three processes the first call looks at index 1, then 2,
     * then 0.
     */
    private static int nextIndex=0;				//下一个需要检测的进程序号
    private static Vector processes=new Vector();	//成员为SimpleProcess类(进程对象数组 )
    
	/**
	 * 管理器线程激活的主程序
	 */
    public void run()
    {
      Timeout timo;
      WorkerThread thrd;
      Enumeration enums;
      int free;
      long last;

      try {
        SimpleLogger.log
          ("ProcessManager("+getName()+").run : "+"process manager startup !",
	         1441151880758558720L);
        timo = new Timeout(1000L);
        while(isInterrupted()==false&&stopRequested==false)
        {
          free = 0;
          enums = workers.elements();
          while(enums.hasMoreElements())
          {
            thrd = (WorkerThread)enums.nextElement();
            if(thrd.isPaused()==false)
            {
              last = thrd.getCount();
              timo.restart();
              // Waits in 1 ms steps until the worker's count changes or the timeout expires, so
              // one sweep can take up to a second per worker.
              while(thrd.getCount()==last)
              {
                if(!timo.isExpired()) Thread.sleep(1);
                else break;
              }
              if(!timo.isExpired()) free++;
            }
          }
          // At most one worker changes per sweep: with power 2, free 0 adds a worker, free 3
          // pauses one, and free 2 leaves the pool as it is.
          if(free<power) addWorker();
          if(free>power) releaseWorker();
          Thread.sleep(1);
        } //end of while
      }
      catch(Exception ex)
      {
        // Any exception, including InterruptedException from sleep, ends the loop; the shutdown
        // line below is still logged.
        SimpleLogger.log("ProcessManager.run : "+ex.getMessage(),-8935141660703064064L);
        SimpleLogger.log("ProcessManager.run : "+"unexpected exit !",-8935141660703064064L);
      }
      SimpleLogger.log
        ("ProcessManager("+getName()+").run : "+"process manager shutdown !",
         1441151880758558720L);
    }
    
    /**
     * 设置全程组件服务线程池的容量参数
     */
    public static void setPower(int value_)
    {
      if(value_<1) value_=1;
      power = value_;
      SimpleLogger.log
        ("ProcessManager.initialize : "+"power("+value_+") was initialized !",
	         1441151880758558720L);    	
    }
    /**
     * 中止进程管理器的服务进程
     */
 public static void shutdown()
 {
   Timeout timo;
   Enumeration enums;
   boolean hasLive;

   stopRequested = true;
   SimpleLogger.log(
     "ProcessManager.uninitialize : "+"waiting for threads automatically shutdown !",
     1441151880758558720L);
   timo = new Timeout(60000L);
   while(timo.isExpired()==false)
   {
     // hasLive stays true only if no worker is alive, and that is what ends the wait early.
     hasLive = true;
     enums = workers.elements();
     while(enums.hasMoreElements())
     {
       if(((WorkerThread)enums.nextElement()).isAlive())
         hasLive = false;
     }
     if(hasLive) break;
     else
     {
       try {
         Thread.sleep(1);
       }
       catch(Exception ex)
       {
         System.out.println("ProcessManager.uninitialize : "+ex.getMessage());
         System.out.println("ProcessManager.uninitialize : "+"unexpected exit !");
       }
     }
   }
   if(timo.isExpired())
   {
     SimpleLogger.log(
       "ProcessManager.uninitialize : "+"brutishly shutdown threads !",
       2594073385365405696L);
   }
   // The lists are emptied whether or not the timeout expired, so threads still alive are no
   // longer tracked here.
   workers.removeAllElements();
   processes.removeAllElements();
   SimpleLogger.log
     ("ProcessManager.uninitialize : "+"process manager uninitialized !",
     1441151880758558720L);
 }
 /**
  * 加入一个可用的线程(利用已存在的暂停线程)
  */
 public static void addWorker()
 {
   int i;
   WorkerThread thrd;
   String name;

   for(i=0;i<workers.size();i++)
   {
     thrd = (WorkerThread)workers.elementAt(i);
     if(thrd.isPaused()==true)
     {
       thrd.setPaused(false);
       return;
     }
   }
   // A new thread is made only while the pool is under 2*power and smaller than the number of
   // registered processes; with power 1 and one process, the pool stops at one worker.
   if(workers.size()<2*power)
   {
     if(workers.size()<processes.size())
     {
       //加入一个新的WorkerThread对象到线程池中
       thrd = new WorkerThread();
       name = HexUtil.toHex(thrd.hashCode());
       thrd.setName(name);
       thrd.setDaemon(true);
       thrd.start(); //主线程开始运行
       workers.addElement(thrd); //放入线程池
     }
   }
 }
 /**
  * 使一个线程放假(就是暂停一个空闲线程)
  */
 public static void releaseWorker()
 {
   int i;
   WorkerThread thrd;

   for(i=0;i<workers.size();i++)
   {
     thrd = (WorkerThread)workers.elementAt(i);
     // Only a worker that is running and has no task is paused, and only the first such worker.
     if(thrd.isPaused()==false&&thrd.hasTask()==false)
     {
       thrd.setPaused(true);
       break;
     }
   }
 }
 /**
  * 检查进程管理器。 执行方式： </br>
  * 1、如果进程管理器已停止运行，则注销之。 </br>
  * 2、如果进程管理器不存在，则重新生成一个，并激活(线程方式)。 </br>
  */
 public static void ensureManagerRunning() {
    //进程管理器已存在，则检查是否仍然在运行中。如果已停止运行，则注销这个进程管理器
    if(instance!=null&&(instance.isAlive()==false||instance.isInterrupted()))
    {
      // An instance that has died or been interrupted is dropped here so the block below replaces
      // it.
      SimpleLogger.log
		("SimpleProcess.checkProcessManager : "+"process manager stopped unexpectedly !",
         -8935141660703064064L);
      instance = null;
    }
    //如果进程管理器不存在则创建并启动之
    if(instance==null)
    {
      instance = new ProcessManager();
      instance.setName("ProcessManager");
      instance.setDaemon(true);
      instance.start(); //主线程开始运行
      SimpleLogger.log
		("SimpleProcess.checkProcessManager : "+"process manager was created !",
         1441151880758558720L);              
    }
  }
  /**
   * 返回线程池中线程的数量
   */
  public static int getWorkerCount()
  {
    return workers.size();
  }
  /**
   * 取回指定序号的线程
   */
  public static WorkerThread getWorker(int index)
  {
    return (WorkerThread)workers.elementAt(index);
  }
  /**
   * 取回进程(SimpleProcess对象)的数量(进程组)
   */
  public static int getProcessCount()
  {
    return processes.size();
  }
  /**
   * 将指定的进程加入到轮询队列中
   */
  public static boolean registerProcess(SimpleProcess process)
  {
    // A duplicate returns false, which is how SimpleProcess.startup detects a second registration.
    if(!processes.contains(process))
    {
      processes.addElement(process);
      return true;
    }
    System.out.println("ProcessManager.startup : "+
      "process("+process.getName2()+") already in the list !");
    return false;
  }
  /**
   * 从轮询队列中移除指定的进程
   */
  public static void unregisterProcess(SimpleProcess process) {
    if(processes.contains(process)) {
      processes.removeElement(process);
    }
  }
  /**
   * 取出下一个待检测的进程(轮询各个进程)
   */
  public static synchronized SimpleProcess nextProcess()
  {
    // Synchronized so that the locked check and setLocked happen for one caller at a time.
    SimpleProcess rslt;
    try {
      nextIndex++;
      if(nextIndex>=processes.size()) nextIndex=0;
      if(nextIndex<processes.size())
      {
        rslt = (SimpleProcess)processes.elementAt(nextIndex);
        // If the process at the index is not running or is already locked, null is returned rather
        // than trying the next one; the index has still moved on.
        if(rslt.isRunning()&&!rslt.isLocked())
        {
          rslt.setLocked(true);
          return rslt;
        }
      }
    }
    catch(Exception ex)
    {
      SimpleLogger.log("SimpleProcess.nextProcess : "+ex.getMessage(),-8935141660703064064L);
      SimpleLogger.log("SimpleProcess.nextProcess : "+"unexpected exit !",-8935141660703064064L);
    } 	    
    return null;
  }
} // end of class
