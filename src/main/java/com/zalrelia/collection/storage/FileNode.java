package com.zalrelia.collection.storage;

import java.io.IOException;

/**
 * An object which can be persisted to storage
 *
 */
public interface FileNode
{
   /**
    * get current object from storage
    *
    */
   public Object getObject() throws IOException;
   /**
    * assign specified object into storage
    *
    */
   public void setObject(Object object) throws IOException;
}
