/*
 * Callbacks for a scale with focus point, plus a completion notice.
 */
package com.sylavex.sec.common.view.largeimage;

public interface ZoomAnimationListener
{

	public void onZoom(float scale, float focusX, float focusY);

	public void onComplete();
}
