package com.zalrelia.connection.datagram;

import com.zalrelia.AppException;

/**
 * UDP数据报异常
 */

public class DatagramException extends AppException {

	/**
	 * 构造函数
	 * 
	 * @param message 描述信息
	 */
	public DatagramException(String message) {
		super(message);
	}	
}
