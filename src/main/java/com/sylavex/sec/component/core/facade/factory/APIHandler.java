/*
 * Empty android.os.Handler subclass that serves as the message target every BaseFacade holds.
 */
package com.sylavex.sec.component.core.facade.factory;

import android.os.Handler;

public class APIHandler extends Handler {

}
