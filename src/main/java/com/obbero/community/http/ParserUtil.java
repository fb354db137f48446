/*
 * Turns JSON response text into Android Bundles that callers read back by key. Every public parser
 * creates a fresh Bundle, parses the text into a JSONObject and calls isSuccess. That call copies
 * the state code and message into the Bundle for every parsed response, and only when state equals
 * 1 does the parser go on to copy its own fields. The key strings serve both as JSON field names
 * and as Bundle or map keys, and list responses become an ArrayList of HashMaps stored under
 * "list". Malformed JSON is caught and logged, and the Bundle is returned anyway, so callers must
 * check the stored state rather than wait for an exception.
 */
package com.obbero.community.http;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members. Each parse builds its own Bundle, and the key constants below are the
 * only state the methods share.
 */
public class ParserUtil {
	
	/**
	 * Each string is used on both sides of a parse: it is the field name looked up in the JSON and
	 * the key written into the Bundle or item map. Changing a value therefore changes both what is
	 * read from the response and what callers must ask for.
	 */
	public static String STATE = "state";
	public static String UID = "uid";
	public static String USERNAME = "username";
	public static String NAME = "name";
	public static String COMMUNITY = "community";
	public static String ADDRESSDETAIL = "addressdetail";
	public static String TELEPHONE = "telephone";
	public static String IMG = "img";
	public static String USERTOKEN = "usertoken";
	/**
	 * isSuccess writes this key for every response that parses, whatever its state.
	 */
	public static String MESSAGE = "message";
	public static String CODE = "code";
	/**
	 * This is the only mixed-case key here. JSON and Bundle lookups are case-sensitive, so both
	 * the response and the caller must use exactly this spelling.
	 */
	public static String IDCARD = "IDCard";
	public static String RELATION = "relation";
	/**
	 * This is the Bundle key for item lists. The picture parsers also store their string lists
	 * under the literal "list", which is this same text. Callers therefore read map lists with
	 * getSerializable and picture lists with getStringArrayList through the one key.
	 */
	public static String LIST = "list";
	public static String ID = "id";
	public static String CONTENT = "content";
	public static String TIME = "time";
	public static String PRICE = "price";
	public static String OPRICE = "oprice";
	public static String UNIT = "unit";
	public static String ROLES = "roles";
	public static String HOT = "hot";
	public static String METHOD = "method";
	public static String PLACE = "place";
	public static String AREA = "area";
	public static String SHELFLIFE = "shelflife";
	public static String PTIME = "ptime";
	public static String PIC = "pic";
	public static String MAP = "map";
	public static String WAYS = "ways";
	public static String ADDRESS = "address";
	public static String TITLE = "title";
	public static String ONEWORD = "oneword";
	public static String DETAILS = "details";
	public static String PNUM = "pnum";
	public static String MNUM = "mnum";
	/**
	 * This is a separate key from STATE. STATE holds the response status code written by
	 * isSuccess, while this one is copied from the response body, per item or per detail.
	 */
	public static String STATUE = "statue";
	public static String TYPE = "type";
	public static String RID = "rid";
	/**
	 * parserMyCenter stores this as an int, but parserMyOrder and parserMyOrderDetail store it as
	 * a String. The getter a caller uses must match the parser that filled the Bundle.
	 */
	public static String NUM = "num";
	public static String COMMENT = "comment";
	public static String ORDERNO = "orderNo";
	public static String CTELEPHONE = "ctelephone";
	public static String TPRICE = "tprice";
	public static String OID = "oid";
	public static String COMMUNITY_NAME = "community_name";
	public static String LOGO = "logo";
	
	/**
	 * parserMyCenter reads this with getString rather than optString, so this is the one field
	 * whose absence aborts a parse partway through.
	 */
	public static String SERVER = "server";
	public static String PID = "pid";
	
	//缴费
	public static final String OVERDUEFINE = "overduefine";
	/**
	 * These payment keys are declared final, unlike the keys above. The fee parsers from
	 * parserHistoryPay to parserPropertyRubbish read them.
	 */
	public static final String AMOUNTPAYABLE = "amountpayable";
	public static final String AMOUNT = "amount";
	public static final String PAYMENTAMOUNT = "paymentamount";
	/**
	 * This key is distinct from TYPE, and parserHistoryPay copies both from each record.
	 */
	public static final String TYPE1 = "type1";
	/**
	 * optString turns a numeric JSON value into text, so a month of 3 is stored as the string "3".
	 * Callers must parse it themselves if they need arithmetic.
	 */
	public static final String MONTH = "month";
	public static final String YEAR = "year";
	
	/**
	 * 通用判断返回是否成功
	 * 
	 * @param bundle
	 * @param jsonObject
	 * @return
	 */
	private static boolean isSuccess(Bundle bundle, JSONObject jsonObject) {
		// The flag starts false, so any state other than 1 reports failure.
		boolean flag = false;
		// optInt gives 0 when state is missing or not numeric, and it coerces a numeric string, so
		// both 1 and "1" count as success. For example, {"state":2,"message":"x"} stores state 2
		// and message "x" and returns false.
		int state = jsonObject.optInt(STATE);
		// The state is stored before the check so that failed responses still carry their code.
		// Callers read it back with getInt.
		bundle.putInt(STATE, state);
		// State 1 returns true; states 0, 2 and -1 all return false.
		if (state == 1) {
			flag = true;
		}
		// The message is stored whatever the state, so failure text still reaches the caller. A
		// missing message is stored as an empty string, not null.
		bundle.putString(MESSAGE, jsonObject.optString(MESSAGE));
		return flag;
	}
	
