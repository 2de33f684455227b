/*
 * Adds no members to LocationResponse; TriggeredReportResponse extends it to inherit the response
 * fields and their XML handling.
 */
package com.zalrelia.packet.lbs.emergency;

/*** 触发定位报告响应基类 ***/
public abstract class AbstractTriggeredReport extends LocationResponse
{
	public AbstractTriggeredReport(){
	}
}
