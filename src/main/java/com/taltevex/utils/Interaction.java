/*
 * Holds the client's fixed settings as public static fields: server addresses, endpoint URLs,
 * request and extra keys, user-facing prompt texts, share texts and links, and rules for turning
 * raw field values into display text. Each endpoint URL joins domain, a colon, dataPort and a
 * path; for example, validLoginPath has the path /publicmethod/ValidLogin.ashx on port 816.
 * Because domain and dataPort are compile-time constants, every such concatenation is one too, so
 * the Java compiler copies the final strings into each class that reads them, and any class that
 * uses them must be recompiled after a change here. Only isPromptCheckUPdate and the contents of
 * rule_deprecated can change at run time; rule_deprecated is filled once by the static block when
 * the class loads.
 */
package com.taltevex.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * There are no methods or instance fields; callers read the static members directly and never need
 * an instance.
 */
public class Interaction {

	/** 版本号 */
	public static final int VERSION = 19;

	/** HTTP数据交互域名 */
	public static final String domain = "http://www.unionapp.example";

	/** HTTP数据交互端口 */
	public static final int dataPort = 816;

	/** Socket通讯域名 */
	public static final String sockDomain = "message.unionapp.example";

	/** Socket通讯端口 */
	public static final int sockPort = 9998;

	/** WAP交互地址 */
	public static final String wapDomain = "http://wap.unionapp.example";

	/** 第三方微信app id */
	public static final String weixinAppId = "YOUR_WEIXIN_APP_ID";

	/** 第三方QQ APP ID */
	public static final String qqAppId = "YOUR_QQ_APP_ID";

	/** 安装包下载地址 */
	public static final String downloadPath = domain + "/gxlc.apk";

	/** 获取app相关信息 */
	public static final String sockConfigPath = domain + ":" + dataPort
			+ "/publicmethod/sockconfig.json";

	/** 用户登录验证 */
	public static final String validLoginPath = domain + ":" + dataPort
			+ "/publicmethod/ValidLogin.ashx";

	/** 用户登录状态验证 */
	public static final String validLoginStatePath = domain + ":" + dataPort
			+ "/publicmethod/ValidLoginState.ashx";

	/** 获取验证码 */
	public static final String validCodePath = domain + ":" + dataPort
			+ "/publicmethod/ValidCode.aspx";

	/** 验证码验证 */
	public static final String checkValidCodePath = domain + ":" + dataPort
			+ "/publicmethod/CheckValidCode.ashx";

	/** 企业,产品搜索联想 */
	public static final String searchPath = domain + ":" + dataPort
			+ "/publicmethod/JsonForApp.ashx";

	/** 企业,产品搜索联想(带分页) */
	public static final String searchPagePath = domain + ":" + dataPort
			+ "/publicmethod/JsonPageForApp.ashx";

	/** 企业,产品搜索列表 */
	public static final String searchListPath = domain + ":" + dataPort
			+ "/publicmethod/JsonListForApp.ashx";

	/** 企业,产品搜索详情列表 */
	public static final String searchDetailPath = domain + ":" + dataPort
			+ "/publicmethod/JsonDetailForApp.ashx";

	/** 产品详情获取 */
	public static final String detailPath = domain + ":" + dataPort
			+ "/publicmethod/JsonForDetail.ashx";

	/** 上传 */
	public static final String upload = domain + ":" + dataPort
			+ "/tools/upload.jsp";

	/** 获取授权信息 */
	public static final String gmsPath = domain + ":" + dataPort
			+ "/publicmethod/GetAuthorizeInfo.aspx";

	/** 点赞页链接 */
	public static final String zan = domain + ":" + dataPort
			+ "/common/zan.jsp";

	/** 品牌介绍网页 */
	public static final String product = domain + ":" + dataPort
			+ "/shop/product.jsp";

	/** 资源文件地址 */
	public static final String resourcePath = "http://file.unionapp.example/index.aspx?FilePath={}&FileName={}";

