/*
 * Hosts a video player's output in a TextureView inside a FrameLayout and sizes that view to the
 * video according to a scale type. One inner listener is registered for every player callback; it
 * notifies an optional VideoViewListener manager first and then the matching client listener.
 * Playback commands go through the manager when one is set, otherwise straight to the player. With
 * a media filter set, a RenderThread sits between the view's surface and the player, and the
 * player draws into the render thread's SurfaceTexture instead. When a surface is lost, the
 * current MediaSource is saved in lastDataSource and loaded again once a new surface arrives.
 */
package com.linecorp.multimedia.ui;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.google.android.exoplayer.TrackInfo;
import com.linecorp.errorlog.DebugConfig;
import com.linecorp.multimedia.MediaPlayerBase;
import com.linecorp.multimedia.MediaPlayerFactory;
import com.linecorp.multimedia.format.MediaSource;
import com.linecorp.multimedia.format.PlayerCreator;
import com.linecorp.multimedia.format.VideoPlayer;
import com.linecorp.opengl.EglRenderer;
import com.linecorp.opengl.TextureViewListener;
import com.linecorp.opengl.render.BaseRenderer;
import com.linecorp.opengl.render.RenderThread;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.Map;

public class LineVideoView extends FrameLayout {

	public enum ScaleType {
		FIT_XY, CENTER_CROP, CENTER_INSIDE
	}

	/**
	 * Client callbacks. Each one is called from PlayerEventListener after the manager has been
	 * notified, and may be null.
	 */
	protected VideoPlayer.PauseListener pauseListener;
	protected VideoPlayer.PlaybackProgressListener progressListener;
	protected VideoPlayer.StartListener startListener;
	protected MediaPlayerBase.PreparedListener preparedListener;
	protected MediaPlayerBase.SeekCompleteListener seekCompleteListener;
	protected MediaPlayerBase.InfoListener infoListener;
	protected MediaPlayerBase.CompletionListener completionListener;
	protected MediaPlayerBase.BufferingUpdateListener bufferingUpdateListener;
	protected MediaPlayerBase.ErrorListener errorListener;
	protected MediaPlayerBase.VideoSizeChangedListener videoSizeChangedListener;

	/**
	 * Receives the cache progress that the player reports to playerEventListener through
	 * setSegments.
	 */
	protected MediaPlayerBase.ProgressListener cacheListener;

	/**
	 * Kept on the view so bindPlayer can hand the same ranges and length to every newly bound
	 * player.
	 */
	protected long[] cacheRanges;
	protected long cacheLength;
	protected MediaPlayerBase.HttpResponseListener httpConnectionListener;
	protected MediaPlayerBase.TracksChangedListener tracksLoadedListener;
	/**
	 * Null before the first bind and after detachPlayer. The getters below then return 0, null or
	 * false.
	 */
	private VideoPlayer player;
	private TextureView textureView;
	/**
	 * Used by openDataSource to build a fresh player on the main looper when none is bound or the
	 * bound one is not reusable.
	 */
	private PlayerCreator.PlayerFactory playerCreator = new PlayerCreator.DefaultPlayerFactory();

	/**
	 * A single instance is registered for all callbacks, so a swapped client listener takes effect
	 * without re-registering with the player.
	 */
	private PlayerEventListener playerEventListener = new PlayerEventListener();
	/**
	 * When set, start, pause, stop and release are routed through this object instead of the
	 * player, and it also receives the playback event notifications.
	 */
	private VideoViewListener videoViewManager;
	/**
	 * Written when a surface is destroyed, cleared by bindPlayer, and replayed when the next
	 * surface becomes available.
	 */
	protected MediaSource lastDataSource;
	/**
	 * Volume, write-cache flag and opacity are cached here so they can be re-applied to each new
	 * player or TextureView.
	 */
	protected float volume = 1f;
	protected ScaleType scaleType = ScaleType.FIT_XY;
	protected boolean enableIgnoreWriteCacheException = true;

	protected boolean opaque = true;

	/**
	 * Non-null only while a TextureView built with a media filter exists. Cleared by detachPlayer
	 * and set to null by createTextureView when no filter is set.
	 */
	protected RenderThread mediaFilterRenderer;
	protected BaseRenderer mediaFilter;
	protected MediaFilterSurfaceListener mediaFilterSurfaceListener;

	public LineVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPlayerCreator(PlayerCreator.PlayerFactory factory) {
		this.playerCreator = factory;
	}

