/*
 * Callbacks carrying a scale factor, a touch point and a position.
 */
package com.sylavex.sec.common.view.largeimage;

public interface GestureImageViewListener
{

	public void onScale(float scaleFactor);
	
	public void onTouch(float x, float y);
	
	public void onPosition(float x, float y);

}