	/** 产品溯源 */
	public static final String suyuan = domain + ":" + dataPort
			+ "/com/suyuan.jsp";

	/** 企业产品页 */
	public static final String products = domain + ":" + dataPort
			+ "/com/products.jsp";

	/** 诚信微店 */
	public static final String shop = domain + ":" + dataPort
			+ "/shop/shop.jsp";

	/** 诚信微店列表 */
	public static final String shops = domain + ":" + dataPort
			+ "/shop/shops.jsp";

	/** 诚信微店资质 */
	public static final String zizhi = domain + ":" + dataPort
			+ "/shop/zizhi.jsp";

	/** 名片 */
	public static final String namecard = domain + ":" + dataPort
			+ "/common/namecard.jsp";

	/** 取得首页列表数据 */
	public static final String indexListPath = domain + ":" + dataPort
			+ "/publicmethod/index/IndexListForApp.ashx";

	/** 取得个人名片信息 */
	public static final String myBusinessCardPath = domain + ":" + dataPort
			+ "/publicmethod/JsonForBusinessCard.ashx";

	/** 产品溯源图片获取 */
	public static final String productTracePath = domain + ":" + dataPort
			+ "/publicmethod/JsonProductSuYuan.ashx";

	/** 修改头像 */
	public static final String alterAvatarPath = domain + ":" + dataPort
			+ "/publicmethod/Index/EditHeadPic.ashx";

	/** 修改绑定手机号 */
	public static final String alterBindingTelPath = domain + ":" + dataPort
			+ "/publicmethod/Index/ChangeMobile.ashx";

	/** 修改密码 */
	public static final String alterPwdPath = domain + ":" + dataPort
			+ "/publicmethod/UpdatePwd.ashx";

	/** 重置密码 */
	public static final String resetPwdPath = domain + ":" + dataPort
			+ "/publicmethod/Index/FindPassWord.ashx";


	/** 发送短信验证码 */
	public static final String smsPath = domain + ":" + dataPort
			+ "/publicmethod/SendSMS.aspx";

	/** 校验短信验证码 */
	public static final String smsCheckPath = domain + ":" + dataPort
			+ "/publicmethod/PostSMSBack.aspx";

	/** 获取个人授权信息 */
	public static final String gmsPerPath = domain + ":" + dataPort
			+ "/publicmethod/GetPerAuthorizeInfo.aspx";

	/** 我的活动 */
	public static final String adminCenterMyEventPath = domain + ":"
			+ dataPort + "/publicmethod/JsonMyHuoDongList.ashx";

	/** 删除活动 */
	public static final String deleteEventPath = domain + ":" + dataPort
			+ "/publicmethod/DeleteHuoDong.ashx";

	/** 发布活动 */
	public static final String applyEventPath = domain + ":" + dataPort
			+ "/publicmethod/PublishHuoDong.ashx";

	/** 诚信品牌评论 */
	public static final String certShopCommentPath = domain + ":"
			+ dataPort + "/publicmethod/Review/ProReview.ashx";

	/** 每次双方雷达图 */
	public static final String comEachCartogramPath = domain + ":"
			+ dataPort + "/publicmethod/Review/ComReview.ashx";

	/** 企业总体双方雷达图 */
	public static final String comTotalCartogramPath = domain + ":"
			+ dataPort + "/publicmethod/Review/ComReviewIndex.ashx";

	/** 每次个人对企业雷达图 */
	public static final String perCartogramPath = domain + ":" + dataPort
			+ "/publicmethod/Review/PerReviewIndex.ashx";

	/** 个人总体对企业雷达图 */
	public static final String perTotalCartogramPath = domain + ":"
			+ dataPort + "/publicmethod/Review/PerReview.ashx";

	/** 获取企业产品等评论 */
	public static final String commentListPath = domain + ":" + dataPort
			+ "/publicmethod/Review/ReviewList.ashx";

	/** 协会列表信息获取 */
	public static final String comTypePath = domain + ":" + dataPort
			+ "/publicmethod/JsonComTypeList.ashx";

