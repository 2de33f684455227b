/*
 * Node contract for a doubly linked ring: neighbour getters and setters, plus hooks that repoint a
 * neighbour's link.
 */
package com.zalrelia.collection.list;

import com.zalrelia.collection.Slot;

public interface LinkNode extends Slot
{
   public LinkNode getPrev();

   public LinkNode getNext();

   public void setPrev(LinkNode prev);

   public void setNext(LinkNode next);

   public void linkToPrev(LinkNode newnode);

   public void linkToNext(LinkNode newnode);
}
