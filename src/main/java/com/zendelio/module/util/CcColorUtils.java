/*
 * Builds two-state ColorStateLists that map one view state to a state color and its absence to the
 * base color. When no state color is given, the base color is drawn through a LightingColorFilter
 * onto a one-pixel bitmap, and the pixel read back becomes the state color.
 */
package com.zendelio.module.util;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;

public class CcColorUtils
{
	// * color용 ColorStateList 만들기.

	public static ColorStateList getPressedColor( int color )
	{
		return getStateColor( color, android.R.attr.state_pressed );
	}

	public static ColorStateList getPressedColor( int color, int pressedColor )
	{
		return getStateColor( color, pressedColor, android.R.attr.state_pressed );
	}

	public static ColorStateList getSelectedColor( int color )
	{
		return getStateColor( color, android.R.attr.state_selected );
	}

	public static ColorStateList getSelectedColor( int color, int selectedColor )
	{
		return getStateColor( color, selectedColor, android.R.attr.state_selected );
	}

	public static ColorStateList getStateColor( int color, int state )
	{
		final int catchColor = Color.parseColor( "#E5E5E5" ); // 상태 색은 원래 색을 이 필터로 어둡게 만든다.

		// The platform applies the filter while drawing the point, so reading the pixel back
		// yields the filtered color without computing it here.
		Bitmap bitmap = Bitmap.createBitmap( 1, 1, Bitmap.Config.ARGB_4444 );
		Paint paint = new Paint();
		paint.setAntiAlias( false );
		paint.setColor( color );
		paint.setColorFilter( new LightingColorFilter( catchColor, 1 ) );

		Canvas canvas = new Canvas( bitmap );
		canvas.drawPoint( 0, 0, paint );

		return getStateColor( color, bitmap.getPixel( 0, 0 ), state );
	}

	public static ColorStateList getStateColor( int color, int stateColor, int state )
	{
		// The negative state id matches when that state is absent; the two specs cover both cases.
		return new ColorStateList( new int [][ ] { new int[ ] { -state }, new int[ ] { state } }, new int[]{ color, stateColor } );
	}
}