	/** 获取企业列表信息 */
	public static final String comListPath = domain + ":" + dataPort
			+ "/publicmethod/JsonCompanyList.ashx";

	/** 获取企业列表详情 */
	public static final String comDetailPath = domain + ":" + dataPort
			+ "/publicmethod/JsonCompanyDetail.ashx";

	/** 关于我们 */
	public static final String aboutUsPath = domain + ":" + dataPort
			+ "/publicmethod/Index/AboutUs.ashx";

	/** 加入我们 */
	public static final String joinUsPath = domain + ":" + dataPort
			+ "/publicmethod/Index/JoinUs.ashx";

	/** 获取更新 */
	public static final String checkUpdatePath = domain + ":" + dataPort
			+ "/publicmethod/checkupdate.ashx";

	/** 投诉 */
	public static final String complainPath = domain + ":" + dataPort
			+ "/publicmethod/Index/ComplainForApp.ashx";

	/** 卡包管理 */
	public static final String cardManagePath = domain + ":" + dataPort
			+ "/publicmethod/Index/CardManage.ashx";

	/** 律所查询 */
	public static final String lawyerListPath = domain + ":" + dataPort
			+ "/publicmethod/Lawyer/JsonForLawyerList.ashx";

	/** 律所详情 */
	public static final String lawyerDetailPath = domain + ":" + dataPort
			+ "/publicmethod/Lawyer/JsonForLawyer.ashx";

	/** 资源图片网址 */
	public static final String resourceDomain = "http://file.unionapp.example";

	/** 第一次展示对话框时提示用户检查更新 */
	public static boolean isPromptCheckUPdate = false;

	/** 用户编码与类型键 */
	public static final String USERCODE2_KEY = "usercode";
	/**
	 * Paired with USERCODE2_KEY just above; one names the user's code, this one the user's type.
	 */
	public static final String USERTYPE2_KEY = "usertype";

	/** 企业信息类别码 */
	public static final String COM_STAFF_INFO_CODE = "3a0475f1adfefceb"; // 企业人员
	/**
	 * These codes are literal strings with no derivation here, so they must be copied exactly
	 * wherever they are compared; like the other constants, they are inlined into the classes that
	 * use them.
	 */
	public static final String COM_PROMISE_INFO_CODE = "c650bfb46dbb230e"; // 企业承诺
	public static final String COM_PRODUCT_INFO_CODE = "55a7c0fe9b97d37a"; // 产品
	public static final String COM_SERVICE_INFO_CODE = "bff5477e750e83c4"; // 服务
	public static final String COM_BASIC_INFO_CODE = "5df8388de48ece68"; // 企业基础

	/** 返回信息提示 */
	/** 返回值错误 */
	public static final String PROMPT_ERROR = "返回值错误!";

	/** 注册失败 */
	public static final String PROMPT_REGISTER_FAIL = "注册失败!";

	/** 注册成功 */
	public static final String PROMPT_REGISTER_SUCCESS = "注册成功!"
			+ "等待管理员审核后即可登录!";

	/** 重置密码成功 */
	public static final String PROMPT_RESET_PWD_SUCCESS = "重置密码成功!";

	/** 重置密码失败 */
	public static final String PROMPT_RESET_PWD_FAIL = "重置密码失败!";

	/** 发布活动失败 */
	public static final String PROMPT_APPLY_EVENT_FAIL = "对不起,"
			+ "发布活动失败!";

	/** 发布活动成功 */
	public static final String PROMPT_APPLY_EVENT_SUCCESS = "发布活动成功!";

	/** 修改活动成功 */
	public static final String PROMPT_ALTER_EVENT_SUCCESS = "修改活动成功!";

	/** 删除活动失败 */
	public static final String PROMPT_DELETE_EVNET_FAIL = "删除活动失败!";

	/** 已有人报名 */
	public static final String PROMPT_DELETE_EVENT_FAIL_JOINED = "删除活动"
			+ "失败!已有人报名!";

