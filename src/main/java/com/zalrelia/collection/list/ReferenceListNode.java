/*
 * A counted ring list whose head is this node itself, serving as a sentinel that also carries an
 * item. append inserts right after the head and take removes the node just before it, so items
 * leave in arrival order: append(a) then append(b) gives head, b, a, and take returns a.
 */
package com.zalrelia.collection.list;

public class ReferenceListNode extends BaseLinkNode implements ReferenceList
{
   private int count;
   private int limit;

   public ReferenceListNode()
   {
      super();
      count = 0;
      limit = -1;
   }

   public int getCount()
   {
      return(count);
   }

   public int getMaximum()
   {
      return(limit);
   }

   public void setMaximum(int maximum)
   {
      limit = maximum;
   }

   public boolean isFull()
   {
      if (count <= 0)
      {
         return(true);
      }
      return(false);
   }

   public boolean isEmpty()
   {
      if (limit >= 0)
      {
         if (count >= limit)
         {
            return(true);
         }
      }
      return(false);
   }

   public void linkAfter(LinkNode newnode)
   {
      LinkNode nextnode;

      count++;

      // newnode's own pointers are set first, and getNext is read before linkToPrev rewrites this
      // node's next; the two hooks then point both neighbours at newnode.
      newnode.setPrev(this);
      nextnode = getNext();
      newnode.setNext(nextnode);
      newnode.linkToPrev(newnode);
      newnode.linkToNext(newnode);
   }

   public void linkBefore(LinkNode newnode)
   {
      LinkNode prevnode;

      count++;

      prevnode = getPrev();
      newnode.setPrev(prevnode);
      newnode.setNext(this);
      newnode.linkToPrev(newnode);
      newnode.linkToNext(newnode);
   }

   public void unlink(LinkNode slot)
   {
      LinkNode nextnode;
      LinkNode prevnode;

      count--;

      nextnode = slot.getNext();
      prevnode = slot.getPrev();
      slot.linkToPrev(nextnode);
      slot.linkToNext(prevnode);
      slot.setPrev(slot);
      slot.setNext(slot);
   }

   public Object take()
   {
      LinkNode lastnode;

      lastnode = getPrev();
      // An empty ring has the head as its own prev, so nothing is unlinked and the head's own item
      // is returned.
      if (lastnode != this)
      {
         unlink(lastnode);
      }
      return(lastnode.getItem());
   }

   /**
    * same as take()
    */
   public Object remove()
   {
      LinkNode lastnode;

      lastnode = getPrev();
      if (lastnode != this)
      {
         unlink(lastnode);
      }
      return(lastnode.getItem());
   }

   public void append(Object object)
   {
      linkAfter(new BaseLinkNode(object));
   }
}
