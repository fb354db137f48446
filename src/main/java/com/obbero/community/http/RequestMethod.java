/*
 * Builds each server request for the community app and hands it to RequestManager as a GET or
 * POST. Every method fills a URL template from HttpUrlConfig with String.format, so the order of
 * arguments must match the order of the template's specifiers. POST calls also put selected fields
 * into a HashMap body. Each call is tagged with an HttpStaticApi constant that RequestManager
 * receives with the listener. Methods that take a BaseActivity pass it as both the context and the
 * listener; the ones that take a Context and a RequestListener let any object receive the result.
 */
package com.obbero.community.http;

import android.content.Context;
import android.net.Uri;

import com.obbero.community.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no state: every method is static, builds its request from its arguments alone and returns
 * nothing, so calls can be made in any order.
 */
public class RequestMethod {

	/**
	 * 登陆接口
	 */
	public static void login(BaseActivity context, String phone, String password) {
		// Only the phone goes into the URL; the password is kept out of it and is sent in the POST
		// body under the key password.
		String url = String.format(HttpUrlConfig.LOGIN, phone);
		Map<String, String> map = new HashMap<String, String>();
		map.put("password", password);
		// The activity is passed a second time as the listener, so the screen that starts the
		// login also receives its response, tagged HTTP_LOGIN.
		RequestManager.requestPost(context, url, map, context, HttpStaticApi.HTTP_LOGIN);
	}

	/** 登陆页获取验证码 */
	public static void getCode(BaseActivity context, String phone) {
		String url = String.format(HttpUrlConfig.GETCODE, phone);
		// The phone is the only value formatted into the template; there is no body because this
		// is a GET.
		RequestManager.requestGet(context, url, context, HttpStaticApi.HTTP_GETCODE);
	}

	/**
	 * 忘记密码验证码
	 */
	public static void getCodeForgetPwd(BaseActivity context, String phone) {
		String url = String.format(HttpUrlConfig.GETCODES_FORGETPWD, phone);
		// This reuses the HTTP_GETCODE tag, so a shared listener gets this response under the same
		// tag as getCode and cannot tell the two apart by tag alone; only the URL template
		// differs.
		RequestManager.requestGet(context, url, context, HttpStaticApi.HTTP_GETCODE);
	}

	public static void regist(BaseActivity context, String phone,
			String password, String repassword, String code) {
		// All four values are offered to the template, but String.format silently ignores surplus
		// arguments, so which of them reach the URL depends on the specifiers in REGIST. Password
		// and repassword are also sent in the body below.
		String url = String.format(HttpUrlConfig.REGIST, phone, password,
				repassword, code);
		Map<String, String> map = new HashMap<String, String>();
		map.put("password", password);
		map.put("repassword", repassword);
		RequestManager.requestPost(context, url, map, context, HttpStaticApi.HTTP_REGIST);
	}

	/** 注册 */
	public static void registAll(BaseActivity context, Map<String, String> map) {
		// The caller builds the whole body, and the URL is used as it is, with no formatting.
		RequestManager.requestPost(context, HttpUrlConfig.REGISTAll, map,
				context, HttpStaticApi.HTTP_REGISTALL);
	}

	/** 绑定小区列表 */
	public static void community(BaseActivity context) {
		RequestManager.requestGet(context, HttpUrlConfig.COMMUNITY, context,
				HttpStaticApi.HTTP_COMMUNITY);
	}

	/** 忘记密码 */
	public static void findPassword(BaseActivity context, String name,
			String code, String password) {
		// The template receives password twice, then name, then code, in that order. If the
		// template's slots were ordered differently, each slot would get the wrong value. The
		// single password argument also fills both password and repassword in the body, so the two
		// always match.
		String url = String.format(HttpUrlConfig.FINDPASSWORD, password,
				password, name, code);
		Map<String, String> map = new HashMap<String, String>();
		map.put("repassword", password);
		map.put("password", password);
		RequestManager.requestPost(context, url, map, context, HttpStaticApi.HTTP_FINDPASSWORD);
	}

	/** 首页Banner图 */
	public static void index_photo(Context context,
			RequestListener listener, String uid, String token) {
		// This call takes a separate listener, so a caller that is not a BaseActivity can still
		// receive the banner response.
		String url = String.format(HttpUrlConfig.INDEXPHOTO, uid, token);
		RequestManager.requestGet(context, url,
				listener, HttpStaticApi.HTTP_INDEXPHOTO);
	}