	/** 删除活动成功 */
	public static final String PROMPT_DELETE_EVENT_SUCCESS = "删除活动成功!";

	/** 取消活动失败 */
	public static final String PROMPT_CANCEL_EVNET_FAIL = "取消活动失败!";

	/** 取消活动成功 */
	public static final String PROMPT_CANCEL_EVNET_SUCCESS = "取消活动成功!";

	/** 未报名该活动 */
	public static final String PROMPT_UNJOIN_EVNET = "未报名该活动!";

	/** 超过报名截止日期不可取消 */
	public static final String PROMPT_CANCEL_EVENT_FAIL_LATE = "取消"
			+ "活动失败!已超过报名截止日期!";

	/** 已报名过该活动 */
	public static final String PROMPT_JOINED_EVENT = "已报名过该活动!";

	/** 超过报名期限不允许报名 */
	public static final String PROMPT_JOIN_EVENT_FAIL_LATE = "报名活"
			+ "动失败!已超过报名截止日期!";

	/** 报名成功 */
	public static final String PROMPT_JOIN_EVENT_SUCCESS = "报名活动成功!";

	/** 手机号为空 */
	public static final String PROMPT_EMPTY_TEL = "手机号不能为空!";

	/** 账号或密码有误 */
	public static final String PROMPT_WRONG_ACC_OR_PWS = "账号或密码输入有误";

	/** 账号已被禁用 */
	public static final String PROMPT_ACCOUNT_BANNED = "您的账号已被禁用";

	/** 操作失败,参数有误 */
	public static final String PROMPT_CHANGE_CARD_FAIL = "操作失败,参数传递有误!";

	/** 申请发送成功,等待对方确认 */
	public static final String PROMPT_EXCHANGE_CARD_SUCCESS = "申请发送成"
			+ "功,等待对方确认!";

	/** 已交换过 */
	public static final String PROMPT_ALREADY_EXCHANGED = "已交换过!";

	/** 请先申请交换名片 */
	public static final String PROMPT_UNEXCHANG_CARD = "未交换名片,不"
			+ "能进行该操作";

	/** 添加收藏后直接显示提示 */
	public static final String PROMPT_COLLECT_CARD_SUCCESS = "收藏成功!";

	/** 已添加过收藏 */
	public static final String PROMPT_ALREADY_COLLECTED = "已收藏过!";

	/** 申请成功 */
	public static final String PROMPT_APPLY_SUCCESS = "申请成功，请耐"
			+ "心等待对方回复";

	/** 两次密码不相同 */
	public static final String PROMPT_TWO_PWD_DIFFERENT = "两次密码输入不相符";

	/** 身份证格式有误 */
	public static final String PROMPT_WRONG_ID_FORMAT = "身份证号格式有误!";

	/** 邮箱格式有误 */
	public static final String PROMPT_WRONG_EMAIL_FROMAT = "邮箱格式有误!";

	/** 手机号格式有误 */
	public static final String PROMPT_WRONG_TEL_FORMAT = "手机号格式有误!";

	/** 修改手机号成功 */
	public static final String PROMPT_ALTER_TEL_SUCCESS = "修改手机号成功!";

	/** 修改头像成功 */
	public static final String PROMPT_ALTER_AVATAR_SUCCESS = "修改头像成功!";

	/** 修改密码失败 */
	public static final String PROMPT_ALTER_PWD_FAIL = "修改密码失败";

	/** 修改密码成功 */
	public static final String PROMPT_ALTER_PWD_SECCESS = "修改密码成功";

	/** 选择的照片格式有误 */
	public static final String PROMPT_WRONG_PHOTO = "选择的照片格式有误";

	/** 有必填内容未填写 */
	public static final String PROMPT_HAS_EMPTY = "有必填内容未填写!";

	/** 评论失败 */
	public static final String PROMPT_COMMENT_FAIL = "评论失败!";

	/** 评论成功 */
	public static final String PROMPT_COMMENT_SUCCESS = "评论成功!";