	/**
	 * 通用返回
	 * @param json
	 * @return
	 */
	public static Bundle parserBase(String json) {
		// The Bundle is created before parsing so that it can still be returned when the JSON is
		// malformed.
		Bundle bundle = new Bundle();
		try {
			// The JSONObject constructor throws JSONException for text that is not a JSON object,
			// and control then jumps to the catch before anything is stored.
			JSONObject jsonObject = new JSONObject(json);
			// The return value is ignored here. The caller gets only state and message and decides
			// success from the stored state.
			isSuccess(bundle, jsonObject);
		} catch (JSONException e) {
			// The error is printed and not rethrown. The returned Bundle then has no state entry,
			// and Bundle.getInt on it yields 0, the same as a failed state.
			e.printStackTrace();
		}
		return bundle;
	}
	
	/**
	 * 登录
	 * @param json
	 * @return
	 */
	public static Bundle parserLogin(String json) {
		Bundle bundle = new Bundle();
		try {
			JSONObject jsonObject = new JSONObject(json);
			// Profile fields are copied only on success. On failure the Bundle holds just state
			// and message, so callers must check state before reading uid or usertoken.
			if (isSuccess(bundle, jsonObject)) {
				// optString stores an empty string for a missing field, so a successful response
				// that lacks a field still produces an entry for it.
				bundle.putString(UID, jsonObject.optString(UID));
				bundle.putString(USERNAME, jsonObject.optString(USERNAME));
				bundle.putString(NAME, jsonObject.optString(NAME));
				bundle.putString(COMMUNITY, jsonObject.optString(COMMUNITY));
				bundle.putString(ADDRESSDETAIL, jsonObject.optString(ADDRESSDETAIL));
				bundle.putString(TELEPHONE, jsonObject.optString(TELEPHONE));
				bundle.putString(IMG, jsonObject.optString(IMG));
				bundle.putString(USERTOKEN, jsonObject.optString(USERTOKEN));
				// The response must spell this field exactly "IDCard" for the value to be found.
				bundle.putString(IDCARD, jsonObject.optString(IDCARD));
				bundle.putString(COMMUNITY_NAME, jsonObject.optString(COMMUNITY_NAME));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bundle;
	}
	
	/**
	 * 获取验证码
	 * @param json
	 * @return
	 */
	public static Bundle parserGetCode(String json) {
		// This follows the same steps as parserBase. Only state and message are kept, because
		// nothing else in the response is copied.
		Bundle bundle = new Bundle();
		try {
			JSONObject jsonObject = new JSONObject(json);
			isSuccess(bundle, jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bundle;
	}
	
	/**
	 * 注册
	 * @param json
	 * @return
	 */
	public static Bundle parserRegist(String json) {
		Bundle bundle = new Bundle();
		try {
			JSONObject jsonObject = new JSONObject(json);
			// Only name is copied on success; any other registration data in the response is
			// dropped.
			if (isSuccess(bundle, jsonObject)) {
				bundle.putString(NAME, jsonObject.optString(NAME));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bundle;
	}
	
	/**
	 * 注册
	 * @param json
	 * @return
	 */
	public static Bundle parserRegistAll(String json) {
		Bundle bundle = new Bundle();
		try {
			JSONObject jsonObject = new JSONObject(json);
			// This copies a fuller profile than parserRegist, including relation. Unlike
			// parserLogin, it copies no uid, usertoken or community_name.
			if (isSuccess(bundle, jsonObject)) {
				bundle.putString(NAME, jsonObject.optString(NAME));
				bundle.putString(USERNAME, jsonObject.optString(USERNAME));
				bundle.putString(COMMUNITY, jsonObject.optString(COMMUNITY));
				bundle.putString(TELEPHONE, jsonObject.optString(TELEPHONE));
				bundle.putString(ADDRESSDETAIL, jsonObject.optString(ADDRESSDETAIL));
				bundle.putString(IMG, jsonObject.optString(IMG));
				bundle.putString(IDCARD, jsonObject.optString(IDCARD));
				bundle.putString(RELATION, jsonObject.optString(RELATION));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bundle;
	}
	
	/**
	 * 社区
	 * @param json
	 * @return
	 */
	public static Bundle parserCommunity(String json) {
		Bundle bundle = new Bundle();
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (isSuccess(bundle, jsonObject)) {
				// A successful response without a list leaves the list key absent rather than
				// empty. getSerializable then returns null, which callers must handle.
				if (jsonObject.has(LIST)) {
					// getJSONArray throws if list is present but is not an array. The catch then
					// drops the list, while state and message stay in the Bundle.
					JSONArray jsonArray = jsonObject.getJSONArray(LIST);
					ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String,String>>();
					for (int i = 0; i < jsonArray.length(); i++) {
						// getJSONObject throws on any element that is not an object. Because the
						// list is stored only after the loop finishes, one bad element discards
						// the whole list, so a partial list is never stored.
						JSONObject jObject = jsonArray.getJSONObject(i);
						HashMap<String, String> hashMap = new HashMap<String, String>();
						// For {"state":1,"list":[{"id":7,"name":"A"}]} this builds one map,
						// {name="A", id="7"}. The numeric id becomes text through optString.
						hashMap.put(ParserUtil.NAME, jObject.optString(ParserUtil.NAME));
						hashMap.put(ParserUtil.ID, jObject.optString(ParserUtil.ID));
						arrayList.add(hashMap);
					}
					// ArrayList and HashMap are Serializable, so the list fits in a Bundle.
					// Callers cast the result of getSerializable back to
					// ArrayList<HashMap<String,String>>.
					bundle.putSerializable(ParserUtil.LIST, arrayList);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bundle;
	}
	
	/**
	 * 找回登录密码
	 * @param json
	 * @return
	 */
	public static Bundle parserFindPassword(String json) {
		// This is identical to parserBase and parserGetCode: the result holds only the stored
		// state and message.
		Bundle bundle = new Bundle();
		try {
			JSONObject jsonObject = new JSONObject(json);
			isSuccess(bundle, jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bundle;
	}
	
	/**
	 * 首页轮播图片
	 * @param json
	 * @return
	 */
	public static Bundle parserIndexPhoto(String json) {
		Bundle bundle = new Bundle();
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (isSuccess(bundle, jsonObject)) {
				// This uses the same guarded list pattern as parserCommunity, with the same
				// all-or-nothing handling of bad elements.
				if (jsonObject.has(LIST)) {
					JSONArray jsonArray = jsonObject.getJSONArray(LIST);
					ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String,String>>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jObject = jsonArray.getJSONObject(i);
						HashMap<String, String> hashMap = new HashMap<String, String>();
						// Each map keeps only img and id.
						hashMap.put(ParserUtil.IMG, jObject.optString(ParserUtil.IMG));
						hashMap.put(ParserUtil.ID, jObject.optString(ParserUtil.ID));
						arrayList.add(hashMap);
					}
					bundle.putSerializable(ParserUtil.LIST, arrayList);
					// pnum and mnum are stored only inside the list branch, so a successful
					// response without a list lacks them too. optInt turns a missing count into 0,
					// and Bundle.getInt also returns 0 for an absent key, so a caller cannot tell
					// a missing count from a real 0.
					bundle.putInt(ParserUtil.PNUM, jsonObject.optInt(ParserUtil.PNUM));
					bundle.putInt(ParserUtil.MNUM, jsonObject.optInt(ParserUtil.MNUM));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bundle;
	}
	
	/**
	 * 公告栏通知
	 * @param json
	 * @return
	 */
	public static Bundle parserNoticeAnnouncement(String json) {
		Bundle bundle = new Bundle();
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (isSuccess(bundle, jsonObject)) {
				if (jsonObject.has(LIST)) {
					JSONArray jsonArray = jsonObject.getJSONArray(LIST);
					ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String,String>>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jObject = jsonArray.getJSONObject(i);
						HashMap<String, String> hashMap = new HashMap<String, String>();
						// This follows the list pattern of parserCommunity. Each notice map
						// carries id, community, content, time and name, all as strings.
						hashMap.put(ParserUtil.ID, jObject.optString(ParserUtil.ID));
						hashMap.put(ParserUtil.COMMUNITY, jObject.optString(ParserUtil.COMMUNITY));
						hashMap.put(ParserUtil.CONTENT, jObject.optString(ParserUtil.CONTENT));
						hashMap.put(ParserUtil.TIME, jObject.optString(ParserUtil.TIME));
						hashMap.put(ParserUtil.NAME, jObject.optString(ParserUtil.NAME));
						arrayList.add(hashMap);
					}
					bundle.putSerializable(ParserUtil.LIST, arrayList);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bundle;
	}
	
	/**
	 * 小区资讯
	 * @param json
	 * @return
	 */
	public static Bundle parserCellInformation(String json) {
		Bundle bundle = new Bundle();
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (isSuccess(bundle, jsonObject)) {
				if (jsonObject.has(LIST)) {
					JSONArray jsonArray = jsonObject.getJSONArray(LIST);
					ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String,String>>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jObject = jsonArray.getJSONObject(i);
						HashMap<String, String> hashMap = new HashMap<String, String>();
						// This matches parserNoticeAnnouncement except that img takes the place of
						// content in each map.
						hashMap.put(ParserUtil.ID, jObject.optString(ParserUtil.ID));
						hashMap.put(ParserUtil.COMMUNITY, jObject.optString(ParserUtil.COMMUNITY));
						hashMap.put(ParserUtil.TIME, jObject.optString(ParserUtil.TIME));
						hashMap.put(ParserUtil.NAME, jObject.optString(ParserUtil.NAME));
						hashMap.put(ParserUtil.IMG, jObject.optString(ParserUtil.IMG));
						arrayList.add(hashMap);
					}
					bundle.putSerializable(ParserUtil.LIST, arrayList);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bundle;
	}
	
	/**
	 * 精品必购
	 * @param json
	 * @return
	 */
	public static Bundle parserBoutiqueBuy(String json) {
		Bundle bundle = new Bundle();
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (isSuccess(bundle, jsonObject)) {
				if (jsonObject.has(LIST)) {
					JSONArray jsonArray = jsonObject.getJSONArray(LIST);
					ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String,String>>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jObject = jsonArray.getJSONObject(i);
						HashMap<String, String> hashMap = new HashMap<String, String>();
						// Each product map holds id, img, name, roles, unit, price, oprice and
						// hot. Prices stay as optString renders them, so a JSON number 12.5
						// arrives as "12.5".
						hashMap.put(ParserUtil.ID, jObject.optString(ParserUtil.ID));
						hashMap.put(ParserUtil.IMG, jObject.optString(ParserUtil.IMG));
						hashMap.put(ParserUtil.NAME, jObject.optString(ParserUtil.NAME));
						hashMap.put(ParserUtil.ROLES, jObject.optString(ParserUtil.ROLES));
						hashMap.put(ParserUtil.UNIT, jObject.optString(ParserUtil.UNIT));
						hashMap.put(ParserUtil.PRICE, jObject.optString(ParserUtil.PRICE));
						hashMap.put(ParserUtil.OPRICE, jObject.optString(ParserUtil.OPRICE));
						hashMap.put(ParserUtil.HOT, jObject.optString(ParserUtil.HOT));
						arrayList.add(hashMap);
					}
					bundle.putSerializable(ParserUtil.LIST, arrayList);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bundle;
	}
	
	/**
	 * 商品详情
	 * @param json
	 * @return
	 */
	public static Bundle parserGoodsDetail (String json) {
		Bundle bundle = new Bundle();
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (isSuccess(bundle, jsonObject)) {
				// Detail fields sit at the top level of the response, not inside a list, so they
				// go straight into the Bundle.
				bundle.putString(ParserUtil.ID, jsonObject.optString(ParserUtil.ID));
				bundle.putString(ParserUtil.IMG, jsonObject.optString(ParserUtil.IMG));
				bundle.putString(ParserUtil.NAME, jsonObject.optString(ParserUtil.NAME));
				bundle.putString(ParserUtil.ROLES, jsonObject.optString(ParserUtil.ROLES));
				bundle.putString(ParserUtil.PRICE, jsonObject.optString(ParserUtil.PRICE));
				bundle.putString(ParserUtil.OPRICE, jsonObject.optString(ParserUtil.OPRICE));
				bundle.putString(ParserUtil.CONTENT, jsonObject.optString(ParserUtil.CONTENT));
				bundle.putString(ParserUtil.METHOD, jsonObject.optString(ParserUtil.METHOD));
				bundle.putString(ParserUtil.SHELFLIFE, jsonObject.optString(ParserUtil.SHELFLIFE));
				bundle.putString(ParserUtil.PLACE, jsonObject.optString(ParserUtil.PLACE));
				bundle.putString(ParserUtil.AREA, jsonObject.optString(ParserUtil.AREA));
				bundle.putString(ParserUtil.UNIT, jsonObject.optString(ParserUtil.UNIT));
				bundle.putString(ParserUtil.TELEPHONE, jsonObject.optString(ParserUtil.TELEPHONE));
				bundle.putString(ParserUtil.TIME, jsonObject.optString(ParserUtil.TIME));
				bundle.putString(ParserUtil.PTIME, jsonObject.optString(ParserUtil.PTIME));
				// Pictures are optional. When pic is absent, no list entry is written at all.
				if (jsonObject.has(ParserUtil.PIC)) {
					ArrayList<String> arrayList = new ArrayList<String>();
					// getJSONArray throws if pic is present but not an array. The catch then
					// leaves out the picture list, while the fields above remain in the Bundle.
					JSONArray jsonArray = jsonObject.getJSONArray(ParserUtil.PIC);
					for (int i = 0; i < jsonArray.length(); i++) {
						arrayList.add(jsonArray.getString(i));
					}
					// The list is stored under the literal "list", the same text as LIST, but as a
					// string list. Callers must read it with getStringArrayList, not
					// getSerializable.
					bundle.putStringArrayList("list", arrayList);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bundle;
	}
	
	/**
	 * 搜索
	 * @param json
	 * @return
	 */
	public static Bundle parserSearch(String json) {
		Bundle bundle = new Bundle();
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (isSuccess(bundle, jsonObject)) {
				if (jsonObject.has(LIST)) {
					JSONArray jsonArray = jsonObject.getJSONArray(LIST);
					ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String,String>>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jObject = jsonArray.getJSONObject(i);
						HashMap<String, String> hashMap = new HashMap<String, String>();
						// This copies the same fields as parserBoutiqueBuy, except that statue
						// takes the place of hot.
						hashMap.put(ParserUtil.ID, jObject.optString(ParserUtil.ID));
						hashMap.put(ParserUtil.IMG, jObject.optString(ParserUtil.IMG));
						hashMap.put(ParserUtil.NAME, jObject.optString(ParserUtil.NAME));
						hashMap.put(ParserUtil.ROLES, jObject.optString(ParserUtil.ROLES));
						hashMap.put(ParserUtil.UNIT, jObject.optString(ParserUtil.UNIT));
						hashMap.put(ParserUtil.PRICE, jObject.optString(ParserUtil.PRICE));
						hashMap.put(ParserUtil.OPRICE, jObject.optString(ParserUtil.OPRICE));
						hashMap.put(ParserUtil.STATUE, jObject.optString(ParserUtil.STATUE));
						arrayList.add(hashMap);
					}
					bundle.putSerializable(ParserUtil.LIST, arrayList);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bundle;
	}
	
	/**
	 * 小区周边
	 * @param json
	 * @return
	 */
	public static Bundle parserCommunityPerichery(String json) {
		Bundle bundle = new Bundle();
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (isSuccess(bundle, jsonObject)) {
				if (jsonObject.has(LIST)) {
					JSONArray jsonArray = jsonObject.getJSONArray(LIST);
					ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String,String>>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jObject = jsonArray.getJSONObject(i);
						HashMap<String, String> hashMap = new HashMap<String, String>();
						// Each nearby-place map holds only id, name and telephone.
						// parserCommunityDetail reads content, address and ways, which these list
						// items do not carry.
						hashMap.put(ParserUtil.ID, jObject.optString(ParserUtil.ID));
						hashMap.put(ParserUtil.NAME, jObject.optString(ParserUtil.NAME));
						hashMap.put(ParserUtil.TELEPHONE, jObject.optString(ParserUtil.TELEPHONE));
						arrayList.add(hashMap);
					}
					bundle.putSerializable(ParserUtil.LIST, arrayList);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bundle;
	}
	
	/**
	 * 小区周边具体地址
	 * @param json
	 * @return
	 */
	public static Bundle parserCommunityDetail(String json) {
		Bundle bundle = new Bundle();
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (isSuccess(bundle, jsonObject)) {
				// The response is a flat object: five top-level fields and no list.
				bundle.putString(ParserUtil.NAME, jsonObject.optString(ParserUtil.NAME));
				bundle.putString(ParserUtil.CONTENT, jsonObject.optString(ParserUtil.CONTENT));
				bundle.putString(ParserUtil.ADDRESS, jsonObject.optString(ParserUtil.ADDRESS));
				bundle.putString(ParserUtil.WAYS, jsonObject.optString(ParserUtil.WAYS));
				bundle.putString(ParserUtil.TELEPHONE, jsonObject.optString(ParserUtil.TELEPHONE));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bundle;
	}
	
	/**
	 * 淘宝列表
	 * @param json
	 * @return
	 */
	public static Bundle parserCommunityTaoBao(String json) {
		Bundle bundle = new Bundle();
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (isSuccess(bundle, jsonObject)) {
				if (jsonObject.has(LIST)) {
					JSONArray jsonArray = jsonObject.getJSONArray(LIST);
					ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String,String>>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jObject = jsonArray.getJSONObject(i);
						HashMap<String, String> hashMap = new HashMap<String, String>();
						// Items here use title and oneword instead of name, so code reading these
						// maps must use those keys.
						hashMap.put(ParserUtil.ID, jObject.optString(ParserUtil.ID));
						hashMap.put(ParserUtil.IMG, jObject.optString(ParserUtil.IMG));
						hashMap.put(ParserUtil.TITLE, jObject.optString(ParserUtil.TITLE));
						hashMap.put(ParserUtil.ONEWORD, jObject.optString(ParserUtil.ONEWORD));
						arrayList.add(hashMap);
					}
					bundle.putSerializable(ParserUtil.LIST, arrayList);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bundle;
	}
	
	/**
	 * 淘宝详情
	 * @param json
	 * @return
	 */
	public static Bundle parserTaoBaoDetail (String json) {
		Bundle bundle = new Bundle();
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (isSuccess(bundle, jsonObject)) {
				bundle.putString(ParserUtil.TITLE, jsonObject.optString(ParserUtil.TITLE));
				bundle.putString(ParserUtil.IMG, jsonObject.optString(ParserUtil.IMG));
				bundle.putString(ParserUtil.DETAILS, jsonObject.optString(ParserUtil.DETAILS));
				bundle.putString(ParserUtil.TIME, jsonObject.optString(ParserUtil.TIME));
				bundle.putString(ParserUtil.NAME, jsonObject.optString(ParserUtil.NAME));
				bundle.putString(ParserUtil.TELEPHONE, jsonObject.optString(ParserUtil.TELEPHONE));
				// Picture handling matches parserGoodsDetail: the pictures are optional and are
				// stored as a string list under "list".
				if (jsonObject.has(ParserUtil.PIC)) {
					ArrayList<String> arrayList = new ArrayList<String>();
					JSONArray jsonArray = jsonObject.getJSONArray(ParserUtil.PIC);
					for (int i = 0; i < jsonArray.length(); i++) {
						arrayList.add(jsonArray.getString(i));
					}
					bundle.putStringArrayList("list", arrayList);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bundle;
	}
	
	/**
	 * 消息中心
	 * @param json
	 * @return
	 */
	public static Bundle parserMessage(String json) {
		Bundle bundle = new Bundle();
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (isSuccess(bundle, jsonObject)) {
				if (jsonObject.has(LIST)) {
					JSONArray jsonArray = jsonObject.getJSONArray(LIST);
					ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String,String>>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jObject = jsonArray.getJSONObject(i);
						HashMap<String, String> hashMap = new HashMap<String, String>();
						// Message items carry no id, only content and time.
						hashMap.put(ParserUtil.CONTENT, jObject.optString(ParserUtil.CONTENT));
						hashMap.put(ParserUtil.TIME, jObject.optString(ParserUtil.TIME));
						arrayList.add(hashMap);
					}
					bundle.putSerializable(ParserUtil.LIST, arrayList);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bundle;
	}
	
	/**
	 * 我的报修
	 * @param json
	 * @return
	 */
	public static Bundle parserMyRepair(String json) {
		Bundle bundle = new Bundle();
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (isSuccess(bundle, jsonObject)) {
				if (jsonObject.has(LIST)) {
					JSONArray jsonArray = jsonObject.getJSONArray(LIST);
					ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String,String>>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jObject = jsonArray.getJSONObject(i);
						HashMap<String, String> hashMap = new HashMap<String, String>();
						hashMap.put(ParserUtil.CONTENT, jObject.optString(ParserUtil.CONTENT));
						hashMap.put(ParserUtil.TIME, jObject.optString(ParserUtil.TIME));
						hashMap.put(ParserUtil.TYPE, jObject.optString(ParserUtil.TYPE));
						hashMap.put(ParserUtil.STATUE, jObject.optString(ParserUtil.STATUE));
						// rid is copied for each item. parserMyRepairRecord reads exactly the same
						// five fields.
						hashMap.put(ParserUtil.RID, jObject.optString(ParserUtil.RID));
						arrayList.add(hashMap);
					}
					bundle.putSerializable(ParserUtil.LIST, arrayList);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bundle;
	}
	
	/**
	 * 我的
	 * @param json
	 * @return
	 */
	public static Bundle parserMyCenter(String json) {
		Bundle bundle = new Bundle();
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (isSuccess(bundle, jsonObject)) {
				// This is stored with putInt, so num from this parser must be read with getInt. A
				// missing num becomes 0.
				bundle.putInt(ParserUtil.NUM, jsonObject.optInt(ParserUtil.NUM));
				// getString throws when server is missing. The catch then returns a Bundle that
				// holds state, message and num but no server entry.
				bundle.putString(ParserUtil.SERVER, jsonObject.getString(ParserUtil.SERVER));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bundle;
	}
	
	/**
	 * 物业---电费
	 * @param json
	 * @return
	 */
	public static Bundle parserElectricity(String json) {
		Bundle bundle = new Bundle();
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (isSuccess(bundle, jsonObject)) {
				// Only price is copied, and it is kept as a string.
				bundle.putString(ParserUtil.PRICE, jsonObject.optString(ParserUtil.PRICE));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bundle;
	}
	
	/**
	 * 物业---水费
	 * @param json
	 * @return
	 */
	public static Bundle parserWater(String json) {
		Bundle bundle = new Bundle();
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (isSuccess(bundle, jsonObject)) {
				// Adding type alongside price is the only difference from parserElectricity.
				bundle.putString(ParserUtil.PRICE, jsonObject.optString(ParserUtil.PRICE));
				bundle.putString(ParserUtil.TYPE, jsonObject.optString(ParserUtil.TYPE));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bundle;
	}
	
	/**
	 * 物业---物业首页
	 * @param json
	 * @return
	 */
	public static Bundle parserPropertyIndex(String json) {
		Bundle bundle = new Bundle();
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (isSuccess(bundle, jsonObject)) {
				// Only address is copied on success.
				bundle.putString(ParserUtil.ADDRESS, jsonObject.optString(ParserUtil.ADDRESS));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bundle;
	}
	
	
	/**
	 * 历史缴费记录
	 * @param json
	 * @return
	 */
	public static Bundle parserHistoryPay(String json) {
		Bundle bundle = new Bundle();
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (isSuccess(bundle, jsonObject)) {
				if (jsonObject.has(LIST)) {
					JSONArray jsonArray = jsonObject.getJSONArray(LIST);
					ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String,String>>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jObject = jsonArray.getJSONObject(i);
						HashMap<String, String> hashMap = new HashMap<String, String>();
						// Each record keeps both type and type1, plus the month, year, amount and
						// overduefine keys, all as strings.
						hashMap.put(ParserUtil.ID, jObject.optString(ParserUtil.ID));
						hashMap.put(ParserUtil.TIME, jObject.optString(ParserUtil.TIME));
						hashMap.put(ParserUtil.MONTH, jObject.optString(ParserUtil.MONTH));
						hashMap.put(ParserUtil.YEAR, jObject.optString(ParserUtil.YEAR));
						hashMap.put(ParserUtil.TYPE, jObject.optString(ParserUtil.TYPE));
						hashMap.put(ParserUtil.TYPE1, jObject.optString(ParserUtil.TYPE1));
						hashMap.put(ParserUtil.AMOUNT, jObject.optString(ParserUtil.AMOUNT));
						hashMap.put(ParserUtil.OVERDUEFINE, jObject.optString(ParserUtil.OVERDUEFINE));
						arrayList.add(hashMap);
					}
					bundle.putSerializable(ParserUtil.LIST, arrayList);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bundle;
	}
	
	/**
	 * 物业租金列表
	 * @param json
	 * @return
	 */
	public static Bundle parserPropertyRent(String json) {
		Bundle bundle = new Bundle();
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (isSuccess(bundle, jsonObject)) {
				if (jsonObject.has(LIST)) {
					JSONArray jsonArray = jsonObject.getJSONArray(LIST);
					ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String,String>>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jObject = jsonArray.getJSONObject(i);
						HashMap<String, String> hashMap = new HashMap<String, String>();
						// Each bill map holds id, price, statue, month, overduefine,
						// paymentamount, year and amountpayable. parserPropertyParking reads
						// exactly these fields.
						hashMap.put(ParserUtil.ID, jObject.optString(ParserUtil.ID));
						hashMap.put(ParserUtil.PRICE, jObject.optString(ParserUtil.PRICE));
						hashMap.put(ParserUtil.STATUE, jObject.optString(ParserUtil.STATUE));
						hashMap.put(ParserUtil.MONTH, jObject.optString(ParserUtil.MONTH));
						hashMap.put(ParserUtil.OVERDUEFINE, jObject.optString(ParserUtil.OVERDUEFINE));
						hashMap.put(ParserUtil.PAYMENTAMOUNT, jObject.optString(ParserUtil.PAYMENTAMOUNT));
						hashMap.put(ParserUtil.YEAR, jObject.optString(ParserUtil.YEAR));
						hashMap.put(ParserUtil.AMOUNTPAYABLE, jObject.optString(ParserUtil.AMOUNTPAYABLE));
						arrayList.add(hashMap);
					}
					bundle.putSerializable(ParserUtil.LIST, arrayList);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bundle;
	}
	
	/**
	 * 物业停车费列表
	 * @param json
	 * @return
	 */
	public static Bundle parserPropertyParking(String json) {
		Bundle bundle = new Bundle();
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (isSuccess(bundle, jsonObject)) {
				if (jsonObject.has(LIST)) {
					JSONArray jsonArray = jsonObject.getJSONArray(LIST);
					ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String,String>>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jObject = jsonArray.getJSONObject(i);
						HashMap<String, String> hashMap = new HashMap<String, String>();
						// These are the same eight fields as parserPropertyRent, so the results of
						// both parsers have the same map shape.
						hashMap.put(ParserUtil.ID, jObject.optString(ParserUtil.ID));
						hashMap.put(ParserUtil.PRICE, jObject.optString(ParserUtil.PRICE));
						hashMap.put(ParserUtil.STATUE, jObject.optString(ParserUtil.STATUE));
						hashMap.put(ParserUtil.MONTH, jObject.optString(ParserUtil.MONTH));
						hashMap.put(ParserUtil.OVERDUEFINE, jObject.optString(ParserUtil.OVERDUEFINE));
						hashMap.put(ParserUtil.PAYMENTAMOUNT, jObject.optString(ParserUtil.PAYMENTAMOUNT));
						hashMap.put(ParserUtil.YEAR, jObject.optString(ParserUtil.YEAR));
						hashMap.put(ParserUtil.AMOUNTPAYABLE, jObject.optString(ParserUtil.AMOUNTPAYABLE));
						arrayList.add(hashMap);
					}
					bundle.putSerializable(ParserUtil.LIST, arrayList);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bundle;
	}
	
	/**
	 * 物业缴费月份
	 * @param json
	 * @return
	 */
	public static Bundle parserPropertyMonthlist(String json) {
		Bundle bundle = new Bundle();
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (isSuccess(bundle, jsonObject)) {
				// year is copied at the top level before the list check, so it is present on
				// success even when no list comes back.
				bundle.putString(ParserUtil.YEAR, jsonObject.optString(ParserUtil.YEAR));
				if (jsonObject.has(LIST)) {
					JSONArray jsonArray = jsonObject.getJSONArray(LIST);
					ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String,String>>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jObject = jsonArray.getJSONObject(i);
						HashMap<String, String> hashMap = new HashMap<String, String>();
						hashMap.put(ParserUtil.STATUE, jObject.optString(ParserUtil.STATUE));
						hashMap.put(ParserUtil.MONTH, jObject.optString(ParserUtil.MONTH));
						// Each month entry also carries its own year. The code copies both that
						// year and the top-level year without comparing them.
						hashMap.put(ParserUtil.YEAR, jObject.optString(ParserUtil.YEAR));
						arrayList.add(hashMap);
					}
					bundle.putSerializable(ParserUtil.LIST, arrayList);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bundle;
	}
	
	/**
	 * 物业缴费列表
	 * @param json
	 * @return
	 */
	public static Bundle parserPropertyList(String json) {
		Bundle bundle = new Bundle();
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (isSuccess(bundle, jsonObject)) {
				// No list is read here; four top-level amounts are copied as strings.
				bundle.putString(ParserUtil.AMOUNTPAYABLE, jsonObject.optString(ParserUtil.AMOUNTPAYABLE));
				bundle.putString(ParserUtil.OVERDUEFINE, jsonObject.optString(ParserUtil.OVERDUEFINE));
				bundle.putString(ParserUtil.PRICE, jsonObject.optString(ParserUtil.PRICE));
				bundle.putString(ParserUtil.AMOUNT, jsonObject.optString(ParserUtil.AMOUNT));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bundle;
	}
	
	/**
	 * 物业垃圾处理费列表
	 * @param json
	 * @return
	 */
	public static Bundle parserPropertyRubbish(String json) {
		Bundle bundle = new Bundle();
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (isSuccess(bundle, jsonObject)) {
				if (jsonObject.has(LIST)) {
					JSONArray jsonArray = jsonObject.getJSONArray(LIST);
					ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String,String>>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jObject = jsonArray.getJSONObject(i);
						HashMap<String, String> hashMap = new HashMap<String, String>();
						// These are like the rent maps, but with amount in place of overduefine,
						// paymentamount and amountpayable.
						hashMap.put(ParserUtil.ID, jObject.optString(ParserUtil.ID));
						hashMap.put(ParserUtil.PRICE, jObject.optString(ParserUtil.PRICE));
						hashMap.put(ParserUtil.STATUE, jObject.optString(ParserUtil.STATUE));
						hashMap.put(ParserUtil.MONTH, jObject.optString(ParserUtil.MONTH));
						hashMap.put(ParserUtil.YEAR, jObject.optString(ParserUtil.YEAR));
						hashMap.put(ParserUtil.AMOUNT, jObject.optString(ParserUtil.AMOUNT));
						arrayList.add(hashMap);
					}
					bundle.putSerializable(ParserUtil.LIST, arrayList);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bundle;
	}
	
	/**
	 * 物业报修详情
	 * @param json
	 * @return
	 */
	public static Bundle parserPropertyRepair(String json) {
		Bundle bundle = new Bundle();
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (isSuccess(bundle, jsonObject)) {
				// This reads username and address, which parserMyRepairDetail does not, and reads
				// no picture array.
				bundle.putString(ParserUtil.USERNAME, jsonObject.optString(ParserUtil.USERNAME));
				bundle.putString(ParserUtil.TELEPHONE, jsonObject.optString(ParserUtil.TELEPHONE));
				bundle.putString(ParserUtil.TIME, jsonObject.optString(ParserUtil.TIME));
				bundle.putString(ParserUtil.CONTENT, jsonObject.optString(ParserUtil.CONTENT));
				bundle.putString(ParserUtil.IMG, jsonObject.optString(ParserUtil.IMG));
				bundle.putString(ParserUtil.TYPE, jsonObject.optString(ParserUtil.TYPE));
				bundle.putString(ParserUtil.ADDRESS, jsonObject.optString(ParserUtil.ADDRESS));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bundle;
	}
	
	
	/**
	 * 我的报修详情
	 * @param json
	 * @return
	 */
	public static Bundle parserMyRepairDetail(String json) {
		Bundle bundle = new Bundle();
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (isSuccess(bundle, jsonObject)) {
				bundle.putString(ParserUtil.CONTENT, jsonObject.optString(ParserUtil.CONTENT));
				bundle.putString(ParserUtil.TIME, jsonObject.optString(ParserUtil.TIME));
				bundle.putString(ParserUtil.TYPE, jsonObject.optString(ParserUtil.TYPE));
				bundle.putString(ParserUtil.STATUE, jsonObject.optString(ParserUtil.STATUE));
				// comment is copied only by this parser. Pictures follow the optional string-list
				// pattern under "list" that parserGoodsDetail uses.
				bundle.putString(ParserUtil.COMMENT, jsonObject.optString(ParserUtil.COMMENT));
				if (jsonObject.has(ParserUtil.PIC)) {
					ArrayList<String> arrayList = new ArrayList<String>();
					JSONArray jsonArray = jsonObject.getJSONArray(ParserUtil.PIC);
					for (int i = 0; i < jsonArray.length(); i++) {
						arrayList.add(jsonArray.getString(i));
					}
					bundle.putStringArrayList("list", arrayList);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bundle;
	}
	
	/**
	 * 更换头像
	 * @param json
	 * @return
	 */
	public static Bundle parserUpdatePhoto(String json) {
		Bundle bundle = new Bundle();
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (isSuccess(bundle, jsonObject)) {
				// Only img is copied on success. On failure the Bundle has no img key, so
				// getString returns null for it.
				bundle.putString(IMG, jsonObject.optString(IMG));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bundle;
	}
	
	/**
	 * 我的报修记录
	 * @param json
	 * @return
	 */
	public static Bundle parserMyRepairRecord(String json) {
		Bundle bundle = new Bundle();
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (isSuccess(bundle, jsonObject)) {
				if (jsonObject.has(LIST)) {
					JSONArray jsonArray = jsonObject.getJSONArray(LIST);
					ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String,String>>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jObject = jsonArray.getJSONObject(i);
						HashMap<String, String> hashMap = new HashMap<String, String>();
						hashMap.put(ParserUtil.CONTENT, jObject.optString(ParserUtil.CONTENT));
						hashMap.put(ParserUtil.TIME, jObject.optString(ParserUtil.TIME));
						hashMap.put(ParserUtil.TYPE, jObject.optString(ParserUtil.TYPE));
						hashMap.put(ParserUtil.STATUE, jObject.optString(ParserUtil.STATUE));
						// These are the same five fields as parserMyRepair.
						hashMap.put(ParserUtil.RID, jObject.optString(ParserUtil.RID));
						arrayList.add(hashMap);
					}
					bundle.putSerializable(ParserUtil.LIST, arrayList);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bundle;
	}
	
	/**
	 * 我的订单
	 * @param json
	 * @return
	 */
	public static Bundle parserMyOrder(String json) {
		Bundle bundle = new Bundle();
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (isSuccess(bundle, jsonObject)) {
				if (jsonObject.has(LIST)) {
					JSONArray jsonArray = jsonObject.getJSONArray(LIST);
					ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String,String>>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jObject = jsonArray.getJSONObject(i);
						HashMap<String, String> hashMap = new HashMap<String, String>();
						// Orders are keyed by oid and orderNo rather than id.
						hashMap.put(ParserUtil.OID, jObject.optString(ParserUtil.OID));
						hashMap.put(ParserUtil.ORDERNO, jObject.optString(ParserUtil.ORDERNO));
						hashMap.put(ParserUtil.TIME, jObject.optString(ParserUtil.TIME));
						hashMap.put(ParserUtil.IMG, jObject.optString(ParserUtil.IMG));
						hashMap.put(ParserUtil.NAME, jObject.optString(ParserUtil.NAME));
						hashMap.put(ParserUtil.ROLES, jObject.optString(ParserUtil.ROLES));
						hashMap.put(ParserUtil.UNIT, jObject.optString(ParserUtil.UNIT));
						// num goes into the map as a string here, unlike the int that
						// parserMyCenter stores.
						hashMap.put(ParserUtil.NUM, jObject.optString(ParserUtil.NUM));
						hashMap.put(ParserUtil.PRICE, jObject.optString(ParserUtil.PRICE));
						hashMap.put(ParserUtil.CTELEPHONE, jObject.optString(ParserUtil.CTELEPHONE));
						hashMap.put(ParserUtil.STATUE, jObject.optString(ParserUtil.STATUE));
						arrayList.add(hashMap);
					}
					bundle.putSerializable(ParserUtil.LIST, arrayList);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bundle;
	}
	
	/**
	 * 我的订单详情
	 * @param json
	 * @return
	 */
	public static Bundle parserMyOrderDetail(String json) {
		Bundle bundle = new Bundle();
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (isSuccess(bundle, jsonObject)) {
				bundle.putString(ParserUtil.ORDERNO, jsonObject.optString(ParserUtil.ORDERNO));
				bundle.putString(ParserUtil.TIME, jsonObject.optString(ParserUtil.TIME));
				bundle.putString(ParserUtil.NAME, jsonObject.optString(ParserUtil.NAME));
				bundle.putString(ParserUtil.IMG, jsonObject.optString(ParserUtil.IMG));
				bundle.putString(ParserUtil.UNIT, jsonObject.optString(ParserUtil.UNIT));
				bundle.putString(ParserUtil.PRICE, jsonObject.optString(ParserUtil.PRICE));
				// num is a Bundle string here. tprice is the only field this detail adds beyond
				// what a parserMyOrder item carries, and oid is not copied.
				bundle.putString(ParserUtil.NUM, jsonObject.optString(ParserUtil.NUM));
				bundle.putString(ParserUtil.TPRICE, jsonObject.optString(ParserUtil.TPRICE));
				bundle.putString(ParserUtil.ROLES, jsonObject.optString(ParserUtil.ROLES));
				bundle.putString(ParserUtil.CTELEPHONE, jsonObject.optString(ParserUtil.CTELEPHONE));
				bundle.putString(ParserUtil.STATUE, jsonObject.optString(ParserUtil.STATUE));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bundle;
	}
	
	/**
	 * 更新检查
	 * @param json
	 * @return
	 */
	public static Bundle parserUpdateCheck(String json) {
		Bundle bundle = new Bundle();
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (isSuccess(bundle, jsonObject)) {
				// Only title and content are copied on success.
				bundle.putString(ParserUtil.TITLE, jsonObject.optString(ParserUtil.TITLE));
				bundle.putString(ParserUtil.CONTENT, jsonObject.optString(ParserUtil.CONTENT));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bundle;
	}
	
	/**
	 * 关于我们
	 * @param json
	 * @return
	 */
	public static Bundle parserAboutUs(String json) {
		Bundle bundle = new Bundle();
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (isSuccess(bundle, jsonObject)) {
				// This is the same as parserUpdateCheck, plus logo.
				bundle.putString(ParserUtil.TITLE, jsonObject.optString(ParserUtil.TITLE));
				bundle.putString(ParserUtil.CONTENT, jsonObject.optString(ParserUtil.CONTENT));
				bundle.putString(ParserUtil.LOGO, jsonObject.optString(ParserUtil.LOGO));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bundle;
	}
	
	/**
	 * 上传图片
	 * @param json
	 * @return
	 */
	public static Bundle parserUploadImg(String json) {
		Bundle bundle = new Bundle();
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (isSuccess(bundle, jsonObject)) {
				// Both pid and id are copied as strings. On failure neither key exists, and
				// getString returns null for each.
				bundle.putString(ParserUtil.PID, jsonObject.optString(ParserUtil.PID));
				bundle.putString(ParserUtil.ID, jsonObject.optString(ParserUtil.ID));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bundle;
	}
}
