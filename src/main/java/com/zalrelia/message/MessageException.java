package com.zalrelia.message;

import com.zalrelia.AppException;

/**
  * 消息操作类例外
  *
  * @see         com.zalrelia.AppException
  */
public class MessageException extends AppException 
{
    /** 
      * 消息操作类构造函数 
      *
      * @param     message : 错误信息
      */
    public MessageException(String message)
    {
        super(message);
    }
}
