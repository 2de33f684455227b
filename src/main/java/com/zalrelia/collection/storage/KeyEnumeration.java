/*
 * Iterates the keys of a StorageTree through a StorageNode cursor taken from the tree's entry;
 * hasMoreElements and nextElement both delegate to the tree with that cursor.
 */
package com.zalrelia.collection.storage;

import com.zalrelia.collection.StringKey;

import java.io.IOException;

/**
 * Enumerates the keys of a StorageTree
 *
 */
public class KeyEnumeration
{
   private StorageTree tree;
   private StorageNode node;

   public KeyEnumeration(StorageTree tree) throws IOException
   {
      this.tree = tree;
      node = tree.getEntry();
   }

   public void finalize()
   {
      tree = null;
      node = null;
   }

   /**
    * Rewinds the cursor to offset 0, fetching the entry again first if the node has been cleared.
    */
   public void reset() throws IOException
   {
      if (node == null)
      {
         node = tree.getEntry();
      }
      node.setOffset(0L);
   }

   public boolean hasMoreElements() throws IOException
   {
      return(tree.hasMoreKeys(node));
   }

   public Object nextElement() throws IOException
   {
      StringKey key = (StringKey)(tree.nextKey(node));
      if (key != null)
      {
         return(key.getValue());
      }
      return(null);
   }
}
