/*
 * Exception type that hands its message unchanged to the AppException constructor.
 */
package com.zalrelia;

public class ProcessingException extends AppException {
  
  public ProcessingException(String s) {
    super(s);
  }
  
}
