package com.zalrelia;

public class ValidationException extends AppException {
  
  public ValidationException(String s) {
    super(s);
  }
  
}
