/*
 * Gives native game code Java-side services through a NativeActivity subclass that keeps its one
 * live instance in a static field, set in onCreate and cleared in onDestroy. The static helpers
 * reach the activity only through getInstance, so they do nothing before creation or after
 * destruction. Keyboard toggling acts on the window's decor view. createSystemTextTexture lays out
 * text with StaticLayout, draws it into a bitmap and uploads that as a GLES20 texture, so it must
 * run on a thread with a current GL context.
 */
package com.rendaza;

import android.app.NativeActivity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import java.util.Locale;

public class RAppActivity extends NativeActivity
{
    // Singleton access
    private static RAppActivity mInstance = null;


    /** Event handling callbacks **/
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
                
        // Set after super.onCreate, so static callers never see an activity whose base setup
        // hasn't run.
        mInstance = this;
    }
    
    @Override
    protected void onDestroy() 
    {
    	// Cleared before the base teardown, so static helpers stop reaching this activity while it
    	// is being destroyed.
    	mInstance = null;
    	
    	super.onDestroy();
    }
    

	/** Singleton access **/
	       
	public static RAppActivity getInstance()
	{
        return mInstance; 
	}

	
	/** General android support **/

	public View getMainView()
	{
		// Get our main window
		Window win = getInstance().getWindow();
		// A null result is what showDeviceKeyboard checks before touching the input method
		// service.
		if (win != null)
		{
			return win.getDecorView();
		}

		return null;
	}


	/** On-screen keyboard support **/

	public static void showDeviceKeyboard(boolean show)
	{
		if (getInstance() != null)
		{
			View view = getInstance().getMainView();
			if (view != null)
			{
				InputMethodManager imm = (InputMethodManager)getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null)
				{
					if (show)
					{
						imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
					}
					else
					{
						// The decor view's window token picks which window's keyboard to hide.
						imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
					}
				}
			}
		}
	}
	
	
	/** Locale information **/	
	
	public static String getLocaleCountryCode()
	{
		// Gives the default locale's country code, which can be an empty string when the locale
		// has no country.
		return Locale.getDefault().getCountry();
	}
	
	
	/** System-native rendered text support **/
    
    static public int[] createSystemTextTexture( String strText, String strFont, float fontSize, int r, int g, int b, float maxWidth, float maxHeight )
    {
		// These values are what callers get when nothing is rendered: {-1, 0, 0}.
		int iTextureID = -1;
		int iTextureWidth = 0, iTextureHeight = 0;
		
		// Empty text or a zero or negative font size skips rendering entirely.
		if ( (strText.isEmpty() == false) && (fontSize <= 0.0f) == false )
		{
	    	String strFontOption = "Roboto";
	    	if (strFont.isEmpty() == false)
	    	{
	    		strFontOption = strFont;
	    	}

	    	TextPaint textPaint = new TextPaint();
	    	textPaint.setTypeface( Typeface.create(strFontOption, Typeface.NORMAL) );
	    	textPaint.setTextSize( fontSize );
	    	textPaint.setAntiAlias(true);
	    	textPaint.setARGB( 0xFF, r, g, b );
        	
	    	// setup max text size
	    	if ( maxWidth <= 0 )
	    	{
	    		// no max
	    		maxWidth = textPaint.measureText( strText );
	    	}
	    	
	    	// create a layout for the text
	    	StaticLayout staticLayout = new StaticLayout( strText, textPaint, (int)Math.ceil(maxWidth), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false );
	    	// compute the natural content size given the base on our max width
	    	iTextureWidth = (int) Math.ceil( staticLayout.getWidth() );
	    	// Width comes from the layout width, so with maxWidth 0 and text measuring 120.3 the
	    	// texture is 121 wide; height grows with each wrapped line.
	    	iTextureHeight = (int) Math.ceil(staticLayout.getHeight());
	    	
			// ARGB_8888 keeps the alpha channel, so the cleared background stays transparent
			// around the glyphs.
			Bitmap fontBitmap = Bitmap.createBitmap(iTextureWidth, iTextureHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(fontBitmap);
			
			// clear the entire canvas
			fontBitmap.eraseColor( Color.argb(0, r, g, b) );
	
			// draw the layout
			staticLayout.draw(canvas);
			
	        // generate a texture for our bitmap
	        int[] textures = new int[1];
	        GLES20.glGenTextures(1, textures, 0);

	        // get the texture handle and bind our texture to it
	        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);

	        // set texture parameters
	        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
	        // Minification uses nearest sampling while magnification blends linearly.
	        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
	        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
	        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
	        
	        // create texture from our bitmap
	        GLUtils.texImage2D( GLES20.GL_TEXTURE_2D, 0, fontBitmap, 0 );
	        		
	        // cleanup
			fontBitmap.recycle();
			
	        iTextureID = textures[0];
		}
		
		// Callers read index 0 as the texture handle, then width and height in pixels.
		return new int[] {iTextureID, iTextureWidth, iTextureHeight};
    }
}