	/**
	 * If the new player already has a source, its picture is rebuilt here. With a filter,
	 * reinitializePlayer reloads the source at the same position. Without one, the player's own
	 * SurfaceTexture is handed to the new TextureView.
	 */
	public void attachPlayer(VideoPlayer newPlayer) {
		if (DebugConfig.enabled) {
			Log.v("VideoView", hashCode() + " attach");
		}
		if (this.player != null) {
			if (DebugConfig.enabled) {
				Log.v("VideoView",
						"Player is already exist. You should check codes to call pair attachPlayer() and detachPlayer().");
			}
			detachPlayer();
		}
		bindPlayer(newPlayer);

		if (newPlayer.getMediaSource() != null) {
			if (mediaFilter != null) {
				reinitializePlayer();
			} else {
				createTextureView(newPlayer.getSurfaceTexture());
			}
		}
	}

	/**
	 * Leaves the player's surface in place, because destroyTextureView(false) neither releases it
	 * nor marks the surface listener released. The TextureView's destroy callback then sees a null
	 * player and returns false, so the SurfaceTexture survives for attachPlayer on another view.
	 * Returns the unbound player, or null.
	 */
	public VideoPlayer detachPlayer() {
		if (DebugConfig.enabled) {
			Log.v("VideoView", hashCode() + " detach");
		}
		VideoPlayer cached = player;
		player = null;
		if (cached != null) {
			cached.setStartListener(null);
			cached.setPauseListener(null);
			cached.setPlaybackProgressListener(null);
			cached.setPreparedListener(null);
			cached.setErrorListener(null);
			cached.setBufferingUpdateListener(null);
			cached.setVideoSizeListener(null);
			cached.setInfoListener(null);
			cached.setCompletionListener(null);
			cached.setSeekCompleteListener(null);
			// Clears the cache segments and their progress listener on the detached player.
			cached.setSegments(null, 0L, null);
			cached.setHttpResponseListener(null);
			cached.setTracksListener(null);
		}
		destroyTextureView(false);
		// The filter's surface belongs to the render thread. Rendering is stopped, its listener is
		// muted, and the player's surface is released explicitly.
		if (mediaFilterRenderer != null) {
			mediaFilterRenderer.render(null);
			mediaFilterSurfaceListener.release();
			if (cached != null) {
				cached.releaseSurface();
			}
			mediaFilterRenderer.setListener(null);
			mediaFilterRenderer = null;
			mediaFilterSurfaceListener = null;
		}
		return cached;
	}

	public void start() {
		if (videoViewManager != null) {
			videoViewManager.startVideo(this);
		} else {
			startPlayer();
		}
	}

	public void pause() {
		if (videoViewManager != null) {
			videoViewManager.pauseVideo(this);
		} else {
			pausePlayer();
		}
	}

	public void stop() {
		if (videoViewManager != null) {
			videoViewManager.stopVideo(this);
		} else {
			stopPlayer();
		}
	}

	public void release() {
		if (videoViewManager != null) {
			videoViewManager.releaseVideo(this);
		} else {
			releasePlayer();
		}
	}

	public void seekTo(int ms) {
		if (player == null) {
			if (DebugConfig.enabled) {
				Log.v("VideoView",
						"LineVideoView.seekTo() is ignored with position: "
								+ ms + " by player is null.");
			}
			return;
		}

		// Seeks closer than one second to the current position are ignored.
		int position = player.getCurrentPosition();
		// Example: at position 5000, seekTo(5600) is dropped (difference 600), while seekTo(6000)
		// reaches the player (difference 1000).
		if (Math.abs(position - ms) < 1000) {
			return;
		}

		player.seekTo(ms);
	}

	public void setDataSource(String path) {
		openDataSource(Uri.parse(path), null, null);
	}

	public void setDataSource(Uri uri) {
		openDataSource(uri, null, null);
	}

	/**
	 * Three outcomes. A non-reusable player is released and replaced. A reusable, healthy player
	 * already playing an equal source with a view in place makes this call a no-op. Otherwise the
	 * view is rebuilt and the source is set on the current player.
	 */
	public void openDataSource(Uri uri, Map<String, String> headers,
			String mimeType) {
		MediaSource source = new MediaSource(uri, headers, mimeType);
		if (player != null) {
			if (!player.isReusable()) {
				VideoPlayer oldPlayer = detachPlayer();
				oldPlayer.release();
				bindPlayer(playerCreator.create(getContext(),
						Looper.getMainLooper()));
			} else if (!player.isReleased() && !player.hasError()
					&& source.equals(player.getMediaSource())) {
				// An equal source without a TextureView still falls through, so a view is created
				// for it.
				if (textureView != null) {
					return;
				}
			}
		} else {
			bindPlayer(playerCreator.create(getContext(),
					Looper.getMainLooper()));
		}

		if (DebugConfig.enabled) {
			Log.v("VideoView", hashCode() + " setDataSource : "
					+ source.getMimeType());
		}

		// Passing true releases the player's surface and mutes the old view's listener, so late
		// callbacks from the removed view cannot reach the player.
		destroyTextureView(true);
		createTextureView((SurfaceTexture) null);
		player.setMediaSource(source);
	}

