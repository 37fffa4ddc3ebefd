/*
 * Holds every endpoint the app calls as a full address string, built once when the class loads by
 * appending a fixed path to HOST and grouped by feature.
 */
package com.jh.zds.common;

/**
 * Server addresses. HOST comes from the "zds.server" setting; callers append "/id/page/size" parts themselves.
 */
public class Urls {

    /**
     * HOST must be declared first and end with a slash, because static fields initialise in
     * textual order and each path below starts without one. HOST is not final, so the constants
     * built from it are not inlined. They are evaluated once at class load, and reassigning HOST
     * later leaves them unchanged.
     */
    public static String HOST = System.getProperty("zds.server", "http://127.0.0.1:8089/");

    // accounts
    public static final String LOGIN = HOST + "api/member/login";
    /**
     * All account paths here share the api/member prefix except SAVEUPLOADIMG, which uses
     * api/upload.
     */
    public static final String REGISTER = HOST + "api/member/register";
    public static final String FESTREGISTER = HOST + "api/member/registerByMobile";
    public static final String REGISTERBYWX = HOST + "api/member/registerByWx";
    public static final String SENDREGISTERSMS = HOST + "api/member/sendRegisterSms";
    public static final String FORGERASS = HOST + "api/member/forgetPassword";
    public static final String SAVENEWPASSWORD = HOST + "api/member/saveNewPassword";
    public static final String CHANGEPASSWORD = HOST + "api/member/changePassword";
    public static final String GETMEMBERDETAIL = HOST + "api/member/detail";
    public static final String SAVEMEMBERDETAIL = HOST + "api/member/saveDetail";
    public static final String SETHEADPHOTO = HOST + "api/member/headPhoto";
    public static final String FIRSTREFRESHTOPOINTS = HOST + "api/member/firstRefresh";
    public static final String GETBALANCE = HOST + "api/member/balance";
    public static final String BALAMCEAMDPOINTS = HOST + "api/member/balanceAndPoints";
    public static final String SAVEUPLOADIMG = HOST + "api/upload/img";

    // masters
    public static final String MASTTERTYPES = HOST + "api/master/types";
    /**
     * Despite its name, CONSULTTYPESs points at the master specialties path, not at the
     * consultation types that CONSULTTYPES in the consultations group points at.
     */
    public static final String CONSULTTYPESs = HOST + "api/master/specialties";
    public static final String GETMASTERLIST = HOST + "api/master/list";
    /**
     * The numbered GETMASTERLIST constants each reach a different master list path: 1 featured, 2
     * recommended, 3 home.
     */
    public static final String GETMASTERLIST1 = HOST + "api/master/featured";
    public static final String GETMASTERLIST2 = HOST + "api/master/recommended";
    public static final String GETMASTERLIST3 = HOST + "api/master/home";
    public static final String GETMASTERPAGE = HOST + "api/master/page";
    public static final String SAVEMASTERSTATUS = HOST + "api/master/status";
    /**
     * Likes and favourites each come as a check, save and delete trio of separate paths.
     */
    public static final String CHECKMASTERLIKE = HOST + "api/master/checkLike";
    public static final String SAVEMASTERLIKE = HOST + "api/master/like";
    public static final String DELETEMASTERLIKE = HOST + "api/master/unlike";
    public static final String CHECKMASTERFAVORITE = HOST + "api/master/checkFavorite";
    public static final String SAVEMASTERFAVORITE = HOST + "api/master/favorite";
    public static final String DELETEMASTERFAVORITE = HOST + "api/master/unfavorite";
    public static final String FAVORITEMASTERS = HOST + "api/master/favorites";
    public static final String APPLYBEMASTER = HOST + "api/master/apply";
    public static final String SVAEMASTERDETAIL = HOST + "api/master/saveDetail";
    public static final String GETINTRODUCTION = HOST + "api/master/introduction";
    public static final String SAVEINTRODUCTION = HOST + "api/master/saveIntroduction";
    /**
     * Service editing lives under api/service rather than api/master.
     */
    public static final String ADDSERVICE = HOST + "api/service/add";
    public static final String REVISESERVICE = HOST + "api/service/revise";
    public static final String DELETESERVICE = HOST + "api/service/delete";
    public static final String GETSERVICES = HOST + "api/service/list";