	/** 社区公告 */
	public static void NoticeAnnouncement(BaseActivity context, String uid,
			String token, String community, int pageIndex) {
		// pageIndex is an int, so its slot in the template must accept an integer, such as %d; a
		// %s would also accept it, but any other conversion makes String.format throw
		// IllegalFormatConversionException.
		String url = String.format(HttpUrlConfig.NoticeAnnouncement, uid, token,
				community, pageIndex);
		RequestManager.requestGet(context, url, context, HttpStaticApi.HTTP_NoticeAnnouncement);
	}

	/**
	 * 小区资讯
	 */
	public static void CellInformation(BaseActivity context, String uid,
			String token, String community, int page) {
		// The argument order matches the parameter order: uid, token, community, then the page
		// number.
		String url = String.format(HttpUrlConfig.CELLINFORMATION, uid, token,
				community, page);
		RequestManager.requestGet(context, url, context, HttpStaticApi.HTTP_CELLINFORMATION);
	}

	/** 精品团购 */
	public static void BoutiqueBuy(Context context,
			RequestListener listener, String uid,
			String token, String community, int statue, int page) {
		// statue is formatted before community, the reverse of the parameter order. The template's
		// third slot therefore takes the status integer and its fourth slot takes the community.
		String url = String.format(HttpUrlConfig.BOUTIQUEBUY, uid, token,
				statue, community, page);
		RequestManager.requestGet(context, url,
				listener, HttpStaticApi.HTTP_BOUTIQUEBUY);
	}

	/** 商品详情 */
	public static void GoodsDetail(BaseActivity context, String uid,
			String token, int id) {
		// The goods id is formatted as an int after uid and token.
		String url = String.format(HttpUrlConfig.GOODSDETAIL, uid, token, id);
		RequestManager.requestGet(context, url, context, HttpStaticApi.HTTP_GOODSDETAIL);
	}

	/**
	 * 商品下单
	 */
	public static void GoodsOrder(BaseActivity context, String uid,
			String token, int sid, int num, int pay) {
		// sid, num and pay are all ints and fill the last three slots in that order; no body is
		// sent, even for an order.
		String url = String.format(HttpUrlConfig.GOODSORDER, uid, token, sid,
				num, pay);
		RequestManager.requestGet(context, url, context, HttpStaticApi.HTTP_GOODSORDER);
	}

	/**
	 * 搜索
	 */
	public static void Search(BaseActivity context, String uid,
			String token, String name, String community, int page) {
		// The search text goes through Uri.encode so that spaces and symbols stay inside their own
		// query value. For example, "a b&c" becomes "a%20b%26c". Community and the other values
		// are inserted as given.
		String url = String.format(HttpUrlConfig.SEARCH, uid, token, Uri.encode(name),
				community, page);
		RequestManager.requestGet(context, url, context, HttpStaticApi.HTTP_SEARCH);
	}

	/** 社区周边 */
	public static void CommunityPerichery(BaseActivity context,
			String uid, String token, String community, int statue, int pageIndex) {
		// The argument order matches the parameters: uid, token, community, statue, pageIndex.
		String url = String.format(HttpUrlConfig.COMMUNITYPERIPHERY, uid,
				token, community, statue, pageIndex);
		RequestManager.requestGet(context, url, context, HttpStaticApi.HTTP_COMMUNITYPERIPHERY);
	}

	/** 社区详情 */
	public static void CommunityDetail(BaseActivity context, String uid,
			String token, int sid) {
		// sid is formatted as an int after uid and token.
		String url = String.format(HttpUrlConfig.COMMUNITYDETAIL, uid, token,
				sid);
		RequestManager.requestGet(context, url, context, HttpStaticApi.HTTP_COMMUNITYDETAIL);
	}

	/** 社区淘宝 */
	public static void CommunityTaoBao(BaseActivity context, String uid,
			String token, String community, int pageIndex) {
		// The argument order matches the parameters; pageIndex fills the last slot.
		String url = String.format(HttpUrlConfig.COMMUNITYTAOBAO, uid, token,
				community, pageIndex);
		RequestManager.requestGet(context, url, context, HttpStaticApi.HTTP_COMMUNITYTAOBAO);
	}

	/** 淘宝详情 */
	public static void CommunityTaoBaoDetail(BaseActivity context,
			String uid, String token, int sid) {
		// sid is formatted as an int after uid and token.
		String url = String.format(HttpUrlConfig.TAOBAODETAIL, uid, token, sid);
		RequestManager.requestGet(context, url, context, HttpStaticApi.HTTP_TAOBAODETAIL);
	}

