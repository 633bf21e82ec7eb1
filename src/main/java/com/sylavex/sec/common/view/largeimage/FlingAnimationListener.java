/*
 * Callbacks from FlingAnimation.update: onMove each step, onComplete once stopped.
 */
package com.sylavex.sec.common.view.largeimage;

public interface FlingAnimationListener
{

	public void onMove(float x, float y);

	public void onComplete();

}
