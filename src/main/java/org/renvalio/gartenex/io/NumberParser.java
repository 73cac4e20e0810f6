package org.renvalio.gartenex.io;

import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

import org.jetbrains.annotations.Nullable;

public class NumberParser
{
	/**
	 * Parses a number, accepting a comma as decimal separator.
	 * Returns null if the whole trimmed string is not a number.
	 */
	public static @Nullable Double parse(@Nullable String aSource)
	{
		if ( aSource == null || aSource.isEmpty() ) {
			return null;
		}

		String tSource = aSource.trim().replace(",", ".");
		ParsePosition tPosition = new ParsePosition(0);
		Number tNumber =
				NumberFormat
				.getInstance(Locale.US)
				.parse(tSource, tPosition);

		if ( tNumber == null || tPosition.getIndex() != tSource.length() ) {
			return null;
		}

		return tNumber.doubleValue();
	}

}