	/** 包裹提醒 */
	public static void RemindParcel(BaseActivity context, String uid,
			String token, int pageIndex) {
		// Unlike the community lists, no community value is sent, only uid, token and the page.
		String url = String.format(HttpUrlConfig.REMINDPARCEL, uid, token,
				pageIndex);
		RequestManager.requestGet(context, url, context, HttpStaticApi.HTTP_REMINDPARCEL);
	}

	/** 消息中心 */
	public static void MessageRecord(BaseActivity context, String uid,
			String token, int pageIndex) {
		// The argument order is uid, token, then pageIndex.
		String url = String.format(HttpUrlConfig.MESSAGE, uid, token, pageIndex);
		RequestManager.requestGet(context, url, context, HttpStaticApi.HTTP_MESSAGE);
	}

	/**
	 * 我的维修
	 */
	public static void MyRepair(Context context,
			RequestListener listener, String uid, String token,
			int type, int pageIndex) {
		// type and pageIndex are both ints and fill the slots after uid and token, in that order.
		String url = String.format(HttpUrlConfig.MYREPAIR, uid, token, type,
				pageIndex);
		RequestManager.requestGet(context, url,
				listener, HttpStaticApi.HTTP_MYREPAIR);
	}

	/**
	 * 个人中心
	 */
	public static void MyCenter(Context context,
			RequestListener listener, String uid, String token) {
		// Only uid and token fill this template.
		String url = String.format(HttpUrlConfig.MYCENTER, uid, token);
		RequestManager
				.requestGet(context, url, listener, HttpStaticApi.HTTP_MYCENTER);
	}
	
	/**
	 * 
	 * 水费账单查询
	 */
	public static void Water(Context context, RequestListener listener, String uid, String token, String type) {
		// type is a String here, so its slot takes it as text.
		String url = String.format(HttpUrlConfig.PROPERTY_WATER, uid, token, type);
		RequestManager.requestGet(context, url, listener, HttpStaticApi.HTTP_WATER);
	}
	
	/**
	 * 电费账单查询
	 */
	public static void Electricity(Context context, RequestListener listener, String uid, String token) {
		// Unlike Water, no type is sent, only uid and token.
		String url = String.format(HttpUrlConfig.PROPERTY_ELECTRICITY, uid, token);
		RequestManager.requestGet(context, url, listener, HttpStaticApi.HTTP_ELECTRICITY);
	}
	

	/**
	 * 
	 * 生活缴费首页
	 */
	public static void propertyIndex(Context context,
			RequestListener listener, String uid, String token) {
		// Only uid and token fill this template.
		String url = String.format(HttpUrlConfig.PROPERTY_INDEX, uid, token);
		RequestManager.requestGet(context, url,
				listener, HttpStaticApi.HTTP_PROPERTY_INDEX);
	}
	
	
	
	/**
	 * 
	 * 历史缴费列表
	 */
	public static void historyPay(Context context, RequestListener listener, String uid, String token, String type) {
		// type is passed as text after uid and token.
		String url = String.format(HttpUrlConfig.PROPERTY_HISTORYPAY, uid, token, type);
		RequestManager.requestGet(context, url, listener, HttpStaticApi.HTTP_PROPERTY_HISTORYPAY);
	}
	
	/**
	 *
	 * 房屋租赁费用缴费入口
	 */
	public static void propertyRent(Context context, RequestListener listener, String uid, String token) {
		// Only uid and token fill this template.
		String url = String.format(HttpUrlConfig.PROPERTY_RENT, uid, token);
		RequestManager.requestGet(context, url, listener, HttpStaticApi.HTTP_PROPERTY_RENT);
	}
	
	/**
	 *
	 * 停车费用缴费入口
	 */
	public static void propertyParking(Context context, RequestListener listener, String uid, String token) {
		// Only uid and token fill this template.
		String url = String.format(HttpUrlConfig.PROPERTY_PARKING, uid, token);
		RequestManager.requestGet(context, url, listener, HttpStaticApi.HTTP_PROPERTY_PARKING);
	}
	
	/**
	 *
	 * 有欠费的月列表
	 */
	public static void propertyMonthlist(Context context, RequestListener listener, String uid, String token, String type) {
		// type is passed as text after uid and token.
		String url = String.format(HttpUrlConfig.PROPERTY_MONTHLIST, uid, token, type);
		RequestManager.requestGet(context, url, listener, HttpStaticApi.HTTP_PROPERTY_MONTHLIST);
	}
	