	public void setVolume(float volume) {
		this.volume = volume;
		if (this.player != null) {
			this.player.setVolume(volume);
		}
	}

	public void setScaleType(ScaleType scaleType) {
		if (this.scaleType != scaleType) {
			this.scaleType = scaleType;
			requestLayout();
		}
	}

	public void setOpaque(boolean opaque) {
		this.opaque = opaque;
		if (textureView != null) {
			textureView.setOpaque(opaque);
		}
	}

	public void setEnableIgnoreWriteCacheException(boolean enable) {
		this.enableIgnoreWriteCacheException = enable;
		if (this.player != null) {
			player.setIgnoreWriteCacheException(enable);
		}
	}
	
	/**
	 * The same instance is a no-op. A new filter with a running renderer only switches what the
	 * render thread draws. Adding the first filter, or removing one, rebuilds the view through
	 * reinitializePlayer so createTextureView picks the matching surface path.
	 */
	public void setMediaFilter(BaseRenderer mediaFilter) {
		if (this.mediaFilter == mediaFilter) {
			return;
		}
		this.mediaFilter = mediaFilter;
		if (mediaFilterRenderer != null && this.mediaFilter != null) {
			mediaFilterRenderer.render(this.mediaFilter);
		} else {
			reinitializePlayer();
		}
	}
	public void setOnErrorListener(MediaPlayerBase.ErrorListener listener) {
		this.errorListener = listener;
	}

	public void setOnBufferingUpdateListener(MediaPlayerBase.BufferingUpdateListener listener) {
		this.bufferingUpdateListener = listener;
	}

	public void setOnPreparedListener(MediaPlayerBase.PreparedListener listener) {
		this.preparedListener = listener;
	}

	public void setOnCompletionListener(MediaPlayerBase.CompletionListener listener) {
		this.completionListener = listener;
	}

	public void setOnInfoListener(MediaPlayerBase.InfoListener listener) {
		this.infoListener = listener;
	}

	public void setOnVideoSizeChangedListener(MediaPlayerBase.VideoSizeChangedListener listener) {
		this.videoSizeChangedListener = listener;
	}

	public void setOnSeekCompleteListener(
			MediaPlayerBase.SeekCompleteListener listener) {
		this.seekCompleteListener = listener;
	}

	public void setOnStartListener(VideoPlayer.StartListener listener) {
		this.startListener = listener;
	}

	public void setOnPauseListener(VideoPlayer.PauseListener listener) {
		this.pauseListener = listener;
	}

	public void setOnProgressListener(VideoPlayer.PlaybackProgressListener listener) {
		this.progressListener = listener;
	}

	/**
	 * playerEventListener, not the given listener, goes to the player. onProgress then forwards to
	 * whatever cacheListener holds at that moment.
	 */
	public void setCacheRanges(long[] ranges, long cacheLength,
			MediaPlayerBase.ProgressListener listener) {
		this.cacheRanges = ranges;
		this.cacheLength = cacheLength;
		this.cacheListener = listener;
		if (this.player != null) {
			this.player.setSegments(ranges, this.cacheLength,
					this.playerEventListener);
		}
	}

	public void setOnHttpConnectionListener(MediaPlayerBase.HttpResponseListener listener) {
		this.httpConnectionListener = listener;
	}

	public void setOnTracksLoadedListener(
			MediaPlayerBase.TracksChangedListener tracksLoadedListener) {
		this.tracksLoadedListener = tracksLoadedListener;
	}

	public VideoPlayer getPlayer() {
		return player;
	}

	public int getVideoWidth() {
		return player != null ? player.getVideoWidth() : 0;
	}

	public int getVideoHeight() {
		return player != null ? player.getVideoHeight() : 0;
	}

	public int getDuration() {
		return player != null ? player.getDuration() : 0;
	}

	public int getCurrentPosition() {
		return player != null ? player.getCurrentPosition() : 0;
	}

	public Uri getUri() {
		return player != null ? player.getUri() : null;
	}

