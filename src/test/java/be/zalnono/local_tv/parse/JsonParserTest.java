/*
 * Feeds hand-built JSON to the news and channel parsers and checks what they return. For the
 * channel it also checks what was stored, which a fresh DBManager reads back.
 */
package be.zalnono.local_tv.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import be.zalnono.local_tv.dao.DBManager;
import be.zalnono.local_tv.model.News;
import be.zalnono.local_tv.model.TVLocal;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Every field is a JSON string. The picture address ends in p<id>.jpg, and the parser is
	 * expected to make p<id> the file name.
	 */
	private static String news(String id, String category, String title, String description) {
		return "{\"idnews\":\"" + id + "\",\"idcat\":\"" + category + "\",\"titre\":\"" + title
				+ "\",\"description\":\"" + description + "\",\"pictourl\":\"http://h/photos/p" + id
				+ ".jpg\",\"videourl\":\"v\",\"url\":\"u\"}";
	}

	@Test
	public void newsSkipEmptyIdsTakeTheDefaultCategoryAndAreNotRepeated() {
		String json = "{\"newslist\":[" + news("1", "5", "A", "Texte") + "," + news("", "5", "Skipped", "x") + ","
				+ news("2", "", "B", ".") + "," + news("1", "5", "A again", "y") + "]}";
		ArrayList<News> list = new ArrayList<News>();

		// Of the four entries, the one with an empty idnews is skipped and the second id 1 is a
		// repeat, leaving ids 1 and 2. addNews returns how many it added.
		assertEquals(2, new NewsJsonParser(json, context).addNews(list));
		assertEquals(2, list.size());
		assertEquals("A", list.get(0).getTitle());
		assertEquals(5, list.get(0).getIdEmission());
		assertEquals("p1", list.get(0).getNameFile());
		// Entry 2 has an empty idcat and is expected to fall back to emission 137. Its
		// description, a lone dot, comes back empty.
		assertEquals(137, list.get(1).getIdEmission());
		assertEquals("", list.get(1).getDescription());
		// Parsing the same JSON into the now filled list adds nothing, so repeats are checked
		// against the list passed in.
		assertEquals(0, new NewsJsonParser(json, context).addNews(list));
	}

	@Test
	public void newsReadBeforeABrokenEntryStay() {
		String json = "{\"newslist\":[" + news("1", "5", "A", "Texte") + ",{\"idnews\":\"2\"}," + news("3", "5", "C", "z")
				+ "]}";
		ArrayList<News> list = new ArrayList<News>();

		// The entry holding only idnews ends the parse: the entry before it stays and the one
		// after is never added.
		assertEquals(1, new NewsJsonParser(json, context).addNews(list));
		assertEquals("A", list.get(0).getTitle());
	}

	@Test
	public void theChannelIsEntryTwoAndIsStoredWithItsEmissions() {
		// The parser takes the entry at index 2; the two empty objects before it only fill the
		// list.
		String json = "{\"teleslocales\":[{},{},{\"id\":\"3\",\"chaine\":\"C\",\"url\":\"http://c\","
				+ "\"picto\":\"http://h/imagestv/c.png\",\"urlflux\":\"http://h/news/3\",\"urllive\":\"http://h/live\","
				+ "\"valide\":\"0\",\"emission\":[{\"cle\":\"5\",\"title\":\"Journal\",\"photo\":\"http://h/emissions/j.jpg\"},"
				+ "{\"cle\":\"7\",\"title\":\"Sport\",\"photo\":\"http://h/emissions/s.jpg\"}],\"adresse\":\"Rue 1\","
				+ "\"cp\":\"4800\",\"commune\":\"Verviers\",\"tel\":\"087\",\"lat\":\"50.5\",\"lon\":\"5.8\"}]}";

		TVLocal channel = new TVLocalJsonParser(json, context).getTVLocal();

		assertEquals("C", channel.getChaine());
		assertEquals("c", channel.getNameFile());
		assertFalse(channel.isValide());
		assertEquals(50.5, channel.getContact().getLocation().getLatitude(), 1e-9);
		DBManager db = new DBManager(context);
		assertEquals("http://h/news/3", db.getTvLocal().getUrlFlux());
		assertEquals("s", db.getEmission(7).getNameFile());
		assertEquals(2, db.getAllEmission().size());
	}

	@Test
	public void aChannelListWithoutEntryTwoGivesNoChannelAndStoresNone() {
		assertNull(new TVLocalJsonParser("{\"teleslocales\":[{},{}]}", context).getTVLocal());
		assertNull(new DBManager(context).getTvLocal());
	}
}