	/** 申诉失败 */
	public static final String PROMPT_COMPLAIN_FAIL = "申诉失败!";

	/** 当前环境不能存储 */
	public static final String PROMPT_STORAGE_ERROR = "当前环境不能存储!";

	/** 未登录 */
	public static final String PROMPT_UNLOGIN = "操作失败，请确认是"
			+ "否已登录!";

	/** 不能对自己执行如此操作 */
	public static final String PROMPT_NOT_YOURSELF = "不能对自己进"
			+ "行该操作!";

	/** 请输入验证码 */
	public static final String PROMPT_VALIDCODE = "请输入验证码";

	/**
	 * Pairs with PROMPT_VALIDCODE above: that text asks for a code, and this one reports that the
	 * code entered was wrong.
	 */
	public static final String PROMPT_VALIDCODEERROR = "验证码错误";

	/** 查询失败 */
	public static final String PROMPT_SEARCH_FAIL = "查询失败";

	/** 查询投诉提示 */
	public static final String PROMPT_CXCODE = "请输入诚信号码";
	/**
	 * These texts ask for each input a lookup needs in turn: a valid code number, a name, a job
	 * title, a workplace, a mobile number and a reason for viewing.
	 */
	public static final String PROMPT_CXCODE_ERROR = "请输入正确的号码";
	public static final String PROMPT_DNAME = "请输入姓名";
	public static final String PROMPT_DZW = "请输入职位";
	public static final String PROMPT_DGZ = "请输入工作单位";
	public static final String PROMPT_DTEL = "请输入手机号";
	public static final String PROMPT_MCON = "请输入查看原因";
	/**
	 * The two refusal texts differ only in who refused, a company or a person, so pick the one
	 * that matches the side being viewed.
	 */
	public static final String PROMPT_DISAGREE = "企业不同意查看";
	public static final String PROMPT_PER_DISAGREE = "个人不同意查看";

	/** 分享设置界面 */
	public static final String SHARE_TITLE_COM = "查诚信企业就用示例平台";
	/**
	 * The start text ends with a comma and the end text finishes the clause, so the two read as
	 * one sentence when joined with a name between them.
	 */
	public static final String SHARE_DES_START_COM = "作为诚信体系建设的典范,";
	public static final String SHARE_DES_END_COM = "已加入示例平台";
	/**
	 * Every share path ends with '?', so a caller appends its query string directly, with no extra
	 * separator.
	 */
	public static final String SHARE_PATH_COM_DET = wapDomain
			+ "/Company/ComIndex.aspx?";
	/**
	 * Company, certified shop and personal shares each have their own title, start text, end text
	 * and one or more links.
	 */
	public static final String SHARE_TITLE_CERT_SHOP = "微营销——一个可"
			+ "诚信溯源的营销平台";
	public static final String SHARE_DES_START_CERT_SHOP = "作为诚信微营"
			+ "销的典范,";
	/**
	 * The end text for a shop share is a whole clause, matching the comma at the end of the start
	 * text above it.
	 */
	public static final String SHARE_DES_END_CERT_SHOP = "已拥有专属诚信微店";

	/**
	 * A shop share has two links: this one opens the product list, and the next one opens a single
	 * product.
	 */
	public static final String SHARE_PATH_CERT_SHOP = wapDomain
			+ "/Company/ComProductList.aspx?";
	public static final String SHARE_PATH_CERT_SHOP_DET = wapDomain
			+ "/Company/ComProductDetail.aspx?";
	/**
	 * The personal share set follows the same title, start, end and path pattern as the company
	 * set above.
	 */
	public static final String SHARE_TITLE_PER = "示例平台——诚信体系建设的开创者";
	public static final String SHARE_DES_START_PER = "加入诚信,立享诚信人脉";
	public static final String SHARE_DES_END_PER = "诚信名片";
	public static final String SHARE_PATH_PER_DET = wapDomain
			+ "/person/PerIndex.aspx?";
	/**
	 * The event detail page sits under the same /person section of the WAP site as the personal
	 * page.
	 */
	public static final String SHARE_PATH_EVENT_DET = wapDomain
			+ "/person/ActiveInfoDetail.aspx?";

