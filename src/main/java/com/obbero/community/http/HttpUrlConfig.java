/*
 * Builds every server address once, when the class is first loaded, by putting a query template
 * after BASEURL. Each template holds positional specifiers in java.util.Formatter syntax (%1$s,
 * %3$d), which String.format fills before the URL goes to RequestManager. A %s takes any value,
 * while a %d needs an integer type and throws otherwise. The fields are public and not final, but
 * reassigning BASEURL later leaves every template already built from it unchanged.
 */
package com.obbero.community.http;

public class HttpUrlConfig {
    /**
     * Read from the community.baseurl system property, with the built-in address as the fallback.
     * The property must be set before anything touches this class, because the templates below
     * copy the value during static initialization. It ends in '?' so each template can begin
     * directly with its r= parameter.
     */
    public static String BASEURL = System.getProperty("community.baseurl", "http://app.property.example/index.php?");
    /**
     * Only %1$s appears, so one argument is enough; String.format ignores any extra arguments.
     */
    public static String LOGIN = BASEURL + "r=default/login/doLogin&name=%1$s";
    public static String USERAGREEMENT = BASEURL + "r=default/login/useragrement";
    public static String GETCODE = BASEURL + "r=default/login/sendCode&telephone=%1$s";
    public static String GETCODES_FORGETPWD = BASEURL + "r=default/login/sendCodes&telephone=%1$s";
    /**
     * Uses indices 1 and 4 only, but the caller must still pass four arguments. For example,
     * String.format(REGIST, "a", null, null, "123") gives name=a&code=123, while three arguments
     * throw MissingFormatArgumentException.
     */
    public static String REGIST = BASEURL + "r=default/login/register&name=%1$s&code=%4$s";
    public static String REGISTAll = BASEURL + "r=default/login/bassinfo";
    public static String COMMUNITY = BASEURL + "r=default/login/xiaoqu";
    /**
     * Reads arguments 3 and 4, so positions 1 and 2 must be filled even though they never reach
     * the URL.
     */
    public static String FINDPASSWORD = BASEURL + "r=default/login/findingpassword&name=%3$s&code=%4$s";
    /**
     * Worked example: String.format(NoticeAnnouncement, "5", "t", "c1", 2) gives
     * ...inform&uid=5&token=t&community=c1&page=2. Passing "2" as the page throws
     * IllegalFormatConversionException, because %4$d needs an integer.
     */
    public static String NoticeAnnouncement = BASEURL + "r=default/homepage/inform&uid=%1$s&token=%2$s&community=%3$s&page=%4$d";
    public static String CELLINFORMATION = BASEURL + "r=default/homepage/consult&uid=%1$s&token=%2$s&community=%3$s&page=%4$d";
    /**
     * Here the third argument, statue, is a %d and community moves to position 4, unlike the list
     * templates above where community is third.
     */
    public static String BOUTIQUEBUY = BASEURL + "r=default/homepage/groupbuying&uid=%1$s&token=%2$s&statue=%3$d&community=%4$s&page=%5$d";
    public static String CELLINFODETAIL = BASEURL + "r=default/homepage/consultParticulars&uid=%1$s&token=%2$s&zid=%3$d";
    public static String GOODSDETAIL = BASEURL + "r=default/homepage/groupbuyingdetail&uid=%1$s&token=%2$s&sid=%3$d";
    public static String GOODSORDER = BASEURL + "r=default/homepage/buying&uid=%1$s&token=%2$s&sid=%3$d&num=%4$d&pay=%5$d";
    public static String SEARCH = BASEURL + "r=default/homepage/search&uid=%1$s&token=%2$s&name=%3$s&community=%4$s&page=%5$d";
    public static String INDEXPHOTO = BASEURL + "r=default/homepage/index&uid=%1$s&token=%2$s";
    public static String REMINDPARCEL = BASEURL + "r=default/homepage/package&uid=%1$s&token=%2$s&page=%3$d";
    public static String PROPERTY_WATER = BASEURL + "r=default/property/water&uid=%1$s&token=%2$s&type=%3$s";
    public static String PROPERTY_ELECTRICITY = BASEURL + "r=default/property/electricity&uid=%1$s&token=%2$s";

    /**
     * 周边实体
     */
    public static String COMMUNITYPERIPHERY = BASEURL + "r=default/homepage/around&uid=%1$s&token=%2$s&community=%3$s&statue=%4$d&page=%5$d";
    public static String COMMUNITYDETAIL = BASEURL + "r=default/homepage/shopdetail&uid=%1$s&token=%2$s&sid=%3$d";
    public static String COMMUNITYTAOBAO = BASEURL + "r=default/homepage/taobao&uid=%1$s&token=%2$s&community=%3$s&page=%4$d";
    public static String TAOBAODETAIL = BASEURL + "r=default/homepage/taobaodetail&uid=%1$s&token=%2$s&tid=%3$d";

