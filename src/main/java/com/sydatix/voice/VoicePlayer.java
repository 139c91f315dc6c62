/*
 * Plays a queue of SpeechClip audio files from the app's assets one after another, with a new
 * MediaPlayer for each clip. play resets the queue through stop and starts at index 0. playCurrent
 * opens the clip's asset and prepares it asynchronously; onPrepared starts it and records its
 * start time and duration. onCompletion advances index and posts PlayNextTask after any remaining
 * duration. init must run before playing, and because the Handler is created with the instance,
 * the first getInstance call needs a thread with a Looper, on which the posted tasks then run.
 */
package com.sydatix.voice;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class VoicePlayer
    implements
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener
{
	private static VoicePlayer	instance	= null;
	private List<SpeechClip>	clips		= new ArrayList<SpeechClip>();
	private MediaPlayer			player		= null;
	private int					index		= 0;
	private AssetManager		assets		= null;
	private Context				context		= null;
	private int					duration	= 0;
	private long				startTime	= 0;

	public VoicePlayer()
	{
	}

	/**
	 * Lazily creates one shared instance; the public constructor still allows separate players to
	 * be made.
	 */
	public static VoicePlayer getInstance()
	{
		if (VoicePlayer.instance == null)
		{
			VoicePlayer.instance = new VoicePlayer();
		}
		return VoicePlayer.instance;
	}

	private Handler	handler			= new Handler();
	private Runnable	nextClipTask	= new PlayNextTask(this);

	public void init(Context context)
	{
		this.context = context;
		// Without init, assets is null, so openFd in playCurrent throws; the exception is printed
		// and nothing plays.
		this.assets = this.context.getAssets();
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer)
	{
		// Example: a clip reported as 800 ms long that completes 750 ms after starting waits 50 ms
		// before the next clip; one that ran longer than its duration waits 0.
		if (this.index < this.clips.size() - 1)
		{
			long toWait = System.currentTimeMillis() - startTime;
			toWait = toWait < duration ? duration - toWait : 0;
			toWait = toWait >= 0 ? toWait : 0;

			this.index++;
			handler.postDelayed(nextClipTask, toWait);
		}
		else
		{
			this.stop();
		}
	}

	@Override
	public void onPrepared(MediaPlayer player)
	{
		// Callbacks from a player already replaced by a later playCurrent or stop are ignored.
		if (player == this.player)
		{
			startTime = System.currentTimeMillis();
			this.duration = this.player.getDuration();
			this.player.start();
		}
	}

	final void playCurrent()
	{
		// Removes any pending posted call so it does not restart playback after this one.
		handler.removeCallbacks(nextClipTask);

		if (this.player != null)
		{
			this.player.reset();
			this.player.release();
			this.player = null;
			this.duration = 0;
			startTime = 0;
		}

		SpeechClip clip = null;

		// An index past the end of the queue leaves nothing playing.
		if (this.index < this.clips.size())
		{
			clip = this.clips.get(this.index);
		}

		if (clip != null)
		{
			player = new MediaPlayer();

			player.setOnCompletionListener(this);
			player.setOnPreparedListener(this);
			String path = clip.getFilePath();

			try
			{
				// openFd only works for assets stored uncompressed. Any failure here, including a
				// null path from getFilePath, is printed, and playback stops at this clip because
				// no prepared or completion callback follows.
				AssetFileDescriptor descriptor = this.assets.openFd(path);
				try
				{
					this.player.setDataSource(
					    descriptor.getFileDescriptor(),
					    descriptor.getStartOffset(),
					    descriptor.getDeclaredLength());
				}
				finally
				{
					// The descriptor may be closed as soon as setDataSource returns.
					descriptor.close();
				}
				this.player.prepareAsync();
			}
			catch (Exception exception)
			{
				exception.printStackTrace();
			}
		}
	}

	public void play(List<SpeechClip> newClips)
	{
		// stop empties the queue and resets index first, so a new request cuts off whatever was
		// playing; the new clips are copied into the internal list.
		this.stop();
		this.clips.addAll(newClips);
		this.playCurrent();
	}

	public void stop()
	{
		if (this.player != null)
		{
			this.player.reset();
			this.player.release();
			this.player = null;
		}

		handler.removeCallbacks(nextClipTask);
		this.duration = 0;
		startTime = 0;

		this.clips.clear();
		this.index = 0;
	}

	public void playNamed(String name, int gender, int language)
	{
		List<SpeechClip> list = new ArrayList<SpeechClip>();
		list.add(SpeechClip.create(name, gender, language));

		this.play(list);
	}

	public void playActivityStarted(int gender, int language)
	{
		List<SpeechClip> list = new ArrayList<SpeechClip>();

		list.add(SpeechClip.create("activity_started", gender, language));

		this.play(list);
	}

	public void playActivityPaused(int gender, int language)
	{
		List<SpeechClip> list = new ArrayList<SpeechClip>();

		list.add(SpeechClip.create("activity_paused", gender, language));

		this.play(list);
	}

	public void playActivityResumed(int gender, int language)
	{
		List<SpeechClip> list = new ArrayList<SpeechClip>();

		list.add(SpeechClip.create("activity_resumed", gender, language));

		this.play(list);
	}

	public void playKilometerSummary(final int gender, int language, double meters, int seconds,
	        double avg, double calories)
	{

		List<SpeechClip> clips = new ArrayList<SpeechClip>();
		clips.add(SpeechClip.create("you_have_completed", gender, language));
		// The meters argument is spoken as given, with up to two decimals, before the kilometer
		// clip.
		clips.addAll(SpeechClip.fromDecimal(meters, gender, language));
		clips.add(SpeechClip.create("kilometer", gender, language));
		clips.add(SpeechClip.create("total_time", gender, language));

		int diff = seconds;
		int hour = 0;
		int minute = 0;
		int second = 0;

		// Splits seconds into hours, minutes and seconds: 3725 gives 1 hour, 2 minutes and 5
		// seconds. Hours and minutes are spoken only when above zero, while seconds are always
		// spoken, even when 0.
		hour = diff / 60 / 60;
		diff -= hour * 60 * 60;
		minute = diff / 60;
		second = seconds - minute * 60 - hour * 60 * 60;

		if (hour > 0)
		{
			clips.addAll(SpeechClip.fromDecimal(hour, gender, language));
			clips.add(SpeechClip.create("hour", gender, language));
		}

		if (minute > 0)
		{
			clips.addAll(SpeechClip.fromDecimal(minute, gender, language));
			clips.add(SpeechClip.create("minute", gender, language));
		}

		clips.addAll(SpeechClip.fromDecimal(second, gender, language));

		clips.add(SpeechClip.create("second", gender, language));

		clips.add(SpeechClip.create("average_speed", gender, language));
		clips.addAll(SpeechClip.fromDecimal(avg, gender, language));
		clips.add(SpeechClip.create("kilometers_per_hour", gender, language));

		clips.add(SpeechClip.create("calories_burned", gender, language));
		clips.addAll(SpeechClip.fromDecimal(calories, gender, language));
		clips.add(SpeechClip.create("cal", gender, language));

		this.play(clips);
	}

	public void playMileSummary(final int gender, int language, double meters, int seconds,
	        double avg, double calories)
	{
		// Builds the same sequence as playKilometerSummary, with mile and miles_per_hour clips in
		// place of kilometer and kilometers_per_hour.
		List<SpeechClip> clips = new ArrayList<SpeechClip>();
		clips.add(SpeechClip.create("you_have_completed", gender, language));
		clips.addAll(SpeechClip.fromDecimal(meters, gender, language));
		clips.add(SpeechClip.create("mile", gender, language));
		clips.add(SpeechClip.create("total_time", gender, language));

		int diff = seconds;
		int hour = 0;
		int minute = 0;
		int second = 0;

		hour = diff / 60 / 60;
		diff -= hour * 60 * 60;
		minute = diff / 60;
		second = seconds - minute * 60 - hour * 60 * 60;

		if (hour > 0)
		{
			clips.addAll(SpeechClip.fromDecimal(hour, gender, language));
			clips.add(SpeechClip.create("hour", gender, language));
		}

		if (minute > 0)
		{
			clips.addAll(SpeechClip.fromDecimal(minute, gender, language));
			clips.add(SpeechClip.create("minute", gender, language));
		}

		clips.addAll(SpeechClip.fromDecimal(second, gender, language));

		clips.add(SpeechClip.create("second", gender, language));

		clips.add(SpeechClip.create("average_speed", gender, language));
		clips.addAll(SpeechClip.fromDecimal(avg, gender, language));
		clips.add(SpeechClip.create("miles_per_hour", gender, language));

		clips.add(SpeechClip.create("calories_burned", gender, language));
		clips.addAll(SpeechClip.fromDecimal(calories, gender, language));
		clips.add(SpeechClip.create("cal", gender, language));

		this.play(clips);
	}
}