	/** 名片交互 */
	public static final String CODE_KEY = "Code";
	/**
	 * Map keys are case-sensitive, so "Code" with a capital C is a different key from "code"; keep
	 * each value exactly as written.
	 */
	public static final String TELNUM_KEY = "telNum";
	public static final String USERNAME_KEY = "username";
	public static final String PWDKEY_KEY = "pwdKey";
	public static final String CXCODE_KEY = "cxcode";
	public static final String MOBILE_TYPE_KEY = "mobiletype";
	public static final String HANDLETYPE_KEY = "handletype";
	public static final String COMCODE_KEY = "comcode";
	public static final String OPERATE_KEY = "operate";
	/**
	 * Named as a value rather than a key: it is the text put into a field, not a field name.
	 */
	public static final String PRODUCT_VALUE = "product";
	public static final String PRODUCT_CODE = "productCode";
	public static final String FROM_KEY = "from";

	/** 上下文传参 */
	public static final String MSG_KEY = "msg";
	/**
	 * These keys carry values between screens; the count and info keys share the msg prefix of
	 * MSG_KEY but are separate keys.
	 */
	public static final String MSG_COUNT_KEY = "msg_Count";
	public static final String MSG_INFO_KEY = "msg_Info";
	public static final String KEYWORD_KEY = "keyword";
	public static final String MORE_KEY = "more";

	/** 首页分区关键字 */
	public static final String PUBLISH_ACTIVITY_KEY = "publish_ActivityList";
	/**
	 * Section names for the home page list data; each holds a different kind of list, published
	 * events, joined events, people and companies.
	 */
	public static final String JOIN_ACTIVITY_KEY = "join_ActivityList";
	public static final String PER_LIST_KEY = "per_List";
	public static final String COM_LIST_KEY = "com_List";

	/** 搜索字段 */
	public static final String SEX_KEY = "sex";
	/**
	 * The search field names mix lowercase and capitalized forms, such as "sex" and "StarLevel";
	 * each must be sent with its own case.
	 */
	public static final String SHOPPING_KEY = "shopping";
	public static final String STAR_LEVEL_KEY = "StarLevel";
	public static final String MIN_PRICE_KEY = "MinPrice";
	public static final String MAX_PRICE_KEY = "MaxPrice";
	public static final String CARD_CODE_KEY = "cardcode";

	/** 个人，企业详情相关 */
	public static final String SHOWNAME_KEY = "showName";
	/**
	 * Every detail key ends in "Str"; each names one section of a person or company detail record.
	 */
	public static final String IMGSTR_KEY = "imgStr";
	public static final String PERSONSTR_KEY = "personStr";
	public static final String BRANCHSTR_KEY = "branchStr"; //获取企业分支机构
	public static final String PUBLICSENTIMENTSTR_KEY = "publicSentimentStr"; // 获取企业舆情
	public static final String LAWCASESTR_KEY = "lawCaseStr"; //裁决文书
	public static final String CERTIFICATESTR_KEY = "certificateStr"; // 获取企业证书
	public static final String LITERATURESTR_KEY = "literatureStr"; //获取企业论文
	public static final String PRODUCTSTR_KEY = "productStr"; //获取企业产品
	public static final String MONEYSTR_KEY = "moneyStr"; // 融资与获资
	public static final String STAFFSTR_KEY = "staffStr";// 核心人员
	public static final String RESUMESTR_KEY = "resumeStr";// 简历
	public static final String EQUITYCHANGESTR_KEY = "equityChangeStr"; // 股权变更信息
	public static final String EQUITYSTR_KEY = "equityStr"; // 股东及出资信息
	public static final String EMPLOYMENTINFOSTR_KEY = "employmentInfoStr";//对外任职信息
	public static final String COMPANYSTR_KEY = "companyStr"; // 对外投资
	public static final String EVENTSTR_KEY = "eventStr"; //活动
	public static final String EDUCATIONSTR_KEY = "educationStr"; // 教育经历