    public static String MESSAGE = BASEURL + "r=default/center/message&uid=%1$s&token=%2$s&page=%3$d";
    public static String MYREPAIR = BASEURL + "r=default/center/repair&uid=%1$s&token=%2$s&type1=%3$d&page=%4$d";
    public static String MYCENTER = BASEURL + "r=default/center/index&uid=%1$s&token=%2$s";
    public static String PROPERTY_INDEX = BASEURL + "r=default/property/index&uid=%1$s&token=%2$s";
    public static String PROPERTY_HISTORYPAY = BASEURL + "r=default/property/historyPay&uid=%1$s&token=%2$s&type=%3$s";
    public static String PROPERTY_RENT = BASEURL + "r=default/property/rent&uid=%1$s&token=%2$s";

    public static String PROPERTY_PARKING = BASEURL + "r=default/property/parking&uid=%1$s&token=%2$s";
    public static String PROPERTY_MONTHLIST = BASEURL + "r=default/property/monthlist&uid=%1$s&token=%2$s&type=%3$s";
    public static String PROPERTY_PROPERTYLIST = BASEURL + "r=default/property/propertylist";
    public static String PROPERTY_RUBBISH = BASEURL + "r=default/property/rubbish&uid=%1$s&token=%2$s";
    /**
     * Values go in exactly as given. Utf8URLencode escapes only non-ASCII characters, so an ASCII
     * '&', '=' or space inside content or type reaches the query unescaped.
     */
    public static String PROPERTY_REPAIR = BASEURL + "r=default/property/repair&uid=%1$s&token=%2$s&type=%3$s&content=%4$s&pid=%5$s";
    public static String PROPERTY_PROREPORTPIC = BASEURL + "r=default/property/proreportpic&pic=%1$s";    //上传图片
    public static String MYREPAIRDETAIL = BASEURL + "r=default/center/repairdetail&uid=%1$s&token=%2$s&rid=%3$d";
    /**
     * 发表评论
     */
    public static String MYREPAIRDETAILCOMMENT = BASEURL + "r=default/center/comment&uid=%1$s&token=%2$s&content=%3$s&rid=%4$d";
    public static String UPDATEPHOTO = BASEURL + "r=default/center/changeimg";
    public static String REPAIRRECORD = BASEURL + "r=default/center/repairlist&uid=%1$s&token=%2$s&page=%3$d";
    public static String MYORDER = BASEURL + "r=default/center/orderform&uid=%1$s&token=%2$s&page=%3$d";
    public static String MYORDERDETAIL = BASEURL + "r=default/center/orderformdetail&uid=%1$s&token=%2$s&oid=%3$d";
    public static String UPDATEPASSWORD = BASEURL + "r=default/center/changepassword&uid=%1$s&token=%2$s";
    public static String PROPERTYPAY = BASEURL + "r=default/property/propertypay&uid=%1$s&token=%2$s&year=%3$s&month=%4$s&amount=%5$s&pay=%6$s";
    public static String PARKINGADD = BASEURL + "r=default/property/parkingadd&uid=%1$s&token=%2$s&month=%3$s&amount=%4$s&pay=%5$s";
    public static String RENTADD = BASEURL + "r=default/property/rentadd&uid=%1$s&token=%2$s&month=%3$s&amount=%4$s&pay=%5$s";
    public static String WATERADD = BASEURL + "r=default/property/wateradd&uid=%1$s&token=%2$s&amount=%3$s&type=%4$s&price=%5$s&pay=%6$s";
    public static String ELECTRICITYADD = BASEURL + "r=default/property/electricityadd&uid=%1$s&token=%2$s&amount=%3$s&price=%4$s&pay=%5$s";
    public static String RUBBISHADD = BASEURL + "r=default/property/rubbishadd&uid=%1$s&token=%2$s&month=%3$s&amount=%4$s&pay=%5$s";
    public static String IDEABACK = BASEURL + "r=default/center/feedback&uid=%1$s&token=%2$s&content=%3$s";
    public static String UPDATECHECK = BASEURL + "r=default/center/version&version=%1$s";
    public static String ABOUT = BASEURL + "r=default/center/about&uid=%1$s&token=%2$s";

    /**
     * Like UPDATEPHOTO and PROPERTY_PROPERTYLIST, it has no specifiers, so it is complete as it
     * stands and needs no format arguments.
     */
    public static String REPAIRPIC = BASEURL + "r=default/property/repairpic";

}