	/**
	 *
	 * 物业费
	 */
	public static void propertyList(Context context, RequestListener listener, String uid, String token, String type, String month) {
		// Unlike most calls here, the URL is not formatted: uid, token, type and month all go in
		// the POST body, whose fields HashMap keeps in no set order.
		String url = HttpUrlConfig.PROPERTY_PROPERTYLIST;
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("token", token);
		map.put("type", type);
		map.put("month", month);
		RequestManager.requestPost(context, url, map, listener, HttpStaticApi.HTTP_PROPERTY_PROPERTYLIST);
	}
	
	/**
	 *
	 * 垃圾费缴费
	 */
	public static void propertyRubbish(Context context, RequestListener listener, String uid, String token) {
		// Only uid and token fill this template.
		String url = String.format(HttpUrlConfig.PROPERTY_RUBBISH, uid, token);
		RequestManager.requestGet(context, url, listener, HttpStaticApi.HTTP_PROPERTY_RUBBISH);
	}
	
	/**
	 * 物业报修
	 * @param context
	 * @param listener
	 * @param uid
	 * @param token
	 * @param type
	 * @param content
	 * @param pid
	 */
	public static void propertyRepair(Context context, RequestListener listener, String uid, String token, String type, String content, String pid) {
		// Only content passes through Uri.encode; uid, token, type and pid are inserted into the
		// URL as given.
		String url = String.format(HttpUrlConfig.PROPERTY_REPAIR, uid, token, type, Uri.encode(content), pid);
		RequestManager.requestGet(context, url, listener, HttpStaticApi.HTTP_PROPERTY_REPAIR);
	}
	
	/** 查看我的物业报修现场 */
	public static void propertyProreportpic(Context context, RequestListener listener, int pic) {
		// No uid or token is sent; the template receives only the pic value, which is an int.
		String url = String.format(HttpUrlConfig.PROPERTY_PROREPORTPIC, pic);
		RequestManager.requestGet(context, url, listener, HttpStaticApi.HTTP_PROPERTY_PROREPORTPIC);
	}
	
	/**
	 * 我的维修详情
	 */
	public static void MyRepairDetail(BaseActivity context, String uid,
			String token, int rid) {
		// rid is formatted as an int after uid and token.
		String url = String.format(HttpUrlConfig.MYREPAIRDETAIL, uid, token,
				rid);
		RequestManager.requestGet(context, url, context, HttpStaticApi.HTTP_MYREPAIRDETAIL);
	}

	/**
	 * 我的维修详情评论
	 */
	public static void MyRepairDetailComment(BaseActivity context,
			String uid, String token, String content, int rid) {
		// The comment text is encoded with Uri.encode before it fills the third slot, and rid
		// follows it as an int.
		String url = String.format(HttpUrlConfig.MYREPAIRDETAILCOMMENT, uid,
				token, Uri.encode(content), rid);
		RequestManager.requestGet(context, url, context, HttpStaticApi.HTTP_MYREPAIRDETAILCOMMENT);
	}

	/**
	 * 我的维修详情上传图片
	 */
	public static void UpdatePhoto(BaseActivity context,
			Map<String, String> map) {
		// The caller supplies the whole body, and the URL is used as it is.
		RequestManager.requestPost(context, HttpUrlConfig.UPDATEPHOTO, map,
				context, HttpStaticApi.HTTP_UPDATEPHOTO);
	}

	/**
	 * 报修记录
	 */
	public static void RepairRecord(BaseActivity context, String uid,
			String token, int pageIndex) {
		String url = String.format(HttpUrlConfig.REPAIRRECORD, uid, token,
				pageIndex);
		RequestManager.requestGet(context, url, context, HttpStaticApi.HTTP_REPAIRRECORD);
	}

	/**
	 * 我的订单
	 */
	public static void MyOrder(BaseActivity context, String uid,
			String token, int pageIndex) {
		String url = String.format(HttpUrlConfig.MYORDER, uid, token, pageIndex);
		RequestManager.requestGet(context, url, context, HttpStaticApi.HTTP_MYORDER);
	}

	/**
	 * 我的订单详情
	 */
	public static void MyOrderDetail(BaseActivity context, String uid,
			String token, int oid) {
		String url = String.format(HttpUrlConfig.MYORDERDETAIL, uid, token, oid);
		RequestManager.requestGet(context, url, context, HttpStaticApi.HTTP_MYORDERDETAIL);
	}

	/**
	 * 设置-修改登录密码
	 */
	public static void UpdatePassword(BaseActivity context, String uid,
			String token, String oldpwd, String newpwd) {
		// uid and token are formatted into the URL, while the old and new passwords go in the
		// body. newpwd fills both psw and rpsw, so the confirmation field always equals the new
		// password.
		String url = String.format(HttpUrlConfig.UPDATEPASSWORD, uid, token);
		Map<String, String> map = new HashMap<String, String>();
		map.put("opsw", oldpwd);
		map.put("psw", newpwd);
		map.put("rpsw", newpwd);
		RequestManager.requestPost(context, url, map, context, HttpStaticApi.HTTP_UPDATEPASSWORD);
	}

