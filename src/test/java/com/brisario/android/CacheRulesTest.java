/*
 * Robolectric tests that check the app's cache singletons and its local database. MemberCache
 * holds the logged-in member, CommonCache holds reference data that CommonService fetches from the
 * local test server, and ListDataCache stores objects and lists under string keys. The DBManager
 * tests save letter and dialog rows for one member and then call logIn with another uid. This
 * shows that queries return only the rows of whoever MemberCache currently holds.
 */
package com.brisario.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brisario.android.database.DBManager;
import com.brisario.android.model.NHomepageData;
import com.brisario.android.model.NLetter;
import com.brisario.android.model.NMember;
import com.brisario.android.model.NMessageLetter;
import com.brisario.android.model.NServiceList;
import com.brisario.android.service.CommonService;
import com.brisario.android.utils.cache.CommonCache;
import com.brisario.android.utils.cache.ListDataCache;
import com.brisario.android.utils.cache.MemberCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** MemberCache, CommonCache and ListDataCache through SharedPreferencesUtils; DBManager's rows. */
@RunWith(RobolectricTestRunner.class)
public class CacheRulesTest {

	/**
	 * Replaces the current member, and so the owner that later DBManager queries filter by.
	 */
	private static void logIn(String uid, String token) {
		NMember member = new NMember();
		member.setUid(uid);
		member.setToken(token);
		member.setNickname("n" + uid);
		MemberCache.getInstance().setCurrentMember(member);
	}

	@Test
	public void memberCacheKeepsTheMemberUntilReset() {
		MemberCache cache = MemberCache.getInstance();
		assertFalse(cache.isLoginMember());
		assertFalse(cache.isMe(""));
		// A uid with an empty token still counts as logged out, so being logged in takes a
		// non-empty token.
		logIn("7", "");
		assertFalse("no token, no login", cache.isLoginMember());

		logIn("7", "t7");
		cache.setNickname("小明");
		cache.setDesc("摄影师");
		cache.setOtherIndustry("婚纱摄影");
		// The phone number is stored apart from the member, so resetCurrentMember below leaves it
		// in place.
		cache.saveCurrentPhoneNumber("13900000007");
		NMember stored = cache.getcurrentMember();
		assertEquals("小明", stored.getNickname());
		assertEquals("摄影师", stored.getDesc());
		assertEquals("婚纱摄影", cache.getIndustry());
		assertTrue(cache.isLoginMember());
		assertTrue(cache.isMe("7"));
		assertFalse(cache.isMe("8"));

		cache.resetCurrentMember();
		assertFalse(cache.isLoginMember());
		assertEquals("", cache.getNickname());
		assertEquals("", cache.getUid());
		// the login screen still offers the last phone
		assertEquals("13900000007", cache.getCurrentPhoneNumber());
	}

	@Test
	public void commonCacheKeepsTheServersReferenceData() {
		CommonCache cache = CommonCache.getInstance();
		assertNull(cache.getStars());
		// Before any server reply there is no star list, and a name lookup falls back to "0".
		assertEquals("0", cache.getStarIdByName("金牛座"));

		// Each request shares one Reply, which reset() clears before the next await. The finally
		// block stops the server even if an await fails.
		TestSupport.startServer();
		try {
			TestSupport.Reply reply = new TestSupport.Reply();
			CommonService common = new CommonService(RuntimeEnvironment.getApplication(), reply);
			common.sendStarRequest();
			TestSupport.await(reply::done);
			common.sendRecommendCityRequest();
			TestSupport.await(reply.reset()::done);
			common.sendIndustryTypeRequest();
			TestSupport.await(reply.reset()::done);
		} finally {
			TestSupport.server.stop();
		}
		assertEquals(12, cache.getStars().size());
		assertEquals("2", cache.getStarIdByName("金牛座"));
		// A null name gives the same "0" as an unknown one.
		assertEquals("0", cache.getStarIdByName(null));
		assertEquals("1101", cache.getRecommendCity().get(0).getAreaid());
		assertEquals("摄影", cache.getIndustryType().get(0).getName());
		assertEquals("#FF8800", cache.getIndustryType().get(0).getColor());
	}

