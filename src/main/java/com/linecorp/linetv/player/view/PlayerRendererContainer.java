/*
 * Hosts one SurfaceView that the constructor creates, centred and filling the container, and hands
 * it out as the video render target. The player type only changes visibility: enableRenderer shows
 * the surface for TELVINEX and EXO and hides it otherwise, and getRenderer calls enableRenderer
 * before returning the surface. A SurfaceStateCallback on the surface's holder records the surface
 * lifecycle and forwards each event to the callback given to setSurfaceHolderCallback. That setter
 * replays the recorded state, so a listener attached after the surface exists still gets
 * surfaceCreated and surfaceChanged. Container size changes go to the optional SizeChangeListener.
 */
package com.linecorp.linetv.player.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.player.PlayerConstants.PlayerType;

public class PlayerRendererContainer extends FrameLayout {

	/**
	 * Typed as View, but the only assignment is a SurfaceView, so the casts in setChildSurfaceView
	 * and setSurfaceHolderCallback rely on that.
	 */
	private View surfaceView = null;
	private View controlView;

	private SizeChangeListener sizeChangeListener = null;

	/**
	 * Stored by setPlayType. enableRenderer and getRenderer take the type as an argument instead
	 * of reading this field.
	 */
	private PlayerType playerType = null;

	public interface SizeChangeListener {
		void onSizeChange(int width, int height);
	}

	public PlayerRendererContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setChildSurfaceView(context);
	}

	/**
	 * The constructor calls this once, so surfaceState is non-null before setSurfaceHolderCallback
	 * reads it. Each call builds a new SurfaceView and a new SurfaceStateCallback and points both
	 * fields at them.
	 */
	public void setChildSurfaceView(Context context) {

		if (playerType != null && playerType == PlayerType.OEM) {
		}

		surfaceView = new SurfaceView(context.getApplicationContext());

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		surfaceView.setLayoutParams(params);

		((SurfaceView) surfaceView).getHolder().addCallback(surfaceState = new SurfaceStateCallback());

		// The holder callback is registered before the view is attached, so the surfaceCreated
		// that follows attachment is recorded.
		addView(surfaceView);
	}

	@SuppressLint("NewApi")
	public void enableRenderer(PlayerType playerType) {

		LineLog.debug("PLAYER_PlayerRendererContainer",
				"enableRenderer() : playerType=" + playerType);

		// TELVINEX and EXO render into the surface view and show it. Every other type, OEM and
		// null included, hides the surface view and any visible control view.
		if (surfaceView != null && (playerType == PlayerType.TELVINEX ||  playerType == PlayerType.EXO)) {
			surfaceView.setVisibility(View.VISIBLE);

		}else if (playerType == PlayerType.OEM && controlView !=null) {
			
			if (controlView != null && controlView.getVisibility() == View.VISIBLE) {
				controlView.setVisibility(View.GONE);
			}
			if (surfaceView != null)
				surfaceView.setVisibility(View.GONE);

		} else {
			if (controlView != null && controlView.getVisibility() == View.VISIBLE) {
				controlView.setVisibility(View.GONE);
			}
			if (surfaceView != null)
				surfaceView.setVisibility(View.GONE);
		}

	}

	public void setPlayType(PlayerType playerType) {
		this.playerType = playerType;

	}

	/**
	 * Returns surfaceView for every player type. The type only decides visibility, through
	 * enableRenderer.
	 */
	public View getRenderer(PlayerType playerType) {
		LineLog.debug("PLAYER_PlayerRendererContainer", "getRenderer()");
		enableRenderer(playerType);
		return (playerType == PlayerType.TELVINEX || playerType == PlayerType.EXO)? surfaceView : surfaceView;
	}
	
	public void setSurfaceTextureListener(TextureView.SurfaceTextureListener surfaceTextureListener) {
		LineLog.debug("PLAYER_PlayerRendererContainer", "setOemSurfaceTextureListener() : " + surfaceTextureListener);
	}

	/**
	 * External listener that receives forwarded surface events. It stays null until
	 * setSurfaceHolderCallback gets a non-null value.
	 */
	private SurfaceHolder.Callback surfaceCallback;

	/**
	 * Keeps the last surface state so it can be replayed. The flags also gate forwarding of later
	 * events to surfaceCallback when it is set.
	 */
	private class SurfaceStateCallback implements SurfaceHolder.Callback {
		public boolean created = false;
		public boolean changed = false;
		public int format = -1;
		public int width = -1;
		public int height = -1;

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			LineLog.debug("PLAYER_PlayerRendererContainer",
					"OemSurfaceHolderCallback.surfaceCreated() : " + holder);
			created = true;
			if (surfaceCallback != null) {
				surfaceCallback.surfaceCreated(holder);
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			LineLog.debug("PLAYER_PlayerRendererContainer",
					"OemSurfaceHolderCallback.surfaceChanged() : " + width
					+ ", " + height);
			changed = true;
			this.format = format;
			this.width = width;
			this.height = height;
			if (surfaceCallback != null) {
				surfaceCallback.surfaceChanged(holder, format, width, height);
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			LineLog.debug("PLAYER_PlayerRendererContainer",
					"OemSurfaceHolderCallback.surfaceDestroyed() : " + holder);
			// Clearing both flags means a callback set after destruction receives no replay.
			// format, width and height keep their old values until the next surfaceChanged.
			created = false;
			changed = false;
			if (surfaceCallback != null) {
				surfaceCallback.surfaceDestroyed(holder);
			}
		}
	}

	/**
	 * Assigned inside setChildSurfaceView when the holder callback is registered.
	 */
	private SurfaceStateCallback surfaceState;

	public void setSurfaceHolderCallback(SurfaceHolder.Callback surfaceCallback) {
		LineLog.debug("PLAYER_PlayerRendererContainer",
				"setSurfaceHolderCallback() : " + surfaceCallback);

		// A null argument is ignored and leaves any earlier callback in place.
		if (surfaceCallback != null) {
			this.surfaceCallback = surfaceCallback;

			// Replay surface events that happened before the callback was set.
			SurfaceHolder sh = ((SurfaceView) surfaceView).getHolder();
			// Replays in holder order, created before changed. Example: if the surface was created
			// and then sized 1080x608 before this call, the new callback gets surfaceCreated(sh)
			// and then surfaceChanged(sh, format, 1080, 608).
			if (surfaceState.created) {
				surfaceCallback.surfaceCreated(sh);
			}
			if (surfaceState.changed) {
				surfaceCallback.surfaceChanged(sh, surfaceState.format,
						surfaceState.width, surfaceState.height);
			}
		}
	}

	public void setOnSizeChangeListener(SizeChangeListener listener) {
		sizeChangeListener = listener;
	}

	/**
	 * Forwards only the new size to the listener; the old size is just logged.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		LineLog.debug("PLAYER_PlayerRendererContainer", "onSizeChanged()" +
				" w:" + w+
				" h:" + h+
				" oldw:" + oldw+
				" oldh:" + oldh);

		if (sizeChangeListener != null) {
			sizeChangeListener.onSizeChange(w, h);
		}
	}

}
