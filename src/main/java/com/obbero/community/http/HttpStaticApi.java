/*
 * Holds int codes, one per server call, named after the URL templates in HttpUrlConfig. The codes
 * carry no logic of their own. RequestManager takes an int like these as requesType and passes it
 * back unchanged to RequestListener.result, so one listener serving several calls can switch on it
 * to tell which reply arrived. They are compile-time constants, so callers get the values inlined
 * and must be recompiled when a value changes.
 */
package com.obbero.community.http;

public class HttpStaticApi {
    /**
     * Codes count up from 10001. A listener tells replies apart only by value, so a new code needs
     * a value that no other constant here already uses.
     */
    public static final int HTTP_LOGIN = 10001;
    public static final int HTTP_USERAGREEMENT = 10004;
    public static final int HTTP_GETCODE = 10005;
    public static final int HTTP_REGIST = 10006;
    public static final int HTTP_REGISTALL = 10007;
    public static final int HTTP_COMMUNITY = 10008;
    public static final int HTTP_FINDPASSWORD = 10009;
    public static final int HTTP_INDEXPHOTO = 10010;
    public static final int HTTP_NoticeAnnouncement = 10011;
    public static final int HTTP_CELLINFORMATION = 10012;
    public static final int HTTP_BOUTIQUEBUY = 10013;
    public static final int HTTP_CELLINFODETAIL = 10014;
    public static final int HTTP_GOODSDETAIL = 10015;
    public static final int HTTP_GOODSORDER = 10016;
    public static final int HTTP_SEARCH = 10017;
    public static final int HTTP_COMMUNITYPERIPHERY = 10018;
    public static final int HTTP_COMMUNITYDETAIL = 10019;
    public static final int HTTP_COMMUNITYTAOBAO = 10020;
    public static final int HTTP_TAOBAODETAIL = 10021;
    public static final int HTTP_REMINDPARCEL = 10022;
    public static final int HTTP_MYCENTER = 10023;
    public static final int HTTP_MESSAGE = 10024;
    public static final int HTTP_MYREPAIR = 10025;
    public static final int HTTP_MYREPAIRDETAIL = 10026;
    public static final int HTTP_MYREPAIRDETAILCOMMENT = 10027;
    public static final int HTTP_UPDATEPHOTO = 10028;
    public static final int HTTP_REPAIRRECORD = 10029;
    public static final int HTTP_MYORDER = 10030;
    public static final int HTTP_MYORDERDETAIL = 10031;
    public static final int HTTP_UPDATEPASSWORD = 10032;
    public static final int HTTP_WATER = 10033;
    public static final int HTTP_IDEABACK = 10033;
    public static final int HTTP_ELECTRICITY = 10034;
    public static final int HTTP_UPDATECHECK = 10034;
    public static final int HTTP_ABOUT = 10035;
    public static final int HTTP_PROPERTY_RENT = 10035;
    public static final int HTTP_PROPERTY_INDEX = 10031;
    public static final int HTTP_PROPERTY_HISTORYPAY = 10032;
    public static final int HTTP_PROPERTY_PARKING = 10036;
    public static final int HTTP_PROPERTY_MONTHLIST = 10037;
    public static final int HTTP_PROPERTY_PROPERTYLIST = 10038;
    public static final int HTTP_PROPERTY_RUBBISH = 10039;

    /**
     * From here the codes have six digits, starting at 100310, so they can never equal the
     * five-digit values above. The trailing notes name the repair report and the fee that each
     * payment code goes with.
     */
    public static final int HTTP_PROPERTY_REPAIR = 100310;    //报修
    public static final int HTTP_PROPERTYPAY = 100311;        //物业费缴纳
    public static final int HTTP_PARKINGADD = 100313;        //车位费缴纳
    public static final int HTTP_RENTADD = 100314;        //房租费缴纳
    public static final int HTTP_WATERADD = 100315;        //水费缴纳
    public static final int HTTP_ELECTRICITYADD = 100316;        //电费缴纳
    public static final int HTTP_RUBBISHADD = 100317;        //垃圾费缴纳

    public static final int HTTP_PROPERTY_PROREPORTPIC = 100319;    //物业上传图片
}
