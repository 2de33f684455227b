/*
 * Tree node built on ItemList. Each node keeps an ordered Vector of child nodes and inherits its
 * name, text and attribute-style items. Lookups scan the children in insertion order and return
 * the first match, whether by name, by an item match or by both. findByPath walks
 * backslash-separated names downward one level per segment. getValueAt builds on findByPath: it
 * splits an optional attribute name off after the first dot, then returns either the found node's
 * text or that item's value.
 */
package com.zalrelia;

import java.util.Enumeration;
import java.util.Vector;

public class TagContainer extends ItemList {
  
  // Data members :
  
  private Vector children = new Vector();
  
  // Constructor :
  
  public TagContainer() {
  }
  
   public TagContainer(String name, String text) {
     super(name, text);
   }
   
  // Overridden methods :
  
  public void finalize() {
    super.finalize();
    children.removeAllElements();
    children = null;
  }
  
  // Public methods :
  
  public int childCount() {
    return children.size();
  }
  
  public TagContainer childAt(int index) {
    // Valid indexes run from 0 to childCount() - 1; any other index makes Vector.elementAt throw
    // ArrayIndexOutOfBoundsException.
    return (TagContainer)children.elementAt(index);
  }

  public TagContainer findChild(String name) {
    Enumeration enumeration = children.elements();
    while (enumeration.hasMoreElements()) {
      TagContainer tagContainer = (TagContainer)enumeration.nextElement();
      // Calling equals on the argument means a null name throws, while a child whose name is null
      // simply does not match.
      if (name.equals(tagContainer.getName())) {
        return tagContainer;
      }
    }
    return null;
  }
  
  public boolean hasChild(String name) {
    if (findChild(name) != null) {
      return true;
    }
    return false;
  }

  public Enumeration enumerateChildren() {
    return children.elements();
  }
  
  public Enumeration enumerateChildrenNamed(String name) {
    // Matches are copied into a fresh Vector, so the Enumeration lists same-named children in
    // order and ignores later changes to children.
    Vector vector = new Vector();
    Enumeration enumeration = children.elements();
    while (enumeration.hasMoreElements()) {
      TagContainer tagContainer = (TagContainer)enumeration.nextElement();
      if (name.equals(tagContainer.getName())) {
        vector.addElement(tagContainer);
      }
    }
    return vector.elements();
  }

  public void addChild(TagContainer tagContainer) {
    children.addElement(tagContainer);
  }

  public void removeChild(TagContainer tagContainer) {
    // Vector.removeElement drops only the first element equal to the argument.
    children.removeElement(tagContainer);
  }
  
  public TagContainer removeNamedChild(String name) {
    TagContainer tagContainer = findChild(name);
    if (tagContainer != null) {
      removeChild(tagContainer);
    }
    return tagContainer;
  }
  
  public TagContainer findChildByAttr(String name,String value) {
    Enumeration enumeration = children.elements();
    while (enumeration.hasMoreElements()) {
      TagContainer tagContainer = (TagContainer)enumeration.nextElement();
      if (tagContainer.matchItem(name,value)) {
        return tagContainer;
      }
    }
    return null;
  }
  
  public TagContainer findChildByNameAndAttr(String tagName,String attrName,String attrValue) {
    Enumeration enumeration = children.elements();
    while (enumeration.hasMoreElements()) {
      TagContainer tagContainer = (TagContainer)enumeration.nextElement();
      if (tagName.equals(tagContainer.getName()) &&
          tagContainer.matchItem(attrName,attrValue)) {
        return tagContainer;
      }
    }
    return null;
  }
  
  public TagContainer findByPath(String path) {
    
    // Search from this tag :
    TagContainer tagContainer = this;
    
    // Split nodes :
    int fromIndex = 0;
    // Empty segments from doubled or trailing backslashes are skipped, so an empty path returns
    // this node. The first missing name sets tagContainer to null, which ends the loop and is
    // returned.
    while (fromIndex < path.length() && tagContainer != null) {
      String name = null;
      int slashIndex = path.indexOf('\\',fromIndex);
      if (slashIndex >= 0) {
        name = path.substring(fromIndex,slashIndex);
        fromIndex = slashIndex + 1;
      }
      else {
        name = path.substring(fromIndex);
        fromIndex = path.length();
      }
      
      // Search child :
      if (name != null && name.length() > 0) {
        tagContainer = tagContainer.findChild(name);
      }
    }
    
    // Found ?
    return tagContainer;
  }

  public String getValueAt(String path) {
    
    // Search path and attribute name or xml tag value :
    String treePath = path;
    String attrName = null;
    int dotIndex = path.indexOf(".");
    // Only a dot after position 0 splits the path, and only at the first dot: a\b.id reads item id
    // of node a\b, while a.b.c asks for item b.c.
    if (dotIndex > 0) {
      treePath = path.substring(0,dotIndex);
      attrName = path.substring(dotIndex + 1);
    }
    
    // Find in XML tree :
    TagContainer tagContainer = findByPath(treePath);
    if (tagContainer == null) {
      return null;
    }
    
    // Get attribute or XML tag value :
    if (attrName == null || attrName.length() < 0) {
      return tagContainer.getText();
    }
    else {
      // An unknown item name yields null, the same result as an unknown path.
      ConfigEntry configEntry = tagContainer.findItem(attrName);
      if (configEntry == null) {
        return null;
      }
      return configEntry.getValue();
    }
  }
  
}