	public boolean isPlaying() {
		return player != null ? player.isPlaying() : false;
	}

	public boolean isPaused() {
		return player != null ? player.isPaused() : false;
	}

	/**
	 * Only the TextureView's layout params change here. super.onMeasure then measures the children
	 * in the same pass, so the new size applies at once. With no player or view the frame lays out
	 * normally.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (player != null && textureView != null) {
			float suggestedWidth = getDefaultSize(getSuggestedMinimumWidth(),
					widthMeasureSpec);
			float suggestedHeight = getDefaultSize(getSuggestedMinimumHeight(),
					heightMeasureSpec);
			float videoWidth = player.getVideoWidth();
			float videoHeight = player.getVideoHeight();

			// A zero view size or unknown video size shrinks the view to one pixel instead of
			// removing it.
			if (suggestedWidth == 0 || suggestedHeight == 0 || videoWidth == 0
					|| videoHeight == 0) {
				layoutHidden();
			} else {
				switch (scaleType) {
				case FIT_XY:
					layoutFullSize();
					break;
				case CENTER_CROP:
					layoutCenterCrop(suggestedWidth, suggestedHeight,
							videoWidth, videoHeight);
					break;
				case CENTER_INSIDE:
					layoutCenterInside(suggestedWidth, suggestedHeight,
							videoWidth, videoHeight);
					break;
				}
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * A 1x1 centred view keeps the TextureView in the hierarchy while nothing can be sized yet.
	 */
	void layoutHidden() {
		LayoutParams lp = (LayoutParams) textureView.getLayoutParams();
		lp.gravity = Gravity.CENTER;
		textureView.offsetLeftAndRight(0);
		textureView.offsetTopAndBottom(0);
		lp.width = 1;
		lp.height = 1;
	}

	void layoutFullSize() {
		LayoutParams lp = (LayoutParams) textureView.getLayoutParams();
		lp.gravity = Gravity.CENTER;
		textureView.offsetLeftAndRight(0);
		textureView.offsetTopAndBottom(0);
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.MATCH_PARENT;
	}

	/**
	 * Fills the frame and overflows the longer side, pulling it back by half the excess. Example:
	 * view 1080x1080, video 1920x1080 gives ratio 1.778 > 1, calculatedWidth 1920, offsetX
	 * -(int)(840*0.5+0.5) = -420, width 1920.
	 */
	void layoutCenterCrop(float suggestedWidth, float suggestedHeight,
			float videoWidth, float videoHeight) {
		LayoutParams lp = (LayoutParams) textureView.getLayoutParams();
		lp.gravity = Gravity.CENTER;
		float ratio = videoWidth / videoHeight;
		float ratioVideoView = suggestedWidth / suggestedHeight;

		if (ratio > ratioVideoView) {
			float calculatedWidth = ratio * suggestedHeight;
			// A difference under 5 px is treated as an exact fit and just matches the parent.
			if (Math.abs(suggestedWidth - calculatedWidth) < 5) {
				lp.width = LayoutParams.MATCH_PARENT;
				lp.height = LayoutParams.MATCH_PARENT;
				textureView.offsetLeftAndRight(0);
				textureView.offsetTopAndBottom(0);
				return;
			} else {
				int offsetX = -(int) ((calculatedWidth - suggestedWidth) * 0.5f + 0.5f);
				textureView.offsetLeftAndRight(offsetX);
				textureView.offsetTopAndBottom(0);
				lp.width = (int) (calculatedWidth + 0.5f);
				lp.height = LayoutParams.MATCH_PARENT;
			}
		} else {
			// Taller video case. Example: view 1080x1080, video 720x1280 gives ratio 0.5625,
			// calculatedHeight 1920, offsetY -420, height 1920.
			float calculatedHeight = suggestedWidth / ratio;
			if (Math.abs(suggestedHeight - calculatedHeight) < 5) {
				lp.width = LayoutParams.MATCH_PARENT;
				lp.height = LayoutParams.MATCH_PARENT;
				textureView.offsetLeftAndRight(0);
				textureView.offsetTopAndBottom(0);
				return;
			} else {
				int offsetY = -(int) ((calculatedHeight - suggestedHeight) * 0.5f + 0.5f);
				textureView.offsetLeftAndRight(0);
				textureView.offsetTopAndBottom(offsetY);
				lp.width = LayoutParams.MATCH_PARENT;
				lp.height = (int) (calculatedHeight + 0.5f);
			}
		}
	}

