/*
 * Callback that receives a chosen Date.
 */
package com.sylavex.sec.common.util;

import java.util.Date;

public interface TimeInterface
{

	public void getTime(Date date);

}
