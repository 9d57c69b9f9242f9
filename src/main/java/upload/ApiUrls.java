/*
 * Holds the app's endpoint and web-page addresses as static strings, all assembled once when the
 * class initialises. AppConfig.isBeta picks the hosts: the box API host, whose scheme also
 * switches between http and https, the sns host, and several camp.example pages that switch
 * between test and live html files. Fields are initialised in the order written, so the upper-case
 * names at the end can copy earlier fields. Most API addresses end in '?' so query parameters can
 * follow directly.
 */
package upload;

import app.util2.AppConfig;

/**
 * Has no instances or methods, only static fields read by other code.
 */
public class ApiUrls {
	/**
	 * Read once at class load: with isBeta true the box API is reached over plain http, otherwise
	 * https, and every field built from it keeps that choice for the life of the class.
	 */
	public final static String scheme = AppConfig.isBeta ? "http://" : "https://";
	
	public static final String baseUrl = scheme + (AppConfig.isBeta ? "beta-box.example" : "box.example");
	/**
	 * Always https whatever isBeta is, and ends in '/', so paths added to it (see attachmentsUrl)
	 * start without a slash. Its beta host contains 'sns-beta' rather than '://beta', so
	 * HttpHelper's beta check does not match it.
	 */
	public static final String snsBaseUrl = "https://" + (AppConfig.isBeta ? "sns-beta.example/" : "sns.example/");
	public static final String hongyanWeeklyUrl = baseUrl + "/hongyan/myweekly?";
	public static final String currentUserInfoUrl = baseUrl + "/user/getCurrentInfo?";
	public static final String uploadXimageUrl = baseUrl + "/upload/ximage?";
	public static final String appQuestionUrl = baseUrl + "/cms/app_question?";
	public static final String vehicleAchievementUrl = baseUrl + "/tank/vehicleAchievement?";
	public static final String userAchievementUrl = baseUrl + "/tank/userAchievement?";
	public static final String singleVehicleStatUrl = baseUrl + "/tank/singleVehicleStat?";
	public static final String findUrl = baseUrl + "/cms/find?";
	public static final String vehicleCollectionUrl = baseUrl + "/wiki/vehicleCollection?";
	public static final String userInfoUrl = baseUrl + "/tank/userInfo?";
	public static final String clanSearchUrl = baseUrl + "/WotClan/clansearch?";
	public static final String setFlagUrl = baseUrl + "/tank/setflag?";
	public static final String getFlagUrl = baseUrl + "/tank/getflag?";
	public static final String appVehiclesUrl = baseUrl + "/wiki/app_vehicles?";
	public static final String vehiclesProfileCommentUrl = baseUrl + "/wiki/app_vehiclesprofile_comment?";
	public static final String vehiclesProfileCommentV2Url = baseUrl + "/wiki/app_vehiclesprofile_commentV2?";
	public static final String appLiveUrl = baseUrl + "/cms/app_live?";
	public static final String dyCategoryUrl = baseUrl + "/cms/dycategory?";
	public static final String dyLiveRoomUrl = baseUrl + "/cms/dyliveroom?";
	public static final String dyRndLiveUrl = baseUrl + "/cms/dyrndlive?";
	public static final String userAddDelUrl = baseUrl + "/tank/userAddDel?";
	public static final String vehiclesComparisonUrl = baseUrl + "/wiki/app_vehiclescomparison?";
	public static final String shipComparisonV2Url = baseUrl + "/wiki/shipcomparisonv2?";
	public static final String vehicleProvisionRankUrl = baseUrl + "/wiki/vehicle_provision_rank?";
	public static final String appVehiclesInfoUrl = baseUrl + "/wiki/app_vehiclesinfo?";
	