	/**
	 * Fits the whole video inside the frame, with bars on the shorter side. Example: view
	 * 1080x1080, video 1920x1080 gives width MATCH_PARENT and height (int)(607.5+0.5) = 608.
	 */
	void layoutCenterInside(float suggestedWidth, float suggestedHeight,
			float videoWidth, float videoHeight) {
		LayoutParams lp = (LayoutParams) textureView.getLayoutParams();
		lp.gravity = Gravity.CENTER;
		float ratio = videoWidth / videoHeight;
		float ratioVideoView = suggestedWidth / suggestedHeight;

		textureView.offsetLeftAndRight(0);
		textureView.offsetTopAndBottom(0);
		if (ratio > ratioVideoView) {
			lp.width = LayoutParams.MATCH_PARENT;
			lp.height = (int) (suggestedWidth / ratio + 0.5f);
			// Within 5 px of the view height the bars are dropped and the view matches the parent.
			if (Math.abs(suggestedHeight - lp.height) < 5) {
				lp.height = LayoutParams.MATCH_PARENT;
			}
		} else {
			lp.width = (int) (suggestedHeight * ratio + 0.5f);
			lp.height = LayoutParams.MATCH_PARENT;
			if (Math.abs(suggestedWidth - lp.width) < 5) {
				lp.width = LayoutParams.MATCH_PARENT;
			}
		}
	}

	/**
	 * Package-private, so only code in this package can install the manager that start, pause,
	 * stop and release defer to.
	 */
	void setVideoViewManager(VideoViewListener videoViewManager) {
		this.videoViewManager = videoViewManager;
	}

	/**
	 * Direct commands reached when no manager is set. Each is a no-op without a bound player.
	 */
	void startPlayer() {
		if (player != null) {
			player.start();
		}
	}

	void pausePlayer() {
		if (player != null) {
			player.pause();
		}
	}

	void stopPlayer() {
		if (DebugConfig.enabled) {
			Log.v("VideoView", hashCode() + " stopVideo");
		}
		if (player != null) {
			player.stop();
		}
	}

	/**
	 * The surface is released before the player. The player stays bound, so a later openDataSource
	 * either replaces it (not reusable) or reloads into it, since isReleased no longer matches.
	 */
	void releasePlayer() {
		if (DebugConfig.enabled) {
			Log.v("VideoView", hashCode() + " releaseVideo");
		}
		destroyTextureView(true);
		if (player != null) {
			player.release();
		}
	}

	/**
	 * Does nothing if a view already exists. An injected surface is used only when streaming is
	 * supported. With a filter, the view's surface goes to the RenderThread, and the player gets
	 * the renderer's surface through MediaFilterSurfaceListener. Without one, SurfaceListener
	 * gives the view's surface to the player directly.
	 */
	private void createTextureView(SurfaceTexture injectedSurface) {
		if (textureView == null) {
			if (DebugConfig.enabled) {
				Log.v("VideoView", hashCode() + " createTextureView");
			}
			textureView = new TextureView(getContext());
			textureView.setOpaque(opaque);
			if (injectedSurface != null) {
				if (DebugConfig.enabled) {
					Log.v("VideoView",
							hashCode()
									+ " createTextureView - injectedSurface : "
									+ injectedSurface.hashCode());
				}
				if (MediaPlayerFactory.isStreamingSupported()) {
					textureView.setSurfaceTexture(injectedSurface);
				}
			}
			
			if (this.mediaFilter != null) {
				// The callback captures the player bound at this moment and holds it and the view
				// only through weak references.
				this.mediaFilterRenderer = new RenderThread(new MediaFilterCallback(this.player, this));
				this.mediaFilterSurfaceListener = new MediaFilterSurfaceListener();
				
				this.mediaFilterRenderer.setListener(this.mediaFilterSurfaceListener);
				this.mediaFilterRenderer.render(this.mediaFilter);
				this.textureView.setSurfaceTextureListener(new TextureViewListener(this.mediaFilterRenderer));
			} else {
				this.mediaFilterRenderer = null;
				textureView.setSurfaceTextureListener(new SurfaceListener());
			}
			addView(textureView);
		}
	}

	/**
	 * needPrepare true releases the player's surface and marks the active surface listener
	 * released. false removes the view but leaves the player's surface untouched, which
	 * detachPlayer relies on.
	 */
	private void destroyTextureView(boolean needPrepare) {
		if (player != null && needPrepare) {
			player.releaseSurface();
		}

		if (textureView != null) {
			if (DebugConfig.enabled) {
				Log.v("VideoView", hashCode() + " destroyTextureView");
			}
			if (needPrepare) {
				TextureView.SurfaceTextureListener listener = textureView
						.getSurfaceTextureListener();
				if (listener instanceof SurfaceListener) {
					((SurfaceListener) listener).release();
				} else if (mediaFilterSurfaceListener != null) {
					mediaFilterSurfaceListener.release();
				}
			}
			removeView(textureView);
			textureView = null;
		}
	}

