/*
 * Single callback receiving an x and y value for a move.
 */
package com.sylavex.sec.common.view.largeimage;

public interface MoveAnimationListener
{

	public void onMove(float x, float y);

}