	@Test
	public void listDataCacheKeepsEachKeyApart() {
		ListDataCache cache = ListDataCache.getInstance();
		NServiceList service = new NServiceList();
		service.setTitle("婚纱摄影");
		cache.saveDataLsit(Collections.singletonList(service), "service_list");
		NHomepageData home = new NHomepageData();
		home.setNickname("小明");
		cache.saveData(home, "homepage7");

		assertEquals("婚纱摄影", cache.getDataList("service_list", NServiceList.class).get(0).getTitle());
		assertEquals("小明", cache.getData("homepage7", NHomepageData.class).getNickname());
		assertNull(cache.getData("homepage8", NHomepageData.class));
		assertNull(cache.getDataList("find_list", NServiceList.class));

		// Saving null under a key keeps the entry that was already there, but an empty list does
		// replace the stored list.
		cache.saveData(null, "homepage7");
		assertEquals("小明", cache.getData("homepage7", NHomepageData.class).getNickname());
		cache.saveDataLsit(new ArrayList<NServiceList>(), "service_list");
		assertTrue("an empty fresh page replaces the old one",
				cache.getDataList("service_list", NServiceList.class).isEmpty());

		// clearCache empties the keyed entries, so a key that held data reads back null.
		cache.clearCache();
		assertNull(cache.getData("homepage7", NHomepageData.class));
	}

	private static NLetter letter(String id, String dialog, String target, String ctime) {
		NLetter letter = new NLetter();
		letter.setId(id);
		letter.setDialog_id(dialog);
		letter.setTarget_uid(target);
		letter.setUid("7");
		letter.setContent("c" + id);
		letter.setCtime(ctime);
		return letter;
	}

	@Test
	public void letterRowsBelongToTheMemberAndTheDialogPartner() {
		logIn("7", "t7");
		DBManager db = new DBManager(RuntimeEnvironment.getApplication());
		// The letters are added out of order: id 2 has ctime 200 and id 1 has ctime 100.
		db.addLetter(letter("2", "40", "9", "1400000200"));
		db.addLetter(letter("1", "40", "9", "1400000100"));
		db.addLetter(letter("3", "41", "10", "1400000300"));

		// The query returns only the letters with partner 9, in ascending ctime order, so id 1
		// comes back first although it was added second.
		List<NLetter> letters = db.queryLetter("9");
		assertEquals(2, letters.size());
		assertEquals("1", letters.get(0).getId());
		assertEquals("c2", letters.get(1).getContent());
		assertEquals("40", db.queryDialogId("9"));
		// An unknown partner gives an empty dialog id, not null.
		assertEquals("", db.queryDialogId("11"));

		// With member 8 logged in, member 7's letters and dialog ids are no longer visible.
		logIn("8", "t8");
		assertTrue(db.queryLetter("9").isEmpty());
		assertEquals("", db.queryDialogId("9"));
		db.closeDB();
	}

	private static NMessageLetter dialog(String id, String uptime) {
		NMessageLetter dialog = new NMessageLetter();
		dialog.setDialog_id(id);
		dialog.setUid1("7");
		dialog.setUid2("9");
		dialog.setContent("last " + id);
		dialog.setUptime(uptime);
		return dialog;
	}

	@Test
	public void dialogRowsSortByUptimeAndCarryDeleteAndUpdate() {
		logIn("7", "t7");
		DBManager db = new DBManager(RuntimeEnvironment.getApplication());
		db.addMessageLetter(dialog("40", "1400000100"));
		db.addMessageLetter(dialog("41", "1400000300"));
		// "soon" is not a number, and it reads back as uptime "0".
		db.addMessageLetter(dialog("42", "soon"));

		List<String> order = new ArrayList<>();
		for (NMessageLetter row : db.queryMessageLetters()) {
			order.add(row.getDialog_id() + "@" + row.getUptime());
		}
		// Dialogs come out by uptime in descending order: 1400000300, then 1400000100, then 0.
		assertEquals(Arrays.asList("41@1400000300", "40@1400000100", "42@0"), order);

		// Deleting only flags the row: dialog 41 stays in the list with deleted "1".
		assertTrue(db.setDeleteLetterList("41"));
		NMessageLetter newer = dialog("40", "1400000500");
		newer.setContent("新消息");
		// The new uptime 1400000500 moves dialog 40 to the top of the list, above the flagged 41.
		assertTrue(db.updateMessageLetter("40", newer));
		List<NMessageLetter> rows = db.queryMessageLetters();
		assertEquals("新消息", rows.get(0).getContent());
		assertEquals("1", rows.get(1).getDeleted());

		// Dialog rows are also kept per member, so member 8 sees none of member 7's dialogs.
		logIn("8", "t8");
		assertTrue(db.queryMessageLetters().isEmpty());
		db.closeDB();
	}
}
