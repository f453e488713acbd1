/*
 * Single Allow or Disallow pattern with its source line number; matches tests it against the path
 * and query of a URL.
 */
package seo.spider.robots;

import uk.co.mivotor.utils.urlutil.URLUtil;

public class RobotsLine
{
	private int lineNumber;
	private String pattern;

	public RobotsLine( int pLineNumber, final String pPattern )
	{
		this.lineNumber = pLineNumber;
		this.pattern = pPattern;
	}

	public int getLineNumber()
	{
		return lineNumber;
	}

	public String getPattern()
	{
		return pattern;
	}

	/**
	 * Used to rank matches, so "/a*" counts as 3 characters even though it can match far more.
	 */
	public int getPatternLength() {return pattern.length();}

	// Matches the URL path and query against the pattern without regular expressions:
	// '*' matches any run of characters, a trailing '$' anchors the end.
	public boolean matches( String inUrl ) {
		String url = pathAndQuery( inUrl );
		if( url == null )
		{
			return false;
		}
		int url_count = url.length();
		// positions holds, in ascending order, every path index reachable after the pattern so
		// far; initial_count says how many are live, starting with index 0 only.
		int[] positions = new int[url_count+1];
		int initial_count = 1;

		for( int i = 0; i < pattern.length(); ++i )
		{
			char ch = pattern.charAt( i );
			if( ch == '*' )
			{
				// All of the unmatched positions are considered matched
				initial_count = ( url_count - positions[0] ) + 1;
				for( int j = 1; j < initial_count; ++j )
				{
					positions[j] = positions[j-1]+1;
				}
			}
			else
			{
				// A '$' anywhere but last is matched as a literal character. Example: pattern
				// "/a*c$" against path "/abc" leaves positions 2, 3 and 4 after '*'; only 4
				// survives 'c', and 4 equals the length, so it matches.
				if( ch == '$' && i + 1 == pattern.length() )
				{
					// Beginning to end match required
					// Check if the previous match succeeded through to the end of the url
					return positions[initial_count-1] == url_count;
				}

				// Find all places we have literal char matches
				int next_count = 0;
				for( int j = 0; j < initial_count; ++j )
				{
					if( positions[j] < url_count && url.charAt( positions[j] ) == ch )
					{
						positions[next_count++] = positions[j]+1;
					}
				}
				initial_count = next_count;
				if( initial_count == 0 )
				{
					// No matches for the current char, matching will fail
					return false;
				}
			}
		}

		// Found full match by default
		return true;
	}

	private static String pathAndQuery( String inUrl )
	{
		String path = URLUtil.getPath( inUrl );
		int fragment = inUrl.indexOf( '#' );
		int query = inUrl.indexOf( '?' );
		if( path.isEmpty() || query < 0 || ( fragment >= 0 && fragment < query ) )
		{
			return path;
		}
		return path + ( fragment < 0 ? inUrl.substring( query ) : inUrl.substring( query, fragment ) );
	}

	@Override
	public String toString() {
		return "RobotsFileLine [mLineNumber=" + lineNumber + ", mPattern=" + pattern + "]";
	}
}