	/**
	 * Applies every cached listener and setting to the new player. lastDataSource is reset so a
	 * source saved from an earlier surface is not replayed onto this player.
	 */
	private void bindPlayer(VideoPlayer newPlayer) {
		this.player = newPlayer;
		this.player.setStartListener(playerEventListener);
		this.player.setPauseListener(playerEventListener);
		this.player.setPlaybackProgressListener(playerEventListener);
		this.player.setPreparedListener(playerEventListener);
		this.player.setErrorListener(playerEventListener);
		this.player.setBufferingUpdateListener(playerEventListener);
		this.player.setVideoSizeListener(playerEventListener);
		this.player.setInfoListener(playerEventListener);
		this.player.setCompletionListener(playerEventListener);
		this.player.setSeekCompleteListener(playerEventListener);
		this.player.setSegments(cacheRanges, cacheLength, playerEventListener);
		this.player.setHttpResponseListener(playerEventListener);
		this.player.setTracksListener(playerEventListener);
		this.player.setVolume(volume);
		this.player.setIgnoreWriteCacheException(enableIgnoreWriteCacheException);
		this.lastDataSource = null;
	}

	/**
	 * Captures position, play state and source before tearing the view down, then rebuilds it for
	 * the current filter setting. A provider, when present, wins over the MediaSource. Example:
	 * playing at 42000 ms leads to a reload, seekTo(42000), then start(). This seek bypasses the
	 * one-second check in the public seekTo.
	 */
	private void reinitializePlayer() {
		if (player != null) {
			int position = player.getCurrentPosition();
			boolean playing = player.isPlaying();
			VideoPlayer.DataSourceProvider videoFace = player.getDataSourceProvider();
			MediaSource dataSource = player.getMediaSource();

			// Stops the old render target and mutes its listener so its late callbacks are
			// ignored.
			if (mediaFilterRenderer != null) {
				mediaFilterRenderer.render(null);
				mediaFilterSurfaceListener.release();
			}

			if (videoFace != null) {
				destroyTextureView(true);
				createTextureView((SurfaceTexture) null);
				player.setDataSourceProvider(videoFace);
			} else {
				destroyTextureView(true);
				createTextureView((SurfaceTexture) null);
				player.setMediaSource(dataSource);
			}
			player.seekTo(position);
			if (playing) {
				player.start();
			}
		}
	}