    // information
    public static final String INFOTYPES = HOST + "api/info/types";
    /**
     * Information paths all share the api/info prefix.
     */
    public static final String INFOLIST = HOST + "api/info/list";
    public static final String MASTERPUBLISHINFO = HOST + "api/info/publish";
    public static final String SAVECOMMENT = HOST + "api/info/comment";
    public static final String COMMENTLIST = HOST + "api/info/comments";
    public static final String ISINFORCOLLECTION = HOST + "api/info/checkFavorite";
    public static final String SAVEINFOFAVORITE = HOST + "api/info/favorite";
    public static final String SAVESHAREHISTORY = HOST + "api/info/share";

    // consultations
    public static final String CONSULTTYPES = HOST + "api/consult/types";
    /**
     * Consultation paths all share api/consult, including the one that awards points.
     */
    public static final String CONSULTLIST = HOST + "api/consult/list";
    public static final String CONSULTDETAIL = HOST + "api/consult/detail";
    public static final String SAVECONSULT = HOST + "api/consult/save";
    public static final String REPLYLISY = HOST + "api/consult/replies";
    /**
     * Replies have a list path and a save path of their own, separate from saving the consultation
     * itself.
     */
    public static final String SAVECONSULTREPLY = HOST + "api/consult/reply";
    public static final String SAVEPATPOINTS = HOST + "api/consult/awardPoints";
    public static final String GETMYCONSULTS = HOST + "api/consult/mine";
    public static final String DELETECONSULTS = HOST + "api/consult/delete";

    // orders and money
    public static final String GETPAYINFO = HOST + "api/pay/alipay";
    /**
     * The two payment-info constants point at separate paths under api/pay.
     */
    public static final String GETWXPAYINFO = HOST + "api/pay/wxpay";
    public static final String BUYSERVICE = HOST + "api/order/buy";
    /**
     * Member and master order lists are separate paths.
     */
    public static final String GETMEMBERORDERS = HOST + "api/order/member";
    public static final String GETMASTERORDERS = HOST + "api/order/master";
    public static final String GETCURRENTNOTFINISHEDORDER = HOST + "api/order/current";
    public static final String MEMBERFINISHSERVICE = HOST + "api/order/finish";
    public static final String GETMYEVALUE = HOST + "api/order/evaluations";
    public static final String SAVECOMPLAINT = HOST + "api/order/complaint";
    /**
     * From SAVEADVICE on, the group leaves api/order: advice goes to api/advice, and withdrawal
     * and financial details go to api/money.
     */
    public static final String SAVEADVICE = HOST + "api/advice/save";
    public static final String APPLYWITHDRAW = HOST + "api/money/withdraw";
    public static final String GETFINANCIALDETAILS = HOST + "api/money/details";

    // push, version, home
    public static final String PUSHMSG = HOST + "api/push/send";
    /**
     * These three each sit under their own prefix: api/push, api/version and api/home.
     */
    public static final String UPDATEVERSION = HOST + "api/version/latest";
    public static final String GETHOMEADLIST = HOST + "api/home/banners";

    // web tools
    public static final String Calendar = HOST + "tool/calendar";
    /**
     * Tool paths use the tool/ prefix instead of api/, and each path is its constant's name in
     * lower case, e.g. Qsss gives tool/qsss.
     */
    public static final String Zodiac = HOST + "tool/zodiac";
    public static final String sxys = HOST + "tool/sxys";
    public static final String bzhh = HOST + "tool/bzhh";
    public static final String hmxj = HOST + "tool/hmxj";
    public static final String cpjx = HOST + "tool/cpjx";
    public static final String bzsm = HOST + "tool/bzsm";
    public static final String Qsss = HOST + "tool/qsss";
    public static final String xmdf = HOST + "tool/xmdf";
    public static final String ssscy = HOST + "tool/ssscy";
    public static final String Cgsm = HOST + "tool/cgsm";
    public static final String gylq = HOST + "tool/gylq";
    public static final String lzlq = HOST + "tool/lzlq";
    public static final String hdxlq = HOST + "tool/hdxlq";
    public static final String mzlq = HOST + "tool/mzlq";
    public static final String gsdlq = HOST + "tool/gsdlq";
    public static final String yllq = HOST + "tool/yllq";
    public static final String bbqm = HOST + "tool/bbqm";
    public static final String gscm = HOST + "tool/gscm";
    public static final String snsn = HOST + "tool/snsn";
    public static final String xmpd = HOST + "tool/xmpd";
    public static final String xxpd = HOST + "tool/xxpd";
    public static final String xzpd = HOST + "tool/xzpd";
    public static final String qqpd = HOST + "tool/qqpd";
    public static final String sxpd = HOST + "tool/sxpd";
    public static final String zgjm = HOST + "tool/zgjm";
    public static final String rpjsq = HOST + "tool/rpjsq";
    public static final String ztys = HOST + "tool/ztys";
}
