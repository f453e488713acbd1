/*
 * Splits collated HTTP header values such as Link into elements with HttpCore's
 * BasicHeaderValueParser, while keeping URLs inside angle brackets intact, and turns an element
 * back into a bare link target. parseHeaders URL-encodes each <...> section so its separators
 * cannot split the element, parses the result, then decodes the element names again.
 * mapAngleContents is the scanner that both encoding and decoding share. toHeaderString rebuilds
 * name=value and drops the surrounding brackets.
 */
package seo.spider.spider;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HeaderElement;
import org.apache.http.message.BasicHeaderElement;
import org.apache.http.message.BasicHeaderValueParser;

import uk.co.mivotor.utils.functional.ThrowingFunction;

public class HeaderUtils {
	
	/*
	 * Convenience companion for collated header strings.
	 * Unlike BasicHeaderValueParser#parseElements, the values within angle brackets keep their /, : and ; characters as-is.
	 */
	public static List<HeaderElement> parseHeaders(final String pHeaderValue) {
		final var encoded = encodeQuotedParts(pHeaderValue);
		final var elems = BasicHeaderValueParser.parseElements(encoded, null);
		
		final List<HeaderElement> collated = new ArrayList<>(elems.length);
		for(final var elem : elems) {
			// Only the name is decoded, because the bracketed URL sits in the name; the value and
			// parameters stay as the parser produced them.
			collated.add(new BasicHeaderElement(decodeQuotedParts(elem.getName()), elem.getValue(), elem.getParameters()));
		}
		
		return collated;
	}
	
	public static String toHeaderString(final HeaderElement pEl) {
		final var strBuilder = new StringBuilder(pEl.getName());
		final var value = pEl.getValue(); 
		if(null != value) strBuilder.append("=").append(value);
		return stripAngleBrackets(strBuilder.toString());
	}

	private static String encodeQuotedParts(final String pHeaderValue) {
		return mapAngleContents(pHeaderValue, segment -> URLEncoder.encode(segment, "UTF-8"));
	}
	
	private static String decodeQuotedParts(final String pEncoded) {
		return mapAngleContents(pEncoded, encoded -> URLDecoder.decode(encoded, "UTF-8"));
	}
	
	private static String mapAngleContents(
			final String pHeaderValue,
			final ThrowingFunction<String, String, UnsupportedEncodingException> pMapping)
	{
		boolean isQuoting = false;
		final var result = new StringBuilder(pHeaderValue.length());
		StringBuilder middle = new StringBuilder();
		for (int i = 0; i < pHeaderValue.length(); i++) {
			final var c = pHeaderValue.charAt(i);
			// Characters between '<' and '>' are buffered and replaced by the mapping's output;
			// the brackets and everything outside them are copied unchanged.
			if(c == '<') {
				isQuoting = true;
				result.append(c);
			} else if (c == '>') {
				final var mapped = applyFunction(pMapping, middle.toString());
				result.append(mapped);
				middle = new StringBuilder();
				isQuoting = false;
					result.append(c);
			} else if(isQuoting) {
				middle.append(c);
			} else {
				result.append(c);
			}
		}
		
		// Text after an unclosed '<' is appended as buffered, without mapping.
		result.append(middle);
		return result.toString();
	}

	private static String applyFunction(final ThrowingFunction<String, String, UnsupportedEncodingException> pMapping, final String pInput) {
		try {
			return pMapping.apply(pInput);
		} catch (final UnsupportedEncodingException ex) {
			// The JVM always supports UTF-8, so this checked exception cannot arise here; it is
			// rethrown unchecked so it need not be declared.
			throw new AssertionError(ex);
		}
	}
	/*
	 * Removes the angle brackets surrounding a link target.
	 */
	private static String stripAngleBrackets(final String pVal) {
		var str = pVal;  
		
		if(pVal.startsWith("<")) {
			str = str.substring(1);
		}
		
		if(pVal.endsWith(">")) {
			str = str.substring(0, str.length() - 1);
		}

		return str;
	}
	
}