	/**
	 * 生活缴费：物业缴费
	 * @param context
	 * @param uid
	 * @param token
	 * @param month
	 * @param year
	 * @param amount
	 * @param pay 支付方式
	 */
	public static void propertyPay(BaseActivity context,
			String uid, String token, String month, String year, String amount, String pay) {
		// year is formatted before month even though the parameters list month first. Swapping
		// them here would swap them in the request.
		String url = String.format(HttpUrlConfig.PROPERTYPAY, uid, token, year, month, amount, pay);
		RequestManager.requestGet(context, url, context, HttpStaticApi.HTTP_PROPERTYPAY);
	}

	/**
	 * 生活缴费：垃圾费
	 * @param context
	 * @param uid
	 * @param token
	 * @param month
	 * @param amount
	 * @param pay 支付方式
	 */
	public static void rubbishAdd(BaseActivity context,
			String uid, String token, String month, String amount, String pay) {
		// The argument order matches the parameters: uid, token, month, amount, pay.
		String url = String.format(HttpUrlConfig.RUBBISHADD, uid, token, month, amount, pay);
		RequestManager.requestGet(context, url, context, HttpStaticApi.HTTP_RUBBISHADD);
	}

   /**
    *生活缴费：停车费
    */
	public static void parkingAdd(BaseActivity context, String uid,
			String token, String month, String amount, String pay) {
		// The argument order is the same as in rubbishAdd: uid, token, month, amount, pay.
		String url = String.format(HttpUrlConfig.PARKINGADD, uid, token, month, amount, pay);
		RequestManager.requestGet(context, url, context, HttpStaticApi.HTTP_PARKINGADD);
		
	}
	
   /**
    * 生活缴费：房屋租赁
    */
	public static void rentAdd(BaseActivity context, String uid,
			String token, String month, String amount, String pay) {
		// The argument order is the same as in rubbishAdd and parkingAdd; only the template and
		// the tag differ.
		String url = String.format(HttpUrlConfig.RENTADD, uid, token, month, amount, pay);
		RequestManager.requestGet(context, url, context, HttpStaticApi.HTTP_RENTADD);
		
	}
	
	/**
	 * 生活缴费：水费
	 */
	public static void waterAdd(Context context, RequestListener listener, String uid, String token, String amount, String price, String type, String pay) {
		// type is formatted before price, the reverse of the parameter order, and amount comes
		// right after token. Callers pass price before type; this line reorders them.
		String url = String.format(HttpUrlConfig.WATERADD, uid, token, amount, type, price, pay);
		RequestManager.requestGet(context, url, listener, HttpStaticApi.HTTP_WATERADD);
		
	}
	
	/**
	 * 生活缴费：电费
	 */
	public static void electricityAdd(Context context, RequestListener listener, String uid, String token, String amount, String price, String pay) {
		// Unlike waterAdd, no type is sent, and amount, price and pay keep their parameter order.
		String url = String.format(HttpUrlConfig.ELECTRICITYADD, uid, token, amount, price, pay);
		RequestManager.requestGet(context, url, listener, HttpStaticApi.HTTP_ELECTRICITYADD);
		
	}
	
	/**
	 * 设置-意见反馈
	 */
	public static void IdeaBack(BaseActivity context, String uid,
			String token, String content) {
		// The feedback text passes through Uri.encode, as in Search, so its spaces and symbols do
		// not split the query.
		String url = String
				.format(HttpUrlConfig.IDEABACK, uid, token, Uri.encode(content));
		RequestManager.requestGet(context, url, context, HttpStaticApi.HTTP_IDEABACK);
	}

	/**
	 * 设置-检查更新
	 */
	public static void UpdateCheck(BaseActivity context, String version) {
		// Only the version string fills the template; no uid or token is sent.
		String url = String.format(HttpUrlConfig.UPDATECHECK, version);
		RequestManager.requestGet(context, url, context, HttpStaticApi.HTTP_UPDATECHECK);
	}

	/**
	 * 设置-关于我们
	 */
	public static void AboutUs(BaseActivity context, String uid,
			String token) {
		String url = String.format(HttpUrlConfig.ABOUT, uid, token);
		// Only uid and token fill this template, and the response is tagged HTTP_ABOUT.
		RequestManager.requestGet(context, url, context, HttpStaticApi.HTTP_ABOUT);
	}
}