	/**
	 * From here on the fields are not final, so code elsewhere can reassign them. An alias taken
	 * below, such as SYS_CONFIG, keeps the value read at class init and does not follow a later
	 * reassignment.
	 */
	public static String configUrl = baseUrl + "/cms/config?";
	public static String upgradeUrl = baseUrl + "/cms/upgrade?";
	public static String complainUrl = baseUrl + "/cms/complain?";
	public static String liveComplainUrl = baseUrl + "/live/complain?";
	public static String addCommentUrl = baseUrl + "/cms/addComment?";
	public static String addNewsCommentUrl = baseUrl + "/cms/addnewscomment?";
	public static String childCommentListUrl = baseUrl + "/cms/childCommentList?";
	public static String childCommentListNewUrl = baseUrl + "/cms/childCommentListNew?";
	public static String getCommentByIdUrl = baseUrl + "/cms/getCommentById?";
	public static String commentListByParentUrl = baseUrl + "/cms/commentlistbyparent?";
	public static String agreeUrl = baseUrl + "/cms/agree?";
	public static String cancelAgreeUrl = baseUrl + "/cms/cancelAgree?";
	public static String deleteCommentUrl = baseUrl + "/cms/deleteComment?";
	public static String noticeListUrl = baseUrl + "/cms/noticeList?";
	public static String happyAndDegreeListUrl = baseUrl + "/cms/happyanddegreelist?";
	public static String replyCommentListUrl = baseUrl + "/cms/replycommentlist?";
	public static String messageCenterUrl = baseUrl + "/cms/messagecenter?";
	public static String announceListBySysUserUrl = baseUrl + "/cms/announcelistbysysuser?";
	public static String userGiftListUrl = baseUrl + "/cms/usergiftlist?";
	public static String categoryListUrl = baseUrl + "/cms/categorylist?";
	public static String categoryUrl = baseUrl + "/cms/category?";
	public static String appIndexUrl = baseUrl + "/cms/appindex?";
	public static String appFindUrl = baseUrl + "/cms/app_find?";
	public static String appTabBandUrl = baseUrl + "/cms/apptaband?";
	public static String appRankUrl = baseUrl + "/cms/apprank?";
	public static String configNormalUrl = baseUrl + "/cms/confignormal?";
	public static String wotUserInfoUrl = baseUrl + "/user/getwotuserinfo?";
	public static String myInfoUrl = baseUrl + "/tank/myinfo?";
	public static String clanListUrl = baseUrl + "/WotClan/clanlist?";
	public static String clanInfoByAccountIdUrl = baseUrl + "/WotClan/claninfobyaccountid?";
	public static String clanActivityDotUrl = baseUrl + "/WotClan/clanactivitydot?";
	
	public static String commentListUrl = baseUrl + "/cms/commentList?";
	public static String tankScoreUrl = baseUrl + "/cms/tankScore?";
	public static String scoreUrl = baseUrl + "/cms/score?";
	public static String singleBattleUrl = baseUrl + "/tank/singleBattleUrl?";
	
	/**
	 * Shop endpoints share the /wotxmall prefix on the box host; productListUrl is also published
	 * as PRODUCT_LIST_URL.
	 */
	public static String productListUrl = baseUrl + "/wotxmall/product_list?";
	public static String productInfoUrl = baseUrl + "/wotxmall/product_info?";
	public static String userPayPermissionUrl = baseUrl + "/wotxmall/user_pay_permission?";
	public static String orderCreateUrl = baseUrl + "/wotxmall/order_create?";
	public static String orderQueryUrl = baseUrl + "/wotxmall/order_query?";
	
	public static String appFindUserUrl = baseUrl + "/cms/app_find_user?";
	
	//站内展示的车辆wiki
	public static String vehicleWikiPageUrl ="https://camp.example/activity.html#/wiki?in_app=true&tankid1=XXX&tankid2=YYY";
	
	///命令行调试
	public static String shipWikiTestUrl="https://camp.example/test.html#/shipwiki?shipid1=XXX&shipid2=YYY";
	//正式
    public static String shipWikiUrl = "https://camp.example/shipwiki.html#/shipwiki?shipid1=XXX&shipid2=YYY";
  //战车榜
    public static String playerRankUrl = "https://camp.example/activity.html#/playerRank?in_app=true&dataType=XXX";
	//命令行调试
   public static String playerRankTestUrl = "http://camp.example/test.html#/playerRank?in_app=true&dataType=XXX";
   //个人数据
  public static String userDataUrl = "https://camp.example/activity.html#/userdata?in_app=true&accountId=XXX";
  //军团氛围
  public static String legionAtmosphereUrl = "https://camp.example/"+(AppConfig.isBeta ? "test" : "activity")+".html#/legionatmosphere?clanId=XXX";
  //军团详情
  public static String legionDetailsUrl = "https://camp.example/"+(AppConfig.isBeta ? "test" : "activity")+".html#/legionDetails?clanId=XXX";
  //支付成功
  public static String paySuccessUrl = "https://camp.example/"+(AppConfig.isBeta ? "test" : "activity")+".html#/paySuccess?order_id=XXX";
  //支付问题
  public static String payQuestionUrl = "https://camp.example/"+(AppConfig.isBeta ? "test" : "activity")+".html#/payQuestion";
  
  
  /**
   * Like the API addresses before it, ends in '?'.
   */
  public static final String uploadResourceUrl = baseUrl + "/upload/resource?";
  
  /**
   * Ends without '?'. On HttpHelper's unsigned path with bCommonParam false, a '?' is inserted
   * before the first parameter, e.g. .../user/appuserextra?id=1.
   */
  public static final String appUserExtraUrl = baseUrl + "/user/appuserextra";
  
  
  
  public static final String shipListV2Url = baseUrl + "/wiki/shipsv2?";
  public static final String shipsInfoV2Url = baseUrl + "/wiki/shipsinfov2?";
  /**
   * Same address as shipListV2Url, under a second name.
   */
  public static final String shipListV2Endpoint = baseUrl + "/wiki/shipsv2?";
  public static final String shipProfileV2Url = baseUrl + "/wiki/shipprofilev2?";
  
  
  
