/*
 * Stores a channel and its emissions through DBManager, then reads them back and compares every
 * field, including the contact and its location. The channel goes in between open and close. The
 * emissions go in through their own call after close. The reads use getTvLocal and getEmission
 * with no explicit open.
 */
package be.zalnono.local_tv.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import be.zalnono.local_tv.AppTestCase;
import be.zalnono.local_tv.model.Emission;
import be.zalnono.local_tv.model.TVLocal;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DBManagerTest extends AppTestCase {

	private static Emission emission(long cle, String title) {
		Emission emission = new Emission();
		emission.setCle(cle);
		emission.setTitle(title);
		emission.setUrlPhoto("http://localhost/emissions/" + title + ".jpg");
		// Runs after setUrlPhoto. The emission keyed 5, whose photo ends in journal.jpg, is
		// expected back with the file name journal.
		emission.makeNameFile();
		return emission;
	}

	@Test
	public void theChannelWithItsContactAndItsEmissionsIsStoredAndReadBack() {
		DBManager db = new DBManager(RuntimeEnvironment.getApplication());
		TVLocal channel = channel();
		ArrayList<Emission> emissions = new ArrayList<Emission>();
		emissions.add(emission(5, "journal"));
		emissions.add(emission(7, "sport"));
		db.open();
		db.insertTVLocal(channel);
		db.close();
		db.insertAllEmissions(emissions);

		TVLocal stored = db.getTvLocal();
		assertEquals(channel.getChaine(), stored.getChaine());
		assertEquals("hautemeuse", stored.getNameFile());
		assertEquals(channel.getUrlFlux(), stored.getUrlFlux());
		assertEquals(channel.getUrlLive(), stored.getUrlLive());
		assertTrue(stored.isValide());
		assertEquals(channel.getChaine(), stored.getContact().getName());
		assertEquals("Rue du Pont 4", stored.getContact().getAdresse());
		assertEquals("5500", stored.getContact().getCodePostal());
		assertEquals("Dinant", stored.getContact().getCommune());
		assertEquals("082 22 33 44", stored.getContact().getTelelephone());
		assertEquals(50.2606, stored.getContact().getLocation().getLatitude(), 1e-9);
		assertEquals(4.9122, stored.getContact().getLocation().getLongitude(), 1e-9);
		// The emissions come back attached to the channel in insertion order, so sport, added
		// second, sits at index 1.
		assertEquals(2, stored.getEmissions().size());
		assertEquals("sport", stored.getEmissions().get(1).getTitle());

		assertEquals("journal", db.getEmission(5).getNameFile());
		// No emission has key 6, so the lookup is expected to give null rather than throw.
		assertNull(db.getEmission(6));
	}
}
