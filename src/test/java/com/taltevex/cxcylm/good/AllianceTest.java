package com.taltevex.cxcylm.good;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amap.api.location.LocationManagerProxy;
import com.amap.api.navi.AMapNavi;
import com.taltevex.cxcylm.IndexActivity;
import com.taltevex.cxcylm.StartTest;
import com.taltevex.cxcylm.MainActivity;
import com.taltevex.cxcylm.PortalTest;
import com.taltevex.cxcylm.R;
import com.taltevex.cxcylm.company.CompanyIndexActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.dalviza.expand.TTSController;
import org.dalviza.utils.GlobalUtils;
import org.dalviza.utils.GpsUtil;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import portal.Endpoint;
import portal.PortalServer;
import portal.Request;

/** J9: alliance types, their member companies, and the drive route to a member with its spoken navigation. */
public class AllianceTest extends PortalTest {
	private static final String TYPES = "/publicmethod/JsonComTypeList.ashx";
	private static final String COMPANIES = "/publicmethod/JsonCompanyList.ashx";
	private static final String HOTELS = "bdcb17bfaf42534c", FOOD = "9444288e1cf2b53f", LAWYERS = "ae3261e084870ccc";

	/** The device stands at 悦来大酒店 (c005). Location, voice and navigation are singletons: each test starts them afresh. */
	@Before
	public void deviceAtTheHotel() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		setStatic(GpsUtil.class, "isGDInit", false);
		double[] itudes = (double[]) getStatic(GpsUtil.class, "itudes");
		itudes[0] = itudes[1] = 0;
		setStatic(LocationManagerProxy.class, "instance", null);
		AMapNavi.getInstance(app).destroy();
		TTSController.getInstance(app).destroy();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(28.1980);
		here.setLongitude(112.9820);
		here.setTime(System.currentTimeMillis());
		shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
	}

	@Test
	public void typesShowInTheGridAndATypeOpensItsCompanies() {
		GoodTypesActivity types = openTypes();
		List<String> seed = new ArrayList<>();
		for (int i = 0; i < portal.store.array("allianceTypes").length(); i++) {
			seed.add(portal.store.array("allianceTypes").optJSONObject(i).optString("name"));
		}
		Collections.reverse(seed);
		assertEquals(seed, names(types.findViewById(R.id.gridViewComType), R.id.name));

		ImageView hotelIcon = (ImageView) row(types.findViewById(R.id.gridViewComType), R.id.name, "酒店联盟").findViewById(R.id.imageView);
		assertEquals(R.drawable._bdcb17bfaf42534c, shadowOf(hotelIcon.getDrawable()).getCreatedFromResId());
		ImageView otherIcon = (ImageView) row(types.findViewById(R.id.gridViewComType), R.id.name, "汽车改装联盟").findViewById(R.id.imageView);
		waitUntil("img/c0de5eed0a1b2c3d.png", () -> shown(otherIcon) != null && shown(otherIcon) != GlobalUtils.preLoad);
		assertNotEquals(GlobalUtils.faiLoad, shown(otherIcon));

		row(types.findViewById(R.id.gridViewComType), R.id.name, "酒店联盟").performClick();
		Intent next = nextStarted();
		assertEquals(GoodCompanysActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(HOTELS, next.getStringExtra("typecode"));
		assertEquals("酒店联盟", next.getStringExtra("key"));
		assertEquals(112.982, Double.parseDouble(next.getStringExtra("longitude")), 1e-6);
		assertEquals(28.198, Double.parseDouble(next.getStringExtra("latitude")), 1e-6);
	}

	@Test
	public void searchAsksForTheMatchingTypesAndAnEmptySearchForAll() throws Exception {
		List<Request> asked = watch(TYPES, 0);
		GoodTypesActivity types = openTypes();
		View grid = types.findViewById(R.id.gridViewComType);
		((EditText) types.findViewById(R.id.keyword)).setText("餐饮");
		waitUntil("the one matching type", () -> names(grid, R.id.name).equals(Collections.singletonList("餐饮联盟")));
		assertEquals("餐饮", asked.get(asked.size() - 1).get("value"));

		((EditText) types.findViewById(R.id.keyword)).setText("");
		waitUntil("all the types again", () -> names(grid, R.id.name).size() == 6);
		assertFalse(asked.get(asked.size() - 1).params.containsKey("value"));
	}

	@Test
	public void typesAreAskedAgainEvery3sUntilTheFirstReply() throws Exception {
		List<Request> asked = watch(TYPES, 4500);
		GoodTypesActivity types = openTypes();
		waitUntil("the slow first reply", () -> names(types.findViewById(R.id.gridViewComType), R.id.name).size() == 6);
		assertEquals("asked at once and again after 3 s", 2, asked.size());
		idleFor(4000);
		assertEquals("no more asking after the reply", 2, asked.size());
	}

	@Test
	public void aTypesScreenClosedBeforeItsFirstReplyAsksNoMore() throws Exception {
		List<Request> asked = watch(TYPES, 1000);
		StartTest.startApp().findViewById(R.id.alliance).performClick();
		Robolectric.buildActivity(GoodTypesActivity.class, nextStarted()).setup().destroy();
		idleFor(4500);
		assertEquals(1, asked.size());
	}

	@Test
	public void theLawyersTypeOpensTheLawyersScreen() {
		GoodTypesActivity types = openTypes();
		row(types.findViewById(R.id.gridViewComType), R.id.name, "律师联盟").performClick();
		Intent next = nextStarted();
		assertEquals(GoodLawyersActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(LAWYERS, next.getStringExtra("typecode"));
	}

	@Test
	public void hotelsShowDistanceAndStarsAndTheStarBarSearchesWithThePrices() throws Exception {
		List<Request> asked = watch(COMPANIES, 0);
		GoodCompanysActivity hotels = openCompanies("酒店联盟");
		assertEquals("酒店联盟", text(hotels, R.id.title));
		assertEquals(View.VISIBLE, hotels.findViewById(R.id.starCondition).getVisibility());
		assertEquals(View.VISIBLE, hotels.findViewById(R.id.priceCondition).getVisibility());
		View list = hotels.findViewById(R.id.listViewPager);
		assertEquals(List.of("悦来大酒店", "如家快捷宾馆"), names(list, R.id.comName));
		View yuelai = row(list, R.id.comName, "悦来大酒店"), rujia = row(list, R.id.comName, "如家快捷宾馆");
		assertEquals("0.0km", text(yuelai, R.id.distance));
		assertTrue(text(rujia, R.id.distance).endsWith("km"));
		assertEquals(4f, ((RatingBar) yuelai.findViewById(R.id.starLevel)).getRating(), 0);
		assertEquals(2f, ((RatingBar) rujia.findViewById(R.id.starLevel)).getRating(), 0);
		assertEquals(3f, ((RatingBar) rujia.findViewById(R.id.integrityLevel)).getRating(), 0);

		((EditText) hotels.findViewById(R.id.minprice)).setText("100");
		((EditText) hotels.findViewById(R.id.maxprice)).setText("400");
		((RatingBar) hotels.findViewById(R.id.ratingBar)).setRating(4);
		waitUntil("the 4-star hotels", () -> names(list, R.id.comName).equals(List.of("悦来大酒店")));
		Request last = asked.get(asked.size() - 1);
		assertEquals("4", last.get("StarLevel"));
		assertEquals("100", last.get("MinPrice"));
		assertEquals("400", last.get("MaxPrice"));

		row(list, R.id.comName, "悦来大酒店").performClick();
		Intent next = nextStarted();
		assertEquals(CompanyIndexActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("c005", next.getStringExtra("comcode"));
	}

	@Test
	public void theStarFilterClearsAtZeroAndAnEmptyStarLevelShowsThree() throws Exception {
		portal.store.find("companies", "ComCode", "c006").put("StarLevel", "");
		List<Request> asked = watch(COMPANIES, 0);
		GoodCompanysActivity hotels = openCompanies("酒店联盟");
		View list = hotels.findViewById(R.id.listViewPager);
		assertEquals(3f, ((RatingBar) row(list, R.id.comName, "如家快捷宾馆").findViewById(R.id.starLevel)).getRating(), 0);

		RatingBar stars = hotels.findViewById(R.id.ratingBar);
		stars.setRating(4);
		waitUntil("the 4-star hotel", () -> names(list, R.id.comName).size() == 1);
		((EditText) hotels.findViewById(R.id.maxprice)).setText("200");
		stars.setRating(0);
		waitUntil("every hotel up to 200", () -> names(list, R.id.comName).equals(List.of("如家快捷宾馆")));
		assertFalse(asked.get(asked.size() - 1).params.containsKey("StarLevel"));
	}

	@Test
	public void restaurantsShowTheCuisineAndNoHotelFilters() {
		GoodCompanysActivity food = openCompanies("餐饮联盟");
		assertEquals(View.GONE, food.findViewById(R.id.starCondition).getVisibility());
		assertEquals(View.GONE, food.findViewById(R.id.priceCondition).getVisibility());
		View huamei = row(food.findViewById(R.id.listViewPager), R.id.comName, "华美餐饮有限公司");
		assertEquals("菜系：", text(huamei, R.id.cx));
		assertEquals("湘菜", text(huamei, R.id.caixi));
		assertEquals(2, names(food.findViewById(R.id.listViewPager), R.id.comName).size());

		GoodCompanysActivity hotels = openCompanies("酒店联盟");
		assertEquals("", text(row(hotels.findViewById(R.id.listViewPager), R.id.comName, "悦来大酒店"), R.id.cx));
	}

	@Test
	public void theMapButtonPlansTheDriveAndTheNavigationIsSpoken() {
		GoodCompanysActivity hotels = openCompanies("酒店联盟");
		mapButton(row(hotels.findViewById(R.id.listViewPager), R.id.comName, "悦来大酒店")).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue("the progress dialog shows while the route is planned", progress.isShowing());
		Intent next = nextStarted();
		assertFalse(progress.isShowing());
		assertEquals(GoodMapActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("activityindex", 0));
		assertFalse(next.getBooleanExtra("isemulator", true));

		ActivityController<GoodMapActivity> map = Robolectric.buildActivity(GoodMapActivity.class, next).setup();
		shadowOf(Looper.getMainLooper()).idle();
		View content = ((android.view.ViewGroup) map.get().findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(content instanceof com.amap.api.navi.AMapNaviView);
		ShadowTextToSpeech voice = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		// the device stands at the hotel, so the drive is 0 m long
		assertEquals(List.of("前方0米到达目的地"), voice.getSpokenTextList());

		map.pause().stop().destroy();
		AMapNavi.getInstance(hotels).startNavi(AMapNavi.GPSNaviMode);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("nothing is spoken after leaving", 1, voice.getSpokenTextList().size());
	}

	@Test
	public void aRouteThatFailsOnlyClosesTheDialog() throws Exception {
		portal.store.find("companies", "ComCode", "c006").put("Lat", "95");
		GoodCompanysActivity hotels = openCompanies("酒店联盟");
		mapButton(row(hotels.findViewById(R.id.listViewPager), R.id.comName, "如家快捷宾馆")).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertNull(nextStarted());
		assertFalse(progress.isShowing());
	}

	// ---- the way there, as a user goes

	/** From the program's start: home, 诚信联盟, and the types drawn. */
	private static GoodTypesActivity openTypes() {
		StartTest.startApp().findViewById(R.id.alliance).performClick();
		Intent next = nextStarted();
		assertEquals(GoodTypesActivity.class.getName(), next.getComponent().getClassName());
		GoodTypesActivity types = Robolectric.buildActivity(GoodTypesActivity.class, next).setup().get();
		waitUntil("the alliance types", () -> names(types.findViewById(R.id.gridViewComType), R.id.name).size() > 0);
		return types;
	}

	/** From the program's start to the member list of the type with this name. */
	private static GoodCompanysActivity openCompanies(String type) {
		row(openTypes().findViewById(R.id.gridViewComType), R.id.name, type).performClick();
		Intent next = nextStarted();
		GoodCompanysActivity companies = Robolectric.buildActivity(GoodCompanysActivity.class, next).setup().get();
		waitUntil("the members of " + type, () -> names(companies.findViewById(R.id.listViewPager), R.id.comName).size() > 0);
		return companies;
	}

	/** The rows the grid or list shows (its adapter's views, footer left out), each read at textId. */
	private static List<String> names(View list, int textId) {
		List<String> out = new ArrayList<>();
		Adapter adapter = ((AbsListView) list).getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, (AbsListView) list);
			if (item.findViewById(textId) != null) {
				out.add(text(item, textId));
			}
		}
		return out;
	}

	private static View row(View list, int textId, String name) {
		Adapter adapter = ((AbsListView) list).getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, (AbsListView) list);
			if (item.findViewById(textId) != null && name.equals(text(item, textId))) {
				return item;
			}
		}
		throw new AssertionError("no row " + name + " in " + names(list, textId));
	}

	private static View mapButton(View row) {
		for (View v : row.getTouchables()) {
			if (v instanceof TextView && "导航".contentEquals(((TextView) v).getText())) {
				return v;
			}
		}
		throw new AssertionError("no 导航 in the row");
	}

	private static Bitmap shown(ImageView view) {
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
	}

	private static void idleFor(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			settle();
		}
	}

	/** The requests the stand-in gets on this path (the first one answered after delayMillis). */
	@SuppressWarnings("unchecked")
	private List<Request> watch(String path, long delayMillis) throws Exception {
		Field field = PortalServer.class.getDeclaredField("endpoints");
		field.setAccessible(true);
		Endpoint endpoint = ((Map<String, Endpoint>) field.get(portal)).get(path);
		List<Request> asked = Collections.synchronizedList(new ArrayList<>());
		portal.register(path, request -> {
			asked.add(request);
			if (asked.size() == 1) {
				Thread.sleep(delayMillis);
			}
			return endpoint.handle(request);
		});
		return asked;
	}
}
