/*
 * Wraps a native effect renderer behind a numeric handle. init creates the native instance on a
 * Surface and keeps its nonzero id. render, resize and setTexture forward to the native calls, and
 * release frees the instance and resets the id. While the id is zero, every method except init
 * does nothing.
 */
package com.linecorp.opengl.jni;

import android.graphics.Bitmap;
import android.view.Surface;

import java.security.InvalidParameterException;

/**
 * 스노우 와 사쿠라 배경 이펙트를 만들어주는 renderer class.
 */

public class SnowSakuraRenderer {
	public static final int RENDERER_SAKURA = 2;
	public static final int RENDERER_SNOW = 1;
	
	public static final int OP_TEXTURE_1 = 0;
	public static final int OP_TEXTURE_2 = 1;
	public static final int OP_TEXTURE_3 = 2;
	
	private long id = 0;

	public void init(Surface surface, int rendererType) throws Exception {
		if(surface == null) {
			throw new InvalidParameterException("Surface is null.");
		}
		
		try {
			id = ChatEffectJNI.create(surface, rendererType);
		} catch(Throwable t) {
			throw new Exception("NOpenGL could not be initialized.", t);
		}
		
		// A zero handle returned by the native create counts as a failed init, the same as a
		// thrown error.
		if(id == 0) {
			throw new Exception("NOpenGL could not be initialized.");
		}
	}

	
	public void render() {

		if( id != 0 )	
			ChatEffectJNI.render(id);
	}
	
	public void resize(int width, int height) {
		if( id != 0 )
			ChatEffectJNI.resize(id, width, height);
	}

	// SnowRenderer 내부적으로 사용하는 texture 를 변경합니다. 
	public void setTexture(int target /*OP타겟*/, Bitmap texture_bmp) {

		if( id != 0)
			ChatEffectJNI.operation(id, target, texture_bmp);
	}
	
	public void release() {
		if( id != 0 ) {
			ChatEffectJNI.release(id);
			id = 0;
		}
	}
}
