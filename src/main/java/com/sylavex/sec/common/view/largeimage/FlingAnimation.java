package com.sylavex.sec.common.view.largeimage;

/**
 * 拖动动画
 * 
 */
public class FlingAnimation implements Animation
{

	private float velocityX;
	private float velocityY;
	private float factor = 0.95f;
	private float threshold = 10.0f;
	private FlingAnimationListener listener;

	@Override
	public boolean update(GestureImageView view, long currentTime)
	{
		// currentTime is treated as elapsed milliseconds. For example, 16 ms at velocityX 100
		// gives a 1.6 px step.
		float timeDiff = currentTime / 1000f;
		float currentX = velocityX * timeDiff;
		float currentY = velocityY * timeDiff;
		// Each frame keeps 95% of the speed. From 100 the speed falls to 10 or below on the 45th
		// update (about 9.94).
		velocityX *= factor;
		velocityY *= factor;

		// The fling keeps running while either axis is above the threshold, and stops only when
		// both are at or below it.
		boolean running = Math.abs(velocityX) > threshold || Math.abs(velocityY) > threshold;

		if (listener != null)
		{
			// The final frame still reports its movement, and onComplete then follows it.
			listener.onMove(currentX, currentY);
			if (!running)
			{
				listener.onComplete();
			}
		}

		return running;
	}

	public void setVelocityX(float velocityX)
	{
		this.velocityX = velocityX;
	}

	public void setVelocityY(float velocityY)
	{
		this.velocityY = velocityY;
	}

	public void setFactor(float factor)
	{
		this.factor = factor;
	}

	public void setListener(FlingAnimationListener listener)
	{
		this.listener = listener;
	}
}
