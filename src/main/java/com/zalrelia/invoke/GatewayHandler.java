/*
 * Makes a PacketGateway and its four components (receiver, transmitter, received cache,
 * transmitted cache) reachable through invocations. Each component is wrapped lazily by a getter
 * that caches the wrapper in a field and rebuilds it when the gateway returns a different
 * component object. invoke offers an invocation to the four wrappers first, then answers its own
 * "get..." operations with the matching wrapper's id, then falls back to StreamInvoker.
 * handleRemote searches the wrappers in the same order. A caller can learn a child's id with one
 * invocation and address that child directly with the next.
 */
package com.zalrelia.invoke;

import com.zalrelia.gateway.packet.PacketGateway;

public class GatewayHandler extends StreamInvoker implements GatewayTarget
{
   /**
    * Cached wrappers. Each stays valid only while its target is the identical object the gateway
    * currently returns; finalize drops them.
    */
   private ReceiverHandler receiver;
   private PacketInvoker transmitter;
   private CacheInvoker transmittedCache;
   private CacheInvoker receivedCache;
   
   public GatewayHandler(PacketGateway p)
   {
      super(p);
   }

   public void finalize()
   {
      super.finalize();
      receiver = null;
      transmitter = null;
      transmittedCache = null;
      receivedCache = null;
   }
 
   public PacketGateway getPacket() 
   {
      return (PacketGateway) getPassword();
   }

   public TransmitterInvokable getTransmitter()
    throws ServiceInvokable
   {
      TransmitterInvokable result = null;
      PacketGateway p = getPacket();
      // With no gateway attached, the result is null and the cached wrapper is left untouched.
      if (p != null) {
         // The test uses identity (!=), not equals. A replaced transmitter gets a new wrapper even
         // if it compares equal to the old one, while repeated calls with an unchanged transmitter
         // reuse the same wrapper.
         if ((transmitter == null) || (transmitter.getTarget() != p.getTransmitter())) {
            transmitter = new PacketInvoker(p.getTransmitter());
         }
         result = transmitter;
      }
      return result;
   }

   public ExtendedGatewayInterface getReceiver()
    throws ServiceInvokable
   {
      ExtendedGatewayInterface result = null;
      PacketGateway p = getPacket();
      if (p != null) {
         if ((receiver == null) || (receiver.getTarget() != p.getReceiver())) {
            receiver = new ReceiverHandler(p.getReceiver());
         }
         result = receiver;
      }
      return result;
   }

   public PacketInterface getTransmittedCache()
    throws ServiceInvokable
   {
      PacketInterface result = null;
      PacketGateway p = getPacket();
      if (p != null) {
         if ((transmittedCache == null) || (transmittedCache.getTarget() != p.getTransmittedCache())) {
            transmittedCache = new CacheInvoker(p.getTransmittedCache());
         }
         result = transmittedCache;
      }
      return result;
   }

   public PacketInterface getReceivedCache()
    throws ServiceInvokable
   {
      PacketInterface result = null;
      PacketGateway p = getPacket();
      if (p != null) {
         if ((receivedCache == null) || (receivedCache.getTarget() != p.getReceivedCache())) {
            receivedCache = new CacheInvoker(p.getReceivedCache());
         }
         result = receivedCache;
      }
      return result;
   }

   public boolean handleRemote(Addressable objectId)
    throws ServiceInvokable
   {
      ExtendedGatewayInterface groupHandler;
      // check child handlers
      groupHandler = getReceiver();
      if (groupHandler != null) {
         if (groupHandler.matches(objectId)) {
            return true;
         }
      }
      TransmitterInvokable transmitterHandler = getTransmitter();
      if (transmitterHandler != null) {
         if (transmitterHandler.matches(objectId)) {
            return true;
         }
      }
      PacketInterface receivedHandler = getReceivedCache();
      if (receivedHandler != null) {
         if (receivedHandler.matches(objectId)) {
            return true;
         }
      }
      PacketInterface transmittedHandler = getTransmittedCache();
      if (transmittedHandler != null) {
         if (transmittedHandler.matches(objectId)) {
            return true;
         }
      }
      return super.handleRemote(objectId);
   }

   public boolean invoke(Invocation inv)
    throws ServiceInvokable
   {
      boolean result = false;
      // offer the invocation to child handlers first
      ExtendedGatewayInterface receiverHandler = getReceiver();
      // The first child whose invoke returns true ends the call; this handler's own operations are
      // tried only after all four children have declined.
      if (receiverHandler != null) {
         if (receiverHandler.invoke(inv)) {
            return true;
         }
      }
      TransmitterInvokable transmitterHandler = getTransmitter();
      if (transmitterHandler != null) {
         if (transmitterHandler.invoke(inv)) {
            return true;
         }
      }
      PacketInterface receivedHandler = getReceivedCache();
      if (receivedHandler != null) {
         if (receivedHandler.invoke(inv)) {
            return true;
         }
      }
      PacketInterface transmittedHandler = getTransmittedCache();
      if (transmittedHandler != null) {
         if (transmittedHandler.invoke(inv)) {
            return true;
         }
      }
      // check invocation target
      if (inv.getObjectId().equals(getName3())) {
         // check operation
         String operation = inv.getOperation();
         // check for specific operations
         if (operation.equals("getTransmitter")) {
            // The operation counts as handled even when the child is absent, and in that case the
            // invocation's value is left as it was.
            if (transmitterHandler != null) {
               inv.setValue(transmitterHandler.getName3());
            }
            result = true;
         } else if (operation.equals("getReceiver")) {
            if (receiverHandler != null) {
               inv.setValue(receiverHandler.getName3());
            }
            result = true;
         } else if (operation.equals("getTransmittedCache")) {
            if (transmittedHandler != null) {
               inv.setValue(transmittedHandler.getName3());
            }
            result = true;
         } else if (operation.equals("getReceivedCache")) {
            if (receivedHandler != null) {
               inv.setValue(receivedHandler.getName3());
            }
            result = true;
         }
      }
      // Unrecognised operations, and invocations addressed to another id, go to StreamInvoker.
      if (!result) {
         result = super.invoke(inv);
      }
      return result;
   }
}
