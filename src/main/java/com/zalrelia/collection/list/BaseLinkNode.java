/*
 * One node of a circular doubly linked ring holding a single item; a fresh node points prev and
 * next at itself, forming a ring of one that ReferenceListNode later splices into a list.
 */
package com.zalrelia.collection.list;

public class BaseLinkNode implements LinkNode
{
   private Object   value;
   private LinkNode prev;
   private LinkNode next;

   public BaseLinkNode()
   {
      value = null;
      prev = this;
      next = this;
   }

   public BaseLinkNode(Object object)
   {
      value = object;
      prev = this;
      next = this;
   }

   public void finalize()
   {
      value = null;
      prev = null;
      next = null;
   }

   public Object getItem()
   {
      return(value);
   }

   public void setItem(Object object)
   {
      value = object;
   }

   public LinkNode getPrev()
   {
      return(prev);
   }

   public LinkNode getNext()
   {
      return(next);
   }

   public void setPrev(LinkNode prev)
   {
      this.prev = prev;
   }

   public void setNext(LinkNode next)
   {
      this.next = next;
   }

   /**
    * Redirects the current previous neighbour's next pointer to newnode; linkToNext does the same
    * for the next neighbour's prev pointer.
    */
   public void linkToPrev(LinkNode newnode)
   {
      prev.setNext(newnode);
   }

   public void linkToNext(LinkNode newnode)
   {
      next.setPrev(newnode);
   }
}