	private class PlayerEventListener implements MediaPlayerBase.BufferingUpdateListener, MediaPlayerBase.CompletionListener,
			MediaPlayerBase.ErrorListener, MediaPlayerBase.HttpResponseListener,
			MediaPlayerBase.InfoListener, MediaPlayerBase.ProgressListener,
			MediaPlayerBase.PreparedListener, MediaPlayerBase.SeekCompleteListener,
			MediaPlayerBase.TracksChangedListener, MediaPlayerBase.VideoSizeChangedListener,
			VideoPlayer.PauseListener, VideoPlayer.PlaybackProgressListener, VideoPlayer.StartListener {
		@Override
		public void onPlaybackProgress(MediaPlayerBase player) {
			if (DebugConfig.enabled) {
				Log.v("VideoView", hashCode() + " progressVideo");
			}
			if (videoViewManager != null) {
				videoViewManager.onVideoProgress(LineVideoView.this);
			}
			if (progressListener != null) {
				progressListener.onPlaybackProgress(player);
			}
		}

		// VideoPlayer reports its prepared event through its seek-complete listener (see its
		// EVENT_PREPARED), and the media player's seek completion through the prepared one.
		@Override
		public void onSeekComplete(MediaPlayerBase player) {
			if (DebugConfig.enabled) {
				Log.v("VideoView", LineVideoView.this.hashCode() + " preparedVideo");
			}
			if (videoViewManager != null) {
				videoViewManager.onVideoPrepared(LineVideoView.this);
			}
			if (preparedListener != null) {
				preparedListener.onPrepared(player);
			}
		}

		@Override
		public void onPrepared(MediaPlayerBase player) {
			if (seekCompleteListener != null) {
				seekCompleteListener.onSeekComplete(player);
			}
		}

		@Override
		public void onStart(MediaPlayerBase player) {
			if (DebugConfig.enabled) {
				Log.v("VideoView", hashCode() + " startVideo");
			}
			if (videoViewManager != null) {
				videoViewManager.onVideoStarted(LineVideoView.this);
			}
			if (startListener != null) {
				startListener.onStart(player);
			}
		}

		@Override
		public void onPause(MediaPlayerBase player) {
			if (DebugConfig.enabled) {
				Log.v("VideoView", hashCode() + " pauseVideo");
			}
			if (videoViewManager != null) {
				videoViewManager.onVideoPaused(LineVideoView.this);
			}
			if (pauseListener != null) {
				pauseListener.onPause(player);
			}
		}

		@Override
		public void onBufferingUpdate(MediaPlayerBase player, int percent) {
			if (bufferingUpdateListener != null) {
				bufferingUpdateListener.onBufferingUpdate(player, percent);
			}
		}

		/**
		 * The manager is told first. The client listener's result is returned, or false when none
		 * is set.
		 */
		@Override
		public boolean onError(MediaPlayerBase player, Exception e) {
			if (DebugConfig.enabled) {
				Log.v("VideoView", LineVideoView.this.hashCode() + " errorVideo : " + e);
			}
			if (videoViewManager != null) {
				videoViewManager.onVideoError(LineVideoView.this, e);
			}
			if (errorListener != null) {
				return errorListener.onError(player, e);
			}
			return false;
		}

		/**
		 * A new video size changes what onMeasure computes, so layout is requested whenever a
		 * player is bound.
		 */
		@Override
		public void onVideoSizeChanged(MediaPlayerBase player, int width,
				int height) {
			if (LineVideoView.this.player != null) {
				requestLayout();
			}
			if (videoSizeChangedListener != null) {
				videoSizeChangedListener.onVideoSizeChanged(player, width, height);
			}
		}

		@Override
		public void onCompletion(MediaPlayerBase player) {
			if (DebugConfig.enabled) {
				Log.v("VideoView", LineVideoView.this.hashCode() + " completeVideo");
			}

			if (videoViewManager != null) {
				videoViewManager.onVideoCompleted(LineVideoView.this);
			}

			if (completionListener != null) {
				completionListener.onCompletion(player);
			}
		}

		/**
		 * Cache progress registered through setSegments arrives here and is forwarded.
		 */
		@Override
		public void onProgress(MediaPlayerBase player, long position) {
			if (cacheListener != null) {
				cacheListener.onProgress(player, position);
			}
		}

		@Override
		public void onHttpResponse(MediaPlayerBase player, int responseCode,
				HttpURLConnection con, com.google.android.exoplayer.upstream.DataSpec responseData) throws Exception {
			if (httpConnectionListener != null) {
				httpConnectionListener.onHttpResponse(player, responseCode,
						con, responseData);
			}
		}

		@Override
		public void onTracksChanged(TrackInfo[] tracks) {
			if (tracksLoadedListener != null) {
				tracksLoadedListener.onTracksChanged(tracks);
			}
		}
	}

	/**
	 * Surface callbacks for the direct, unfiltered path. Once release() is called the listener
	 * ignores everything, so a removed view cannot reach a later surface.
	 */
	private class SurfaceListener implements TextureView.SurfaceTextureListener {
		boolean released = false;

		public synchronized void release() {
			this.released = true;
		}

		@Override
		public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
				int height) {
			if (DebugConfig.enabled) {
				Log.v("VideoView", LineVideoView.this.hashCode() + " available surface : "
						+ surface.hashCode());
			}
			// Checked so a view already torn down by destroyTextureView(true) does not attach its
			// surface to the player.
			if (released) {
				return;
			}

			player.setSurfaceTexture(surface);

			// Reload the source remembered when the previous surface was destroyed.
			if (lastDataSource != null
					&& (player.isReleased() || player.hasError() || !lastDataSource
							.equals(player.getMediaSource()))
					&& (player.getMediaSource() != null || player
							.getDataSourceProvider() == null)) {
				player.setMediaSource(lastDataSource);
			}
		}

		@Override
		public void onSurfaceTextureSizeChanged(SurfaceTexture surface,
				int width, int height) {
		}

		/**
		 * Returning false tells TextureView not to free the SurfaceTexture itself. The player's
		 * surface is released explicitly after its source is saved for the next available surface.
		 */
		@Override
		public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
			if (released) {
				return false;
			}

			if (player != null) {
				lastDataSource = player.getMediaSource();
				player.releaseSurface();
			}

