/*
 * Steps an animation; FlingAnimation returns whether it keeps running.
 */
package com.sylavex.sec.common.view.largeimage;

/**
 * 移动动画
 * 
 */
public interface Animation
{

	public boolean update(GestureImageView view, long currentTime);

}