	/** 发布时间键 */
	public static final String DATE_KEY = "Publictime";

	/** 查询全部与协会的时候用一个具体的码 */
	public static final String TYPECODE_KEY = "typecode";
	/**
	 * The "bg" pair names a second user's type and code, separate from the USERTYPE2_KEY and
	 * USERCODE2_KEY pair.
	 */
	public static final String PROCODE_KEY = "procode";
	public static final String BGUSERTYPE_KEY = "bgusertype";
	public static final String BGUSERCODE_KEY = "bgusercode";

	/** 名片类型 */
	public static final String CARDTYPE_KEY = "cardtype";

	public static final String COMPANYTYPE_KEY = "compangType";

	/** 协会用到的码 */
	public static final String PRO_TYPE_CODE_KEY = "protypecode";
	/**
	 * The five origin markers all have different values, so a receiver can tell them apart with a
	 * plain string equals.
	 */
	public static final String FROM_PER = "fromPerson";
	public static final String FROM_COM = "fromCompany";
	public static final String FROM_PRO = "fromProuduct";
	public static final String FROM_UC_PER = "fromUserCenterCommentPer";
	public static final String FROM_UC_COM = "fromUserCenterCommentCom";

	/** 修改密码用的码 */
	public static final String NEWPASSWORD_KEY = "NewPwd";
	/**
	 * Used together with NEWPASSWORD_KEY; the two keys differ only in their New and Old prefix.
	 */
	public static final String OLDPASSWORD_KEY = "OldPwd";

	/** 判断用的码 */
	public static final String PAYORFREE_KEY = "IsFree";

	/** 对话框标题 */
	public static final String DIALOG_DETAIL = "详情";

	/**
	 * Dialog title that goes with the verification code texts PROMPT_VALIDCODE and
	 * PROMPT_VALIDCODEERROR.
	 */
	public static final String DIALOG_VALIDCODE = "验证码";

	/** 获取验证码 */
	public static final String HANDLE_TYPE_GET_CAPTCHA = "sendvalidcode";

	/** 检验验证码 */
	public static final String HANDLE_TYPE_CHECK_CAPTCHA = "checkvalidcode";

	/** 注册 */
	public static final String HANDLE_TYPE_REGISTER = "add";

	/** 重置密码 */
	public static final String HANDLE_TYPE_RESET = "reset";

	/** 修改手机号 */
	public static final String HANDLE_TYPE_CHANGE_MOBILE = "changemobile";

	/** 收费项目标识 */
	public static final String PAY = "收费";
	/**
	 * PAY and FREE hold the same texts that payrule gives for "1" and "0", so a value converted
	 * with payrule can be compared against these constants.
	 */
	public static final String FREE = "免费";
	/**
	 * Plain marker string with the value "index"; it is unrelated to indexListPath.
	 */
	public static final String INDEX = "index";

	/** 公益活动标识 */
	public static final String DETAIL_EVENT_TYPE = "socialwelfare";

	/** 名片字体 */
	public static final String TYPEFACE_YEGENYOU = "fonts/namecard.ttf";

	/** 获取系统简介 */
	public static final String TYPE_CODE_ABOUT_US = "1101";
	/**
	 * The declaration order is not numeric order: 1112 and 1113 come after 1103, and 1113 is
	 * listed before 1112.
	 */
	public static final String TYPE_CODE_AGREEMENT = "1102";
	public static final String TYPE_CODE_PRIVACY = "1103";
	public static final String TYPE_CODE_PROGRAM = "1113";
	public static final String TYPE_CODE_TEAM = "1112";
	public static final String TYPE_CODE_CONTACT_US = "1114";
	public static final String TYPE_CODE_COOPERATE = "1115";

	/** 延时 */
	public static final int SMDELAY = 90000;