  public static final String matrixBaseUrl = AppConfig.isBeta ?"https://camp.example/matrix_test.html#/" : "https://camp.example/matrix.html#/";
  

  /**
   * The literal XXX is left in the string; nothing in this class swaps it for a vote id.
   */
  public static final String voteFormUrl = matrixBaseUrl+"voteform?vote=XXX";
  
  //战绩
  public static final String recordUrl = matrixBaseUrl+"record?recordId=XXX";
  
  //广场
  public static final String squareUrl = AppConfig.isBeta ?"https://camp.example/matrix_test.html#/square?in_app=true" : "https://camp.example/matrix.html#/square?in_app=true";
  //热门
  public static final String hotUrl = matrixBaseUrl+"hot?in_app=true";
  //关注
  public static final String focusUrl = matrixBaseUrl+"focus?in_app=true";
  //个人首页
  public static final String personalByUserIdUrl = matrixBaseUrl+"personal?userId=XXX";
  /**
   * Opens the same personal route as personalByUserIdUrl but keyed by qid instead of userId.
   */
  public static final String personalByQidUrl = matrixBaseUrl+"personal?qid=XXX";
  //帖子详情
  public static final String postDetailUrl = matrixBaseUrl+"postDetail/XXX?targetPostId=YYY";
  
  //话题
  public static final String topicUrl = matrixBaseUrl+"topic/XXX";
  
  
  /**
   * Not final, unlike the fields around it, so it can be reassigned elsewhere.
   */
  public static String config3dUrl = baseUrl+"/cms/config3d?";
  
  //拉黑
  public static final String blockUserUrl = matrixBaseUrl+"blockuser";
  
  
  //排行榜
  public static final String zoneRankUrl = AppConfig.isBeta? "https://camp.example/test.html#/zonerank" : "https://camp.example/zonerank.html#/zonerank";

  //上传音频资源
  public static final String audioUploadUrl = baseUrl+"/upload/audio";
  /**
   * Neither this nor audioUploadUrl ends in '?'. Both share the box host and the /upload prefix
   * with uploadXimageUrl and uploadResourceUrl.
   */
  public static final String imageUploadUrl = baseUrl+"/upload/image";
  public static final String attachmentsUrl = snsBaseUrl+"api/v3/attachments";
  
  
  
  

  // The names the pages use for endpoints listed above; each is the same address.
  //资讯栏目
  public static final String NEWS_TITLES = categoryListUrl;
  //发现页排行
  public static final String DISCOVER_RANKING_URL = appRankUrl;
  //最近战绩
  public static final String TANK_RECENT_BATTLE = baseUrl + "/tank/recentbattle?";
  //车辆wiki列表、筛选项、配置
  public static final String WIKI_TANK_LIST = appVehiclesUrl;
  /**
   * WIKI_TANK_LIST and SIEVE_CONFIG name two different wiki endpoints: the vehicle list and the
   * vehicles-info address.
   */
  public static final String SIEVE_CONFIG = appVehiclesInfoUrl;
  /**
   * configUrl is not final, so this alias is fixed to whatever configUrl held during class
   * initialisation.
   */
  public static final String SYS_CONFIG = configUrl;
  //三级评论
  public static final String COMMENT_THREE_FLOOR_URL = commentListByParentUrl;
  //消息中心
  public static final String MESSAGE_CENTER_URL = messageCenterUrl;
  //周报
  public static final String WEEK_REPORT_URL = hongyanWeeklyUrl;
  //商城
  public static final String PRODUCT_LIST_URL = productListUrl;
  /**
   * Points at the paySuccess page, so it carries that page's test/activity switch and its
   * order_id=XXX token.
   */
  public static final String MARKET_PAY_RESULT_URL = paySuccessUrl;
  //上传图片
  public static final String UPLOAD_IMG = imageUploadUrl;
  /**
   * Resolves to /upload/image on the box host, the same value as UPLOAD_IMG.
   */
  public static final String URL_UPLOAD_AUDIO_IMAGE = imageUploadUrl;
  /**
   * Community image uploads go to the sns attachments endpoint instead of the box host.
   */
  public static final String URL_UPLOAD_COMMUNITY_IMAGE = attachmentsUrl;
  //社区：帖子详情、单局战绩、投票
  public static final String COMMUNITY_POST_DETAIL = postDetailUrl;
  public static final String COMMUNITY_SINGLE_GAME = matrixBaseUrl + "singlegame?arenaId=XXX";
  /**
   * Follows matrixBaseUrl, so on beta it opens matrix_test.html.
   */
  public static final String COMMUNITY_VOTEFORM = voteFormUrl;

}
