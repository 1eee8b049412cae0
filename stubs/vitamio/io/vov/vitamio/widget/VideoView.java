/*
 * Stand-in for the Vitamio video library's VideoView (a native decoder and renderer that no registry here
 * serves): only the members that VideoViewPlayer calls. Android's own VideoView does the playing; this class
 * hands its prepared and buffering events to the Vitamio-style listeners, starts playing once prepared (its
 * callers never call start()) and reports whether it is buffering.
 * The video quality and layout have no counterpart there and leave the picture as it is.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;

import io.vov.vitamio.MediaPlayer;

/**
 * The constructor installs Android prepared and info callbacks that drive everything: each prepare
 * wraps the Android player once for both listeners, and the buffering flag follows the
 * buffering-start and buffering-end info codes. An Android-typed prepared or info listener would
 * replace these hooks.
 */
public class VideoView extends android.widget.VideoView
{
	private MediaPlayer.OnPreparedListener preparedListener;
	private MediaPlayer.OnBufferingUpdateListener bufferingListener;
	private boolean buffering;

	public VideoView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		super.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(android.media.MediaPlayer mp)
			{
				final MediaPlayer player = new MediaPlayer(mp);
				mp.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
					@Override
					public void onBufferingUpdate(android.media.MediaPlayer mp, int percent)
					{
						if (bufferingListener != null)
							bufferingListener.onBufferingUpdate(player, percent);
					}
				});
				if (preparedListener != null)
					preparedListener.onPrepared(player);
				start();
			}
		});
		setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(android.media.MediaPlayer mp, int what, int extra)
			{
				if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START)
					buffering = true;
				if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END)
					buffering = false;
				return false;
			}
		});
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener)
	{
		preparedListener = listener;
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener)
	{
		bufferingListener = listener;
	}

	public boolean isBuffering()
	{
		return buffering;
	}

	public void setVideoQuality(int quality)
	{
	}

	public void setVideoLayout(int layout, float aspectRatio)
	{
	}
}
