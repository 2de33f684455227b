/*
 * Callback that receives one name and value pair; an implementation rejects the pair by throwing
 * ValidationException.
 */
package com.zalrelia;

public interface  ParamHandler
{
    public abstract void handle (String name, String value) throws ValidationException;
}