			if (DebugConfig.enabled) {
				if (player != null) {
					SurfaceTexture playerSurface = player.getSurfaceTexture();
					String playerSurfaceHash = playerSurface == null ? "null"
							: "" + playerSurface.hashCode();
					Log.v("VideoView", LineVideoView.this.hashCode()
							+ " destroy surface : view's : "
							+ surface.hashCode() + " player's : "
							+ playerSurfaceHash);
				} else {
					Log.v("VideoView", LineVideoView.this.hashCode()
							+ " destroy surface : view's : "
							+ surface.hashCode() + " but nothing");
				}
			}
			return false;
		}

		@Override
		public void onSurfaceTextureUpdated(SurfaceTexture surface) {
		}
	}

	/**
	 * Static, with weak references, so the render thread's callback does not by itself keep the
	 * view or player reachable.
	 */
	private static class MediaFilterCallback implements EglRenderer.RendererListener {

		private final WeakReference<VideoPlayer> playerRef;
		private final WeakReference<LineVideoView> viewRef;

		MediaFilterCallback(VideoPlayer player, LineVideoView view) {
			super();
			this.playerRef = new WeakReference<VideoPlayer>(player);
			this.viewRef = new WeakReference<LineVideoView>(view);
		}

		@SuppressWarnings("unused")
		@Override
		public void onStarted(EglRenderer renderer) {
		}

		@SuppressWarnings("unused")
		@Override
		public void onInitialized(EglRenderer renderer) {
		}

		/**
		 * A renderer failure is wrapped in an Exception and passed to the player through
		 * postError.
		 */
		@Override
		public void onError(EglRenderer renderer, Throwable t) {
			VideoPlayer player = playerRef.get();
			if (player != null) {
				player.postError(new Exception(t));
			}
			if (DebugConfig.enabled) {
				LineVideoView view = viewRef.get();
				if (view != null) {
					Log.v("VideoView", view.hashCode() + " MediaFilter " + "onFailInitialized : " + t);
				}
			}			
		}

		@SuppressWarnings("unused")
		@Override
		public void onReleased(EglRenderer renderer) {
			
		}

	}
	
	/**
	 * Counterpart of SurfaceListener for the filter path, fed by the RenderThread instead of the
	 * TextureView. Its methods are synchronized on the listener so release() cannot interleave
	 * with a callback.
	 */
	private class MediaFilterSurfaceListener implements RenderThread.FrameListener {
		boolean released = false;

		public synchronized void release() {
			this.released = true;
		}

		@Override
		public synchronized void onFrameAvailable(RenderThread renderer,
				SurfaceTexture surface, int width, int height) {
			if (DebugConfig.enabled) {
				Log.v("VideoView", LineVideoView.this.hashCode() + " MediaFilter available surface : "
						+ surface.hashCode());
			}
			// The outer field is read once, so the null check and the later calls use the same
			// player.
			VideoPlayer player = LineVideoView.this.player;
			if (released || player == null) {
				return;
			}

			player.setSurfaceTexture(surface);

			// Reload the source remembered when the previous surface was destroyed.
			if (lastDataSource != null
					&& (player.isReleased() || player.hasError() || !lastDataSource
							.equals(player.getMediaSource()))
					&& (player.getMediaSource() != null || player
							.getDataSourceProvider() == null)) {
				player.setMediaSource(lastDataSource);
			}
		}

		@Override
		public void onFrameResized(RenderThread renderer,
				SurfaceTexture surface, int width, int height) {
		}

		/**
		 * Mirrors onSurfaceTextureDestroyed: saves the current source, releases the player's
		 * surface, and returns false.
		 */
		@Override
		public synchronized boolean shouldRelease(RenderThread renderer,
				SurfaceTexture surface) {
			if (released) {
				return false;
			}

			if (player != null) {
				lastDataSource = player.getMediaSource();
				player.releaseSurface();
			}

			if (DebugConfig.enabled) {
				if (player != null) {
					SurfaceTexture playerSurface = player.getSurfaceTexture();
					String playerSurfaceHash = playerSurface == null ? "null"
							: "" + playerSurface.hashCode();
					Log.v("VideoView", LineVideoView.this.hashCode()
							+ " MediaFilter destroy surface : view's : "
							+ surface.hashCode() + " player's : "
							+ playerSurfaceHash);
				} else {
					Log.v("VideoView", LineVideoView.this.hashCode()
							+ " MediaFilter destroy surface : view's : "
							+ surface.hashCode() + " but nothing");
				}
			}
			return false;
		}

	}	
}
