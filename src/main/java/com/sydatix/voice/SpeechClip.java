/*
 * Names an audio clip by file name, voice gender and language, and turns numbers into the sequence
 * of digit, tens, place and point clips that speak them. getFilePath maps a clip to a relative
 * path such as en_female/point.mp3. fromDecimal splits off the integer part and passes it to
 * buildIntegerClips, which cuts it into four-digit groups for buildGroupClips to spell digit by
 * digit. It then appends the point and two decimal digits.
 */
package com.sydatix.voice;

import android.annotation.SuppressLint;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SpeechClip
{
	private String	fileName;
	private int		language	= 1;
	private int		gender		= 1;

	/**
	 * Language 1 maps to ch and 0 to en; gender 0 maps to male and 1 to female. Any other code, or
	 * a null file name, yields null.
	 */
	public String getFilePath()
	{
		String filePath = null;
		String voicePath = null;
		String genderPath = null;

		if (language == 1)
		{
			voicePath = "ch";
		}
		else if (language == 0)
		{
			voicePath = "en";
		}

		if (gender == 0)
		{
			genderPath = "male";
		}
		else if (gender == 1)
		{
			genderPath = "female";
		}

		if (genderPath != null && voicePath != null && fileName != null)
		{
			filePath = voicePath + "_" + genderPath + File.separator + fileName + ".mp3";
		}

		return filePath;
	}

	public static SpeechClip create(String clipName, int gender, int language)
	{
		SpeechClip clip = new SpeechClip();
		clip.fileName = clipName;
		clip.gender = gender;
		clip.language = language;

		return clip;
	}

	@SuppressLint("DefaultLocale")
	public static List<SpeechClip> fromDecimal(double value, int gender, int language)
	{
		List<SpeechClip> clips = new ArrayList<SpeechClip>();

		// The integer part is taken after rounding to two decimals, so 3.999 is spoken as 4, while
		// the fraction test below still sees 3.999 and adds point, 0, 0.
		int i = (int) Double.parseDouble(String.format(Locale.US, "%.2f", value));
		clips.addAll(buildIntegerClips(i, gender, language));

		boolean hasDecimal = (value - (int) value) > 0;
		String valueStr = null;
		if (hasDecimal)
		{
			valueStr = String.format(Locale.US, "%.2f", value);
		}
		else
		{
			valueStr = String.format(Locale.US, "%d", (int) value);
		}

		// Fractions are always spoken as two digits, so 12.5 gives the clips for 12, then point,
		// 5, 0; whole values contain no point, so nothing is added.
		int index = valueStr.indexOf('.');
		if (index >= 0)
		{
			while (index < valueStr.length())
			{
				char c = valueStr.charAt(index);

				if (c == '.')
				{
					clips.add(SpeechClip.create("point", gender, language));
				}
				else
				{
					String[] clipName = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };
					clips.add(SpeechClip.create(clipName[c - '0'], gender, language));
				}
				index++;
			}
		}
		return clips;
	}

	private static List<SpeechClip> buildIntegerClips(int value, int gender, int language)
	{
		List<SpeechClip> clips = new ArrayList<SpeechClip>();

		String valueStr = String.valueOf(value);
		List<List<SpeechClip>> groupClips = new ArrayList<List<SpeechClip>>();

		// Only the last eight digits are kept, so there are at most two groups and the two place
		// names suffice: the lower group gets no place name and the upper one is followed by
		// ten_thousands.
		if (valueStr.length() > 8)
		{
			valueStr = valueStr.substring(valueStr.length() - 8);
		}

		int index = 0;
		String[] placeNames = { "", "ten_thousands" };

		while (true)
		{
			// Each pass cuts up to four digits off the right, and an empty remainder ends the
			// loop. For example, 123456 yields 3456 and then 12, and the reversed output is the
			// clips for 12, ten_thousands, then those for 3456.
			int pos = valueStr.length() - 1 - 4;
			if (pos < -1)
			{
				pos = -1;
			}

			String group = valueStr.substring(pos + 1, pos + 1 + Math.min(4, valueStr.length()));

			valueStr = valueStr.substring(0, pos + 1);

			if (group.length() == 0)
			{
				break;
			}

			List<SpeechClip> groupClip = new ArrayList<SpeechClip>();
			groupClip.addAll(buildGroupClips(group, gender, language));

			String placeName = placeNames[index];
			if (placeName.length() > 0)
			{
				groupClip.add(SpeechClip.create(placeName, gender, language));
			}

			groupClips.add(groupClip);
			index++;
		}

		for (int i = groupClips.size() - 1; i >= 0; i--)
		{
			List<SpeechClip> groupClip = groupClips.get(i);
			clips.addAll(groupClip);
		}

		return clips;
	}

	private static List<SpeechClip> buildGroupClips(String value, int gender, int language)
	{
		List<SpeechClip> clips = new ArrayList<SpeechClip>();

		String[] tenStrs = { "10", "20", "30", "40", "50", "60", "70", "80", "90" };

		String[] clipsNames = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };
		// Digits are walked from units (i 0) up to thousands (i 3), and each clip is inserted at
		// the front, so the list ends in reading order. Zero handling gives 1005 as 1, thousand,
		// 0, 5; 100 as 1, hundred; and 20 as the single clip 20.
		int index = value.length() - 1;
		int i = 0;
		while (index >= 0)
		{
			char c = value.charAt(index);
			char nextC = (char) 0xFF;
			if (index < value.length() - 1)
			{
				nextC = value.charAt(index + 1);
			}


			if (i == 0)
			{
				clips.add(0, SpeechClip.create(clipsNames[c - '0'], gender, language));
			}

			if (i == 1)
			{
				clearIfAllZero(value, index, clips);
				if (c == '0')
				{
					clips.add(0, SpeechClip.create(clipsNames[c - '0'], gender, language));
				}
				else
				{
					clips.add(0, SpeechClip.create(tenStrs[c - '0' - 1], gender, language));
				}
			}

			if (i == 2)
			{
				if (c == '0')
				{
					// A zero next to another zero removes the earlier 0 clip before adding this
					// one, so a run of zeros is spoken once.
					if (nextC == '0')
					{
						clips.remove(0);
					}
					clips.add(0, SpeechClip.create(clipsNames[c - '0'], gender, language));
				}
				else
				{
					clearIfAllZero(value, index, clips);

					clips.add(0, SpeechClip.create("hundred", gender, language));
					clips.add(0, SpeechClip.create(clipsNames[c - '0'], gender, language));
				}
			}

			if (i == 3)
			{
				if (c == '0')
				{
					if (nextC == '0')
					{
						clips.remove(0);
					}
					clips.add(0, SpeechClip.create(clipsNames[c - '0'], gender, language));
				}
				else
				{
					clearIfAllZero(value, index, clips);

					clips.add(0, SpeechClip.create("thousand", gender, language));
					clips.add(0, SpeechClip.create(clipsNames[c - '0'], gender, language));
				}
			}

			i++;

			index--;
		}

		return clips;

	}

	/**
	 * Empties the list when every digit to the right of index is 0, dropping the zero clips
	 * already collected for those positions.
	 */
	private static void clearIfAllZero(String value, int index, List<SpeechClip> clips)
	{
		String tail = value.substring(index + 1);
		boolean allZero = true;
		int firstZero = 999;
		int lastZero = -1;
		for (int i = 0; i < tail.length(); i++)
		{
			char c = tail.charAt(i);
			if (c != '0')
			{
				allZero = false;
			}
			else
			{
				if (i < firstZero)
				{
					firstZero = i;
				}
				if (i > lastZero)
				{
					lastZero = i;
				}
			}
		}

		if (allZero)
		{
			clips.clear();
		}
	}
}
