/*
 * Stand-in for the Vitamio video library's MediaPlayer (a native decoder that no registry here serves):
 * only the members that VideoViewPlayer uses. It wraps the Android MediaPlayer that plays the stream
 * in io.vov.vitamio.widget.VideoView.
 */
package io.vov.vitamio;

/**
 * Video width and height come straight from the wrapped Android player passed to the constructor.
 */
public class MediaPlayer
{
	public static final int VIDEOQUALITY_LOW = 0;
	public static final int VIDEOQUALITY_MEDIUM = 1;
	public static final int VIDEOQUALITY_HIGH = 2;

	private final android.media.MediaPlayer player;

	public MediaPlayer(android.media.MediaPlayer player)
	{
		this.player = player;
	}

	public int getVideoWidth()
	{
		return player.getVideoWidth();
	}

	public int getVideoHeight()
	{
		return player.getVideoHeight();
	}

	public interface OnPreparedListener
	{
		void onPrepared(MediaPlayer mp);
	}

	public interface OnBufferingUpdateListener
	{
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}
}
