/*
 * Round-trips a CourseInfoEntry through an Android Parcel and checks that every field comes back,
 * including two bitmaps and a JSON array of picture paths. Both tests go through viaParcel, which
 * also asserts that reading used up exactly the bytes that writing produced. A field that is
 * written but not read, or read twice, therefore fails even when the compared values happen to
 * match.
 */
package com.pelnovan.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Parcel;

import com.pelnovan.JobTest;

import org.json.JSONArray;
import org.junit.Test;

import java.util.Arrays;

/** CourseInfoEntry through a Parcel. */
public class CourseInfoEntryTest extends JobTest {

	@Test
	public void travelsWholeThroughAParcel() throws Exception {
		CourseInfoEntry entry = new CourseInfoEntry();
		entry.setId("c-77");
		entry.setPrice(180);
		entry.setSingnature("十年网球教学");
		entry.setAdrId("12");
		entry.setAdrName("北京-北京市-海淀区");
		entry.setAdvatage("小班授课");
		entry.setServiceProcess("预约-上课-评价");
		// The two bitmaps differ in size and colour, so a swapped order, a swapped width and
		// height, or a wrong colour each show up in assertPicture.
		entry.setUploadPic(Arrays.asList(picture(4, 3, Color.RED), picture(2, 5, Color.BLUE)));
		entry.setUploadPicUrl(new JSONArray(Arrays.asList("/Uploads/photo/1.png", "/Uploads/photo/2.png")));

		CourseInfoEntry back = viaParcel(entry);
		assertEquals("c-77", back.getId());
		assertEquals(180, back.getPrice());
		assertEquals("十年网球教学", back.getSingnature());
		assertEquals("12", back.getAdrId());
		assertEquals("北京-北京市-海淀区", back.getAdrName());
		assertEquals("小班授课", back.getAdvatage());
		assertEquals("预约-上课-评价", back.getServiceProcess());
		assertEquals(2, back.getUploadPic().size());
		assertPicture(back.getUploadPic().get(0), 4, 3, Color.RED);
		assertPicture(back.getUploadPic().get(1), 2, 5, Color.BLUE);
		assertEquals(2, back.getUploadPicUrl().length());
		assertEquals("/Uploads/photo/1.png", back.getUploadPicUrl().getString(0));
		assertEquals("/Uploads/photo/2.png", back.getUploadPicUrl().getString(1));
	}

	/** Without pictures the fields after the picture block stay in their places; unset texts stay as they were. */
	@Test
	public void fieldOrderWithoutPictures() throws Exception {
		// Singnature and AdrId are left unset and are expected back as null, while the unset
		// Advatage is expected back as an empty string. The test pins each field as the class
		// returns it.
		CourseInfoEntry entry = new CourseInfoEntry();
		// A negative price checks that the int survives the round trip with its sign.
		entry.setPrice(-1);
		entry.setAdrName("上海");
		entry.setServiceProcess("流程");
		CourseInfoEntry back = viaParcel(entry);
		assertEquals(-1, back.getPrice());
		assertNull(back.getSingnature());
		assertEquals(0, back.getUploadPic().size());
		assertNull(back.getAdrId());
		assertEquals("上海", back.getAdrName());
		assertEquals("", back.getAdvatage());
		assertEquals("流程", back.getServiceProcess());
		assertEquals(0, back.getUploadPicUrl().length());
	}

	private static CourseInfoEntry viaParcel(CourseInfoEntry entry) {
		Parcel p = Parcel.obtain();
		entry.writeToParcel(p, 0);
		// Writing leaves the position at the end of the data, so without rewinding,
		// createFromParcel would start reading past everything that was written.
		p.setDataPosition(0);
		CourseInfoEntry back = CourseInfoEntry.CREATOR.createFromParcel(p);
		// If the position equals the data size, the reader consumed every written byte; a skipped
		// or extra read would leave them unequal.
		assertEquals("all read", p.dataSize(), p.dataPosition());
		p.recycle();
		return back;
	}

	private static Bitmap picture(int w, int h, int color) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	private static void assertPicture(Bitmap b, int w, int h, int color) {
		assertEquals(w, b.getWidth());
		assertEquals(h, b.getHeight());
		// eraseColor fills every pixel, so the far corner is checked; for the 4x3 picture that is
		// pixel (3, 2), which catches pixel data cut short.
		assertEquals(color, b.getPixel(w - 1, h - 1));
	}
}
