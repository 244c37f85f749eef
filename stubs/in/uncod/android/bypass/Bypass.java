package in.uncod.android.bypass;

import android.text.Html;
import android.text.SpannableStringBuilder;

import org.commonmark.parser.Parser;
import org.commonmark.renderer.html.HtmlRenderer;

/**
 * Stand-in for Bypass (a native markdown library not served by any registry): commonmark turns
 * the markdown into HTML, and Android's Html into styled text with URLSpan links.
 */
public class Bypass {

	private final Parser parser = Parser.builder().build();
	private final HtmlRenderer renderer = HtmlRenderer.builder().build();

	@SuppressWarnings("deprecation")
	public CharSequence markdownToSpannable(String markdown) {
		SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(renderer.render(parser.parse(markdown))));
		int end = text.length();
		while (end > 0 && Character.isWhitespace(text.charAt(end - 1)))
			end--;
		return text.delete(end, text.length());
	}
}
