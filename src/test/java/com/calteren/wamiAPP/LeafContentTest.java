/*
 * Starts the content screen with title, subtitle, body text and colour passed as extras a to d,
 * then checks how it renders them. The body is markdown turned into a Spanned with style and link
 * spans, and the movement method makes the links tappable. The colour tints the action bar. The
 * bar is reached through the platform's action bar container id, and its background field is read
 * by reflection.
 */
package com.calteren.wamiAPP;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LeafContentTest {

	private LeafContentActivity open(String subtitle, String content) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), LeafContentActivity.class).putExtra("a", "History")
				.putExtra("b", subtitle).putExtra("c", content).putExtra("d", 0x802E7D32);
		return Robolectric.buildActivity(LeafContentActivity.class, i).setup().get();
	}

	@Test
	public void markdownBecomesStyledTextWithLinksUnderAColouredBar() {
		LeafContentActivity a = open("Old times", "Greeks and *Normans*, see [the site](http://tourism.example/h).");
		assertEquals("History", ((TextView) a.findViewById(R.id.title)).getText().toString());
		assertEquals("Old times", ((TextView) a.findViewById(R.id.subtitle)).getText().toString());
		TextView content = (TextView) a.findViewById(R.id.content);
		Spanned text = (Spanned) content.getText();
		// Markup is stripped from the text. The asterisks become an italic span over Normans, and
		// the bracketed link becomes a URLSpan over its label.
		assertEquals("Greeks and Normans, see the site.", text.toString());
		StyleSpan italic = text.getSpans(0, text.length(), StyleSpan.class)[0];
		assertEquals(Typeface.ITALIC, italic.getStyle());
		assertEquals("Normans", text.subSequence(text.getSpanStart(italic), text.getSpanEnd(italic)).toString());
		URLSpan link = text.getSpans(0, text.length(), URLSpan.class)[0];
		assertEquals("http://tourism.example/h", link.getURL());
		assertTrue(content.getMovementMethod() instanceof LinkMovementMethod);
		View bar = a.getWindow().getDecorView().findViewById(
				a.getResources().getIdentifier("action_bar_container", "id", "android"));
		assertEquals(0xFF2E7D32, ((ColorDrawable) ReflectionHelpers.getField(bar, "mBackground")).getColor());
	}

	@Test
	public void blankSubtitleIsHiddenAndEmptyContentLeavesTheViewEmpty() {
		// A subtitle of only spaces counts as blank and hides the row.
		LeafContentActivity a = open("  ", "");
		assertEquals(View.GONE, a.findViewById(R.id.subtitle).getVisibility());
		assertEquals("", ((TextView) a.findViewById(R.id.content)).getText().toString());
	}
}