	/** 手机号相关 */
	public static final String MOBILE_KEY = "mobile";
	/**
	 * The two values "old" and "new" are opposite markers, so a receiver only has to compare
	 * against one of them.
	 */
	public static final String MOBILE_TYPE_OLD = "old";
	public static final String MOBILE_TYPE_NEW = "new";

	/**
	 * The latitude and longitude keys are always used as a pair of coordinates.
	 */
	public static final String LATITUDE_KEY = "latitude";
	public static final String LONGITUDE_KEY = "longitude";

	/**
	 * Three different password keys are declared: "password", "userPwd" here, and "pwdKey" above.
	 * The one sent must match the key the receiving side reads.
	 */
	public static final String PASSWORD_KEY = "password";

	/**
	 * The value is camel-cased "userPwd", unlike the lowercase PASSWORD_KEY just above.
	 */
	public static final String USERPWD = "userPwd";

	/** 字段值转换规则 */
	public static final String[] daterule = new String[] {
			"\\s\\d{1,2}:\\d{1,2}:\\d{1,2}\\s{0,}$", "" };
	/**
	 * The rule arrays are flat lists of pairs, a source value followed by its replacement; here
	 * "1" becomes 男 (male) and "0" becomes 女 (female).
	 */
	public static final String[] sexrule = new String[] { "1", "男", "0", "女" };
	/**
	 * Maps the status codes "1" and "0" to 正常 (normal) and 暂停 (paused).
	 */
	public static final String[] statusrule = new String[] { "1", "正常", "0",
			"暂停" };
	/**
	 * Note the order: "0" means 免费 (free) and "1" means 收费 (paid), the opposite order from the
	 * status rule.
	 */
	public static final String[] payrule = new String[] { "0", "免费", "1", "收费" };
	/**
	 * Holds just one element, a regex that matches any run of whitespace, with no second element
	 * after it.
	 */
	public static final String[] rorule = new String[] { "\\s+" };

	/**
	 * Keys are raw field names and values are rule arrays. Several keys share the same array
	 * instance, so changing an element of daterule changes it for every date field at once.
	 */
	public static final Map<String, String[]> rule_deprecated = new HashMap<String, String[]>();

	static {
		// daterule is a regex and an empty replacement; the regex matches a space, then h:m:s with
		// one or two digits per part, then optional trailing spaces at the end. For example, "abc
		// 8:05:09 " becomes "abc", which drops the time and keeps the part before it.
		rule_deprecated.put("CbDate", daterule);
		rule_deprecated.put("BirthDate", daterule);
		rule_deprecated.put("ChangeDate", daterule);
		rule_deprecated.put("BeginTime", daterule);
		rule_deprecated.put("EndTime", daterule);
		rule_deprecated.put("RealTime", daterule);
		rule_deprecated.put("PatentDate", daterule);
		rule_deprecated.put("GxAffirmDate", daterule);
		rule_deprecated.put("QzAffimDate", daterule);
		rule_deprecated.put("FinancingDate", daterule);
		rule_deprecated.put("InvesDate", daterule);
		rule_deprecated.put("FzDate", daterule);
		rule_deprecated.put("FzPayDate", daterule);
		rule_deprecated.put("QuotedDate", daterule);
		rule_deprecated.put("RegisterDate", daterule);
		rule_deprecated.put("GraduateDate", daterule);
		// Every key from CbDate to AwardDate uses the same date rule, so all of them lose any
		// trailing time of day.
		rule_deprecated.put("AwardDate", daterule);

		// Personal
		rule_deprecated.put("PublicTime", daterule);
		// Com
		rule_deprecated.put("Publictime", daterule);
		// Person
		rule_deprecated.put("Sex", sexrule);
		// Product
		rule_deprecated.put("ViewStatus", statusrule);
		// IsPay uses payrule, so "0" shows as 免费 (free); this is a different field from
		// PAYORFREE_KEY, whose value is "IsFree".
		rule_deprecated.put("IsPay", payrule);
		// ReviewOption is the only field that uses the one-element whitespace rule.
		rule_deprecated.put("ReviewOption", rorule);
	}

}
