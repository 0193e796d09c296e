/*
 * Writes a TVLocal and a News into an Android Parcel and rebuilds each with its CREATOR. For the
 * channel it checks that the nested emission and contact survive. For the news it checks every
 * field and the derived file name.
 */
package be.zalnono.local_tv.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import be.zalnono.local_tv.AppTestCase;

import org.junit.Test;

public class ParcelTest extends AppTestCase {

	private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
		Parcel parcel = Parcel.obtain();
		value.writeToParcel(parcel, 0);
		// Writing leaves the position at the end of the data; rewinding to 0 lets createFromParcel
		// read from the first value written.
		parcel.setDataPosition(0);
		return creator.createFromParcel(parcel);
	}

	@Test
	public void theChannelWithItsEmissionsAndContactCrossesAParcel() {
		TVLocal channel = channel();
		Emission emission = new Emission();
		emission.setCle(7);
		emission.setTitle("Sport");
		emission.setUrlPhoto("http://h/emissions/s.jpg");
		channel.addEmission(emission);

		// The copy is a new object built only from parcel data, so each assert below shows whether
		// that field was written and read back.
		TVLocal copy = roundTrip(channel, TVLocal.CREATOR);

		assertEquals(channel.getChaine(), copy.getChaine());
		assertEquals(channel.getUrlFlux(), copy.getUrlFlux());
		assertEquals(channel.getUrlLive(), copy.getUrlLive());
		assertTrue(copy.isValide());
		assertEquals(7, copy.getEmissions().get(0).getCle());
		assertEquals("Sport", copy.getEmissions().get(0).getTitle());
		assertEquals("Dinant", copy.getContact().getCommune());
		assertEquals("082 22 33 44", copy.getContact().getTelelephone());
		assertEquals(4.9122, copy.getContact().getLocation().getLongitude(), 1e-9);
	}

	@Test
	public void aNewsCrossesAParcelWithItsFileName() {
		News news = new News();
		news.setIdNews(102);
		news.setIdEmission(7);
		news.setTitle("Basket");
		news.setDescription("Victoire");
		news.setUrlPicto("http://h/photos/basket.jpg");
		news.setUrlVideo("http://h/videos/basket.mp4");
		news.setUrl("http://h/articles/102");
		// The file name is derived before writing, so the copy's name basket has to come through
		// the parcel.
		news.makeNameFile();

		News copy = roundTrip(news, News.CREATOR);

		assertEquals(news, copy);
		assertEquals(7, copy.getIdEmission());
		assertEquals("Basket", copy.getTitle());
		assertEquals("Victoire", copy.getDescription());
		assertEquals("http://h/photos/basket.jpg", copy.getUrlPicto());
		assertEquals("http://h/videos/basket.mp4", copy.getUrlVideo());
		assertEquals("http://h/articles/102", copy.getUrl());
		assertEquals("basket", copy.getNameFile());
	}
}
