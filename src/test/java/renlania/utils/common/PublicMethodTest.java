/*
 * Checks PublicMethod's string helpers on fixed inputs: the chat message-type names, a note's path
 * from editor text with faces and [path] images to HTML and then to a WebView page, face spans in
 * chat text and the title icons. It also checks the initials from GetWordFirstCell and album-list
 * edits made by position.
 */
package renlania.utils.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import renlania.application.MyApplication;
import renlania.constants.Constants;
import renlania.test.AppTestRunner;
import renlania.ui.R;

@RunWith(AppTestRunner.class)
public class PublicMethodTest {

	@Test
	public void messageTypesAreTheServersNames() {
		// Each check accepts only its own type name, the false lines show one type is not taken
		// for another, and null gives false rather than an exception.
		assertTrue(PublicMethod.isSayHello("sayHello"));
		assertTrue(PublicMethod.isNormalChat("normalchat"));
		assertTrue(PublicMethod.isREPLY("reply"));
		assertTrue(PublicMethod.isZANDYNAMIC("zanDynamic"));
		assertTrue(PublicMethod.isDynamic("dynamic"));
		assertFalse(PublicMethod.isNormalChat("sayHello"));
		assertFalse(PublicMethod.isREPLY("zanDynamic"));
		// a message without the custom type
		assertFalse(PublicMethod.isSayHello(null));
	}

	@Test
	public void noteWithImagesAndFacesBecomesHtml() {
		Context context = RuntimeEnvironment.getApplication();
		Map<String, Integer> faces = MyApplication.getInstance().getFaceMap();
		// The first key of the face map is expected to be biaoqing001's code, which the drawable
		// path checked further down relies on.
		assertEquals(84, faces.size());
		String face = faces.keySet().iterator().next();
		assertEquals(R.drawable.biaoqing001, (int) faces.get(face));

		// what the editor holds: a face code and two local images as [path]
		String text = "看" + face + "[/sdcard/RenlaNia/1.png]\n好[/sdcard/RenlaNia/2.png]";
		// Each [path] marker counts as one image, and the converter gives back the bracketed paths
		// in order, without their brackets.
		assertEquals(2, PublicMethod.getImgCountFromContent(text));
		assertEquals(Arrays.asList("/sdcard/RenlaNia/1.png", "/sdcard/RenlaNia/2.png"),
				PublicMethod.convertNormalStringToSpannableString(text));
		// The URLs replace the markers in order: each becomes a centred paragraph of width 280,
		// the newline becomes <br/>, and the face code stays as text.
		String html = PublicMethod.getHtmlContext(text, "center", 280,
				Arrays.asList("http://files.example/file-server/get/7", "http://files.example/file-server/get/8"));
		assertEquals("看" + face + "<p align=\"center\"><img src=\"http://files.example/file-server/get/7\" width=\"280\"/></p>"
				+ "<br/>好<p align=\"center\"><img src=\"http://files.example/file-server/get/8\" width=\"280\"/></p>", html);

		// shown in the WebView: the face code becomes the face picture
		String page = PublicMethod.getHtmlContext2(PublicMethod.getFaceFromHtmlContext(html));
		// The face code is swapped for an img tag that points into the app's drawable resources,
		// and the result is wrapped in a whole html page.
		assertFalse(page.contains(face));
		assertTrue(page.contains("<img src=\"file:///android_res/drawable/biaoqing001.png\""));
		assertTrue(page.startsWith("<html>") && page.endsWith("</body></html>"));

		// chat text: the face code is drawn with the face picture
		SpannableString chat = PublicMethod.analysisFace(context, "hi" + face + face);
		ImageSpan[] spans = chat.getSpans(0, chat.length(), ImageSpan.class);
		assertEquals(2, spans.length);
		// The second span begins right after "hi" and the first code, at 2 + face.length(), so
		// each code gets its own span.
		assertEquals(2 + face.length(), chat.getSpanStart(spans[1]));

		// note titles: essence and topic icons, no top icon
		Spanned title = PublicMethod.getSpanned(context, "标题" + PublicMethod.getResourceImg("true", "false", Constants.TOPIC));
		// Flags "true" and "false" with TOPIC give markup for two icons (essence and topic) that
		// getSpanned draws as ImageSpans, and no flags with no type give an empty string.
		assertEquals(2, title.getSpans(0, title.length(), ImageSpan.class).length);
		assertEquals("", PublicMethod.getResourceImg("false", "false", ""));
	}

	@Test
	public void nicknameInitialsArePlainLetters() {
		// the contacts' initials: a vowel without its tone mark
		assertEquals("oyaq", GetWordFirstCell.cn2FirstSpell("欧阳爱犬"));
	}

	@Test
	public void albumListEdits() {
		// The list is made of comma-terminated entries addressed by 0-based position: position 1
		// is "3_4".
		String list = "1_2,3_4,5_6,";
		assertEquals("3_4", PublicMethod.getDeleteImageName(list, 1));
		// Replacing keeps the other entries, their order and the trailing comma.
		assertEquals("1_2,9_10,5_6,", PublicMethod.replaceMessage(list, "9_10", 1));
		// deleting drops the entry, so the grid positions still match the list
		String deleted = PublicMethod.replaceMessage(list, "", 1);
		assertEquals("1_2,5_6,", deleted);
		assertEquals("5_6", PublicMethod.getDeleteImageName(deleted, 1));
		// Position 2 is past the end of the two-entry list and gives an empty string, not an
		// exception.
		assertEquals("", PublicMethod.getDeleteImageName(deleted, 2));
	}
}
