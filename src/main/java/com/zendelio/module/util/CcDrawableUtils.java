package com.zendelio.module.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.TransitionDrawable;

import com.zendelio.module.app.CcApplication;
import com.zendelio.module.view.drawable.CcBorderDrawable;

public class CcDrawableUtils
{
	// * 비트맵용 Drawable 만들기.
	
	public static StateListDrawable getPressedDrawable( final Bitmap bitmap )
	{
		return getStateDrawable( bitmap, android.R.attr.state_pressed );
	}

	public static StateListDrawable getPressedDrawable( final Bitmap bitmap, final Bitmap pressedBitmap )
	{
		return getStateDrawable( bitmap, pressedBitmap, android.R.attr.state_pressed );
	}

	/**
	 * Draws bitmap through the filter into a same-sized ARGB_4444 copy. Each RGB channel scales by
	 * 0xCC/0xFF, so 0xFF becomes 0xCC, blue gains 1 and alpha is kept. bitmap itself serves the
	 * normal state unchanged.
	 */
	public static StateListDrawable getStateDrawable( Bitmap bitmap, int state )
	{
		final int catchColor = Color.parseColor( "#CCCCCC" ); // 상태 비트맵은 원래 비트맵을 이 필터로 어둡게 만든다.

		Bitmap pressedBitmap = Bitmap.createBitmap( bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444 );
		Paint paint = new Paint();
		paint.setColorFilter( new LightingColorFilter( catchColor, 1 ) );
		
		Canvas canvas = new Canvas( pressedBitmap );
		canvas.drawBitmap( bitmap, 0, 0, paint );

		return getStateDrawable( bitmap, pressedBitmap, state );
	}
	
	public static StateListDrawable getStateDrawable( Bitmap bitmap, Bitmap stateBitmap, int state )
	{
		Resources r = CcApplication.getInstance( ).getResources( );
		
		StateListDrawable d = new StateListDrawable( );
		// -state matches while the state is off, so exactly one of the two entries applies.
		d.addState( new int[ ] { -state }, new BitmapDrawable( r, bitmap ) );
		d.addState( new int[ ] { state }, new BitmapDrawable( r, stateBitmap ) );
		
		return d;
	}

	//----- fade in drawable
	
	/**
	 * 
	 * @param opBmp : 투명도를 조절할 비트맵.
	 * @return opBmp 를 Drawable로 바꾸어 투명도 변화에 대해 진행됨.
	 * 
	 * default 300ms
	 */
	public static TransitionDrawable getFadeInDrawable( Bitmap opBmp )
	{
		return getFadeInDrawable( opBmp, 300 );
	}

	public static TransitionDrawable getFadeInDrawable( Bitmap opBmp, int times ) 
	{
	    Drawable[ ] layers = new Drawable[] {
	                new ColorDrawable( 0 ),
	                new BitmapDrawable( CcApplication.getInstance( ).getResources( ), opBmp )
	            };

	    // Layer 0 is fully transparent, so fading to layer 1 shows the bitmap appearing over times
	    // milliseconds. The transition starts at once, on creation.
	    TransitionDrawable d = new TransitionDrawable( layers );
	    d.startTransition( times );

	    return d;
	}
	
	
	//-----
	
	/**
	 * 
	 * @param color : 버튼 색
	 * @return 본래 color를 사용하며, Pressed시에는 CcColorUtils에서 정해진 값으로 변한다.
	 */
	public static StateListDrawable getButtonDrawable( int color )
	{
		// The pressed state is always in that list, so the 0 fallback is never returned.
		final int pressedColor = CcColorUtils.getPressedColor( color ).getColorForState( new int[ ] { android.R.attr.state_pressed }, 0 );
		return getButtonDrawable( color, pressedColor );
	}
	
	/**
	 * 
	 * @param color : 버튼 색
	 * @param pressedColor : Pressed시 색
	 * @return pressed 시에는 지정/입력된 pressedColor로 변한다.
	 */
	public static StateListDrawable getButtonDrawable( int color, int pressedColor )
	{
		// A plain button is the rounded one with radius 0.
		return getRoundCornerButtonDrawable( color, pressedColor, 0 );
	}
	
	/**
	 * 
	 * @param color : 버튼 색
	 * @param cornerRadius : 라운드 처리하는 반경.
	 * @return 본래 color를 사용하며, Pressed시에는 CcColorUtils에서 정해진 값으로 변한다.
	 */
	public static StateListDrawable getRoundCornerButtonDrawable( int color, int cornerRadius )
	{
		final int pressedColor = CcColorUtils.getPressedColor( color ).getColorForState( new int[ ] { android.R.attr.state_pressed }, cornerRadius );
		return getRoundCornerButtonDrawable( color, pressedColor, cornerRadius );
	}
	
	/**
	 * 
	 * @param color : 버튼 색
	 * @param pressedColor : Pressed시 색
	 * @param cornerRadius : 라운드 처리하는 반경.
	 * @return pressed 시에는 지정/입력된 pressedColor로 변한다.
	 */
	public static StateListDrawable getRoundCornerButtonDrawable( int color, int pressedColor, int cornerRadius )
	{
		CcBorderDrawable colorDrawable = new CcBorderDrawable( 0, 0, color, cornerRadius );
		CcBorderDrawable pressedDrawable = new CcBorderDrawable( 0, 0, pressedColor, cornerRadius );

		StateListDrawable stateListDrawable = new StateListDrawable( );
		// Not-pressed is listed first, and the first matching entry wins.
		stateListDrawable.addState( new int[ ] { - android.R.attr.state_pressed }, colorDrawable );
		stateListDrawable.addState( new int[ ] { android.R.attr.state_pressed }, pressedDrawable );

		return stateListDrawable;
	}
}
