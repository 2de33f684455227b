/*
 * Exposes a SimpleProcess to invocations. Each public query or command forwards to the wrapped
 * process, and invoke maps operation names such as "isRunning" or "setMaximumFlux" onto those
 * methods and stores the answer with setValue. With no process attached, queries return null,
 * false or 0 and commands do nothing, yet the invocation still counts as handled. Process events
 * are collected by an EventQueue that addListener attaches, drained one per "getEvent", and
 * detached by removeListener. Unrecognised operations fall back to BaseInvokable's "contains" and
 * "equals".
 */
package com.zalrelia.invoke;

import com.zalrelia.NamedEntry;
import com.zalrelia.SimpleProcess;

import java.util.Properties;

/**
 * produces and consumes invocations to/from SimpleProcess entity attached
 */
public class ProcessHandler extends BaseInvokable implements InvocationAccess
{
   /**
    * There is at most one queue per handler, and it is null while no listener is attached.
    */
   private EventQueue listener;
   
   public ProcessHandler(SimpleProcess p)
   {
      super(p);
   }

   public void finalize()
   {
      super.finalize();
      listener = null;
   }
 
   public SimpleProcess getProcess() 
   {
      return (SimpleProcess) getPassword();
   }

   public String getProcessName()
    throws ServiceInvokable
   {
      String result = null;
      SimpleProcess p = getProcess();
      if (p != null) {
         result = p.getName2();
      }
      return result;
   }

   public boolean isRunning()
    throws ServiceInvokable
   {
      boolean result = false;
      SimpleProcess p = getProcess();
      if (p != null) {
         result = p.isRunning();
      }
      return result;
   }

   public boolean isStopped()
    throws ServiceInvokable
   {
      boolean result = false;
      SimpleProcess p = getProcess();
      if (p != null) {
         result = p.isStopped();
      }
      return result;
   }

   public void shutdown()
    throws ServiceInvokable
   {
      SimpleProcess p = getProcess();
      if (p != null) {
         p.shutdown();
      }
   }

   public Properties getInformation()
    throws ServiceInvokable
   {
      Properties result = null;
      SimpleProcess p = getProcess();
      if (p != null) {
         result = new Properties();
         // Filled by the static SimpleProcess.putProperties, whereas getProperties uses the
         // process's own fillProperties. Both methods return a new Properties on each call.
         SimpleProcess.putProperties(p, result);
      }
      return result;
   }

   public Properties getProperties()
    throws ServiceInvokable
   {
      Properties result = null;
      SimpleProcess p = getProcess();
      if (p != null) {
         result = new Properties();
         p.fillProperties(result);
      }
      return result;
   }

   public int getMaximumFlux()
    throws ServiceInvokable
   {
      int result = 0;
      SimpleProcess p = getProcess();
      if (p != null) {
         result = p.getMaximum();
      }
      return result;
   }

   public int getPeakFlux()
    throws ServiceInvokable
   {
      int result = 0;
      SimpleProcess p = getProcess();
      if (p != null) {
         result = p.getPeakFlux();
      }
      return result;
   }

   public int getCurrentFlux()
    throws ServiceInvokable
   {
      int result = 0;
      SimpleProcess p = getProcess();
      if (p != null) {
         result = p.getCurrentFlux();
      }
      return result;
   }

   public void setMaximumFlux(int value)
    throws ServiceInvokable
   {
      SimpleProcess p = getProcess();
      if (p != null) {
         p.setMaximum(value);
      }
   }

   public void addListener()
    throws ServiceInvokable
   {
      SimpleProcess p = getProcess();
      // A second addListener call, or a call with no process, is ignored, so the process never
      // receives two queues from the same handler.
      if ((p != null) && (listener == null)) {
         listener = new EventQueue();
         p.addListener(listener);
      }
   }

   public void removeListener()
    throws ServiceInvokable
   {
      SimpleProcess p = getProcess();
      if ((p != null) && (listener != null)) {
         // Detaching drops the queue, and any events still buffered in it are lost.
         p.removeListener(listener);
         listener = null;
      }
   }

   public NamedEntry getAccount()
    throws ServiceInvokable
   {
      NamedEntry result = null;
      // Returns null both when no listener is attached and when the queue is empty.
      if (listener != null) {
         result = listener.poll();
      }
      return result;
   }

   public boolean invoke(Invocation inv)
    throws ServiceInvokable
   {
      // check invocation target
      boolean result = false;
      // The object id must be non-null. Invocations addressed to other ids go straight to
      // BaseInvokable.
      if (inv.getObjectId().equals(getName3())) {
         // check operation
         String operation = inv.getOperation();
         if (operation.equals("getName")) {
            String p = getProcessName();
            inv.setValue(p);
            result = true;
         } else if (operation.equals("isRunning")) {
            boolean b = isRunning();
            inv.setValue(b ? Boolean.TRUE : Boolean.FALSE);
            result = true;
         } else if (operation.equals("isStopped")) {
            boolean b = isStopped();
            inv.setValue(b ? Boolean.TRUE : Boolean.FALSE);
            result = true;
         } else if (operation.equals("shutdown")) {
            shutdown();
            result = true;
         } else if (operation.equals("getInformation")) {
            Properties p = getInformation();
            inv.setValue(p);
            result = true;
         } else if (operation.equals("getProperties")) {
            Properties p = getProperties();
            inv.setValue(p);
            result = true;
         } else if (operation.equals("getMaximumFlux")) {
            int p = getMaximumFlux();
            inv.setValue(new Integer(p));
            result = true;
         } else if (operation.equals("getPeakFlux")) {
            int p = getPeakFlux();
            inv.setValue(new Integer(p));
            result = true;
         } else if (operation.equals("getCurrentFlux")) {
            int p = getCurrentFlux();
            inv.setValue(new Integer(p));
            result = true;
         } else if (operation.equals("setMaximumFlux")) {
            // A missing "flux" property passes -1 to the process unchanged.
            int value = inv.getIntegerProperty("flux", -1);
            setMaximumFlux(value);            
            result = true;
         } else if (operation.equals("addListener")) {
            addListener();
            result = true;
         } else if (operation.equals("removeListener")) {
            removeListener();
            result = true;
         } else if (operation.equals("getEvent")) {
            NamedEntry p = getAccount();
            if (p != null) {
               // The boolean value says whether an event was available. The event's name and value
               // travel back as the "type" and "event" properties of the same invocation.
               inv.setValue(Boolean.TRUE);
               inv.putValue("type", p.getName());
               inv.putValue("event", p.getValue());
            } else {
               inv.setValue(Boolean.FALSE);
            }
            result = true;
         }
      } 
      if (!result) {
         result = super.invoke(inv);
      }
      return result;
   }
}
