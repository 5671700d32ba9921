/*
 * Unit tests, run under Robolectric with native graphics so that bitmaps are really encoded and
 * decoded, that check the app's string, time, version, city-tree and image helpers by their
 * outputs. Most tests call a helper directly and compare the result with a fixed value. The two
 * city tests first call fetchCities. It starts a fresh stub server, sends the app's own city
 * request, runs the main looper until CommonCache holds cities and stops the server, so the later
 * checks read only the cached tree. The time-zone test swaps the JVM default zone and restores it
 * in finally.
 */
package com.brisario.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;

import com.brisario.android.service.CommonService;
import com.brisario.android.utils.CitycodeUtil;
import com.brisario.android.utils.GlobalUtils;
import com.brisario.android.utils.MyTimeUtils;
import com.brisario.android.utils.StringUtils;
import com.brisario.android.utils.cache.CommonCache;
import com.brisario.android.utils.pickimage.Bimp;
import com.brisario.android.utils.pickimage.FileUtils;
import com.brisario.android.views.CityPicker;
import com.brisario.android.views.ScrollerNumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

/** StringUtils, MyTimeUtils, version check, the city tree as CityPicker reads it, Bimp and FileUtils. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilsRulesTest {

	@Test
	public void isMobileTakesElevenDigitsStartingWith13To19() {
		assertTrue(StringUtils.isMobile("13912345678"));
		assertTrue(StringUtils.isMobile("19912345678"));
		// Rejected inputs are a leading 12, ten digits, twelve digits, a trailing letter, a
		// leading space and null; each is passed as the assertion message, so a failure names the
		// input.
		for (String bad : new String[] {"12912345678", "1391234567", "139123456789", "1391234567a", " 13912345678", null}) {
			assertFalse(bad, StringUtils.isMobile(bad));
		}
	}

	@Test
	public void isEqualTakesNullsOnEitherSide() {
		// Null matches only null, and null differs from the empty string in either order.
		assertTrue(StringUtils.isEqual(null, null));
		assertFalse(StringUtils.isEqual(null, ""));
		assertFalse(StringUtils.isEqual("", null));
		assertTrue(StringUtils.isEqual("a", "a"));
		assertFalse(StringUtils.isEqual("a", "b"));
	}

	@Test
	public void timeDescriptionsCountFromNowAndFallBackToTheDate() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long now = System.currentTimeMillis();
		// Each instant goes through text and back through getTime, so only whole seconds survive.
		// The extra 5000 ms keeps each value past the whole minute or hour it should report.
		assertEquals("刚刚", describe(format, now - 30 * 1000L));
		assertEquals("5分钟前", describe(format, now - 5 * 60 * 1000L - 5000));
		assertEquals("3小时前", describe(format, now - 3 * 3600 * 1000L - 5000));
		long old = now - 3 * 86400 * 1000L;
		// Three days back, the description is the plain yyyy-MM-dd date of the same instant.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(old)), describe(format, old));
		// Text that is not in the yyyy-MM-dd HH:mm:ss form parses to 0.
		assertEquals(0, StringUtils.getTime("昨天"));
	}

	private static String describe(SimpleDateFormat format, long millis) {
		return StringUtils.getTimeDescription(StringUtils.getTime(format.format(new Date(millis))));
	}

	@Test
	public void myTimeUtilsFormatUnixSeconds() {
		TimeZone zone = TimeZone.getDefault();
		// Fixing UTC makes the expected strings exact: 1400596200 s is 16210 days after
		// 1970-01-01, which is 2014-05-20, plus 52200 s, which is 14:30.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try {
			assertEquals("05-20 14:30", MyTimeUtils.getTime(1400596200));
			assertEquals("2014", MyTimeUtils.getYear(1400596200));
			assertEquals("2014-05-20 14:30", MyTimeUtils.getYearTime(1400596200));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void isNewVersionComparesNumberByNumberWithTheInstalledOne() {
		// installed: 1.0
		assertTrue(GlobalUtils.isNewVersion("1.0.1"));
		// Parts compare as numbers, so in 1.10 against 1.0 the second part gives 10 > 0 and the
		// version is newer; compared as text, 1.10 would not win.
		assertTrue(GlobalUtils.isNewVersion("1.10"));
		// Equal versions, lower versions and the empty string all count as not new.
		assertFalse(GlobalUtils.isNewVersion("1.0"));
		assertFalse(GlobalUtils.isNewVersion("0.9.9"));
		assertFalse(GlobalUtils.isNewVersion(""));
	}

	/** Fetches the city tree from the server the way the app caches it. */
	private static void fetchCities() {
		// Stopping in finally ends the server and clears the host property even when the wait
		// fails.
		TestSupport.startServer();
		try {
			new CommonService(RuntimeEnvironment.getApplication(), new TestSupport.Reply()).sendGetCityRequest();
			// await gives up after about 20 seconds and fails the test.
			TestSupport.await(() -> !CommonCache.getInstance().getCities().isEmpty());
		} finally {
			TestSupport.server.stop();
		}
	}

	@Test
	public void areaIdsNameTheirPlaceInTheCityTree() {
		fetchCities();
		// The cache keeps the server's uptime stamp next to the tree.
		assertEquals("1400000000", CommonCache.getInstance().getCityUptime());
		Application app = RuntimeEnvironment.getApplication();
		// A six-digit id names the province and the district, joined by a space.
		assertEquals("北京 朝阳区", new CityPicker(app).getCity_string("110105"));
		assertEquals("浙江 杭州 西湖区", new CityPicker(app).getCity_string("330106"));
		// A four-digit id names the province and the city.
		assertEquals("广东 东莞", new CityPicker(app).getCity_string("4419"));
		// A two-digit id gives a fixed text rather than the province name, and an unknown province
		// gives an error text.
		assertEquals("不在地球上", new CityPicker(app).getCity_string("44"));
		assertEquals("地址查询出错", new CityPicker(app).getCity_string("990101"));
	}

	@Test
	public void pickerWheelsListTheTreeOnceWithCodesIndexForIndex() {
		fetchCities();
		Application app = RuntimeEnvironment.getApplication();
		CityPicker picker = null;
		// Only the second picker is checked, so the count of 4 provinces, rather than 8, shows
		// that a second build does not add the tree again.
		for (int i = 0; i < 2; i++) { // MyDataActivity builds a picker each time it shows the member
			picker = (CityPicker) LayoutInflater.from(app).inflate(R.layout.city_picker_popupwindow, null)
					.findViewById(R.id.citypicker);
		}
		assertEquals(4, ((ScrollerNumberPicker) picker.findViewById(R.id.province)).getListSize());
		// The first province, city and district are selected by default; the name has no spaces
		// and the code is the district's.
		assertEquals("北京东城区", picker.getCity_string());
		assertEquals("110101", picker.getCity_code_string());

		// the wheels' rows and CitycodeUtil's codes go index for index
		CitycodeUtil codes = CitycodeUtil.getSingleton();
		assertEquals(Arrays.asList("11", "31", "33", "44"), codes.getProvince_list_code());
		// The city and district code lists hold only the entries under the selected first province
		// and first city.
		assertEquals(Arrays.asList("1101"), codes.getCity_list_code());
		assertEquals(Arrays.asList("110101", "110105", "110108"), codes.getCouny_list_code());
	}

	@Test
	public void bimpShrinksLargeImagesAndFileUtilsSavesThemAsJpeg() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File big = new File(app.getCacheDir(), "big.png");
		Bitmap source = Bitmap.createBitmap(2500, 1200, Bitmap.Config.ARGB_8888);
		source.eraseColor(0xFF3366CC);
		try (FileOutputStream out = new FileOutputStream(big)) {
			source.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Bitmap small = Bimp.revitionImageSize(big.getAbsolutePath());
		// 2500 x 1200 comes back as 625 x 300, a quarter on each side.
		assertEquals(625, small.getWidth());
		assertEquals(300, small.getHeight());

		String saved = FileUtils.saveBitmap(small, "1400596200");
		// The file lands in an upload folder and is named by the given key plus .jpg.
		assertTrue(saved.endsWith("/upload/1400596200.jpg"));
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the bounds are decoded, which is enough to read the type and the width.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(saved, options);
		assertEquals("image/jpeg", options.outMimeType);
		assertEquals(625, options.outWidth);

		// The name says jpg, but the bytes are text.
		File text = new File(app.getCacheDir(), "note.jpg");
		try (FileOutputStream out = new FileOutputStream(text)) {
			out.write("not an image".getBytes("UTF-8"));
		}
		try {
			Bimp.revitionImageSize(text.getAbsolutePath());
			fail("a file that is no image must not decode");
		} catch (IOException expected) {
			// the send screen skips such a file
		}
	}
}
