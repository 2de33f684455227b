/*
 * Adds a settable name to Account; finalize runs Account's cleanup first and then clears the name.
 */
package com.zalrelia.security;

public class ServerAccount extends Account {
    private String name;

    public void finalize() {
        super.finalize();
        name = null;
    }
  
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
