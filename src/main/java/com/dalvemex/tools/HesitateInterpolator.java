/*
 * Reshapes animation progress with square-root curves that are steep at both ends and slowest at
 * 0.5; input 0.125 gives 0.25.
 */
package com.dalvemex.tools;

import android.view.animation.Interpolator;

/*
 * 弹跳样式类
 */
class HesitateInterpolator implements Interpolator
{
	private static double POW = 0.5;
	public float getInterpolation(float input)
	{
		if (input < 0.5)
		{
			return (float) Math.pow(input * 2.0F, POW) * 0.5F;
		} else
		{
			return (float) Math.pow((1.0F - input) * 2.0F, POW) * -0.5F + 1.0F;
		}
	}
}
