package com.evriza.platform.widget.pulltorefresh;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;

import java.util.HashMap;

/**
 * Plays the sound mapped to each pull state in stateSounds. States without an entry stay silent.
 */
public class PullSoundPlayer<V extends View> implements PullToRefreshBase.OnPullEventListener<V>
{

	private final HashMap<PullToRefreshBase.State, Integer>	stateSounds;
	private final Context					context;
	private MediaPlayer player;

	public PullSoundPlayer(Context context)
	{
		this.context = context;
		stateSounds = new HashMap<PullToRefreshBase.State, Integer>();
	}

	public void addSoundEvent(PullToRefreshBase.State state, int resId)
	{
		stateSounds.put(state, resId);
	}

	private void playSound(int resId)
	{
		// Only one MediaPlayer is kept; the previous one is stopped and released before a new one
		// is created.
		if (player != null)
		{
			player.stop();
			player.release();
		}

		/**
		 * Here we get the sound object.
		 */
		player = MediaPlayer.create(context, resId);

		/**
		 * Now we play the sound.
		 */
		if (player != null)
		{
			// MediaPlayer.create returns null when it cannot prepare the resource, and then
			// nothing plays.
			player.start();
		}
	}

	@Override
	public final void onPullEvent(PullToRefreshBase<V> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction)
	{
		final Integer resId = stateSounds.get(state);
		// If we have a sound to play for this state, then lets play it
		if (resId != null)
		{
			playSound(resId);
		}
	}

}
