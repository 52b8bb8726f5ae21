/*
 * Collects the server request addresses used by the coach app together with the result code
 * strings that responses carry. Every endpoint except USER_PROTOCOL is MAINHOST followed by an
 * index.php query, where the m parameter picks a module and the a parameter picks an action, so
 * changing MAINHOST moves them all. Result codes are plain strings whose values repeat across
 * constants. A code therefore only has meaning next to the request that produced it, and it must
 * be compared as a string, not as a number.
 */
package com.pelnovan.utils;

/**
 * 
 * 类描述：请求返回数据时每个返回结果对应的代码
 * 
 * 
 */
public class HttpConstant {

	 /**
	  * All fields here are compile-time constants, including the concatenated addresses, so Java
	  * copies their values into any class that reads them; after changing MAINHOST every such
	  * class has to be recompiled, not just this one.
	  */
	 public static final String MAINHOST = "http://203.0.113.10/ut_app";
	// 合作伙伴协议相关
	
	public static final String USER_PROTOCOL = "http://coachapp.example/index.php/Setup/xy";
	
	//个人信息审核页面
	public static final String PRO_INDENTIF = MAINHOST
			+ "/index.php?m=Coachlogin&a=procoach";
	
	// 1.用户登录
	public static final String LOGIN = MAINHOST
			+ "/index.php?m=Coachlogin&a=login";

	// 2.用户注册获取验证码
	public static final String SEND_REGIST = MAINHOST
			+ "/index.php?m=Coachlogin&a=reg_sendsms";
	
	//2.1验证码验证
	public static final String SENDYAZHENGMA = MAINHOST
			+ "/index.php?m=Coachlogin&a=check_code";
	

	// 3.用户注册
	public static final String PHONE_REGIST = MAINHOST
			+ "/index.php?m=Coachlogin&a=register";
	// 4.忘记密码
	public static final String SEND_FORGOT_PSW = MAINHOST
			+ "/index.php?m=Coachlogin&a=find_pwd";

	// 5.修改密码
	public static final String CHANGEPSW = MAINHOST
			+ "/index.php?m=Setup&a=changepwd";

	// 6.上传用户头像
	public static final String UPLOAD_HEADPIC = MAINHOST
			+ "/index.php?m=Setup&a=uppic";

	// 7.查询陪伴计划数据
	public static final String PlAN_DATA = MAINHOST
			+ "/index.php?m=Privateteach&a=week_time";

	// 8.查询运动类型
	public static final String QUERY_TYPE = MAINHOST
			+ "/index.php?m=Privateteach&a=teachtypelist";

	// 9.个人陪伴课添加运动图片
	public static final String UPLOAD_PICTURE = MAINHOST
			+ "/index.php?m=Privateteach&a=pic";

	// 10.添加运动类型
	public static final String UPDATE_TYPE = MAINHOST
			+ "/index.php?m=Privateteach&a=addtype";

	// 11.服务范围最小值、最大值和默认值
	public static final String ADDAREA = MAINHOST
			+ "/index.php?m=Privateteach&a=server";

	// 12.提交训练成果
	public static final String ADDTeachResult = MAINHOST
			+ "/index.php?m=Privateteach&a=teachresults";

	// 13.添加运动标题及内容说明
	public static final String UPLOAD_PICTURE_AND_DESC = MAINHOST
			+ "/index.php?m=Privateteach&a=teachcontent";

	// 14.上传视频
	public static final String UPLOAD_VIDEO = MAINHOST
			+ "/index.php?m=Privateteach&a=video";

	// 15.查询个人信息
	public static final String PERSON_LIST = MAINHOST
			+ "/index.php?m=Setup&a=personal_list";

	// 17.添加个人资料
	public static final String ADDEXPERENCE = MAINHOST
			+ "/index.php?m=Privateteach&a=pastexp";

	// 17.1查看个人经历
	public static final String EXPERENCEDPASS = MAINHOST
			+ "/index.php?m=Privateteach&a=explist";

	// 16.更该基本信息
	public static final String UPDETA_COACH_INFO = MAINHOST
			+ "/index.php?m=Setup&a=personal";

	// 18.查询课程价格
	public static final String CoursePrice = MAINHOST
			+ "/index.php?m=Privateteach&a=courseprice";

	// 19.更改设置为否
	public static final String OFFON = MAINHOST
			+ "/index.php?m=Setup&a=status";

	// 20.上传上课地点
	public static final String ADD_LOCATON = MAINHOST
			+ "/index.php?m=Setup&a=juli";

	// 21.教练资质审核认证
	public static final String POST_ZCINDENTIF = MAINHOST
			+ "/index.php?m=Coachlogin&a=sport";

	// 22.上传个人手写签名
	public static final String UPLOADSIGNATURE = MAINHOST
			+ "/index.php?m=Setup&a=sign";

	// 23.提交个人课程安排
	public static final String ADDCourseSaving = MAINHOST
			+ "/index.php?m=Privateteach&a=setclass";

	// 24.课程安排列表
	public static final String CourseSaving = MAINHOST
			+ "/index.php?m=Privateteach&a=setclasslist";
	// 25.首页面
	public static final String HOMEDATA = MAINHOST
			+ "/index.php?m=Page&a=pagelist";

	// 25.我的收入列表

	public static final String MYSHOURU = MAINHOST
			+ "/index.php?m=Myincome&a=incomelist";

	// 26.查询未领取的收入
	public static final String NOTAKE = MAINHOST
			+ "/index.php?m=Myincome&a=overmoney";

	// 27.提现中（审核中的金额列表）
	public static final String TAKINGMONEY = MAINHOST
			+ "/index.php?m=Myincome&a=noamount";

	// 28.已经提取的金额
	public static final String TAKEDMONEY = MAINHOST
			+ "/index.php?m=Myincome&a=amount";

	// 29.增加银行账号
	public static final String ADD_BANK = MAINHOST
			+ "/index.php?m=Myincome&a=addbank";

	// 30.获取银行卡信息
	public static final String BANKOFINFO = MAINHOST
			+ "/index.php?m=Myincome&a=bankinfo";

	// 30.1建立教练和家长关系
	public static final String TOUCHEACHOHTER = MAINHOST
			+ "/index.php?m=User&a=build_relation";

	// 14.上传用户得的图片:个人资质型
		public static final String UPLOAD_IDCARD = MAINHOST
				+ "/index.php?m=Coachlogin&a=card";
//15.反馈意见
		public static final String SEND_PROBLEM = MAINHOST
				+ "/index.php?m=Setup&a=feedback";
//16.版本信息
		public static final String UPDATA_VERSION = MAINHOST
				+ "/index.php?m=Setup&a=versionup";
//17.获取我的学员列表
		public static final String GETSESSIONLIST=MAINHOST
				+"/index.php?m=User&a=my_students";
//18.获取订单列表
		public static final String ORDERLIST=MAINHOST
				+"/index.php?m=Order&a=orderList";
//19.查询未完成和已完成课程列表
		public static final String LESSONRLIST=MAINHOST
				+"/index.php?m=Order&a=lessonList";
//20.获取订单详情
		public static final String ORDERDETAIL=MAINHOST
				+"/index.php?m=Order&a=order_info";
		
		
	// 错误信息

	// 未知错误
	public static final String GESHICUOWU = "401";

	/**
	 * The generic pair for any request: "0" fails and "1" succeeds. SUCCESS_LOGIN, SUCCESS_SEND
	 * and NEXT_SUCCESS reuse "1", and FAILED_SEND, WRONG_YZM and TJM reuse "0".
	 */
	public static final String ERROR = "0";
	public static final String SUCCESS = "1";

	// 参数为空
	public static final String NULL_USERID = "400";
	/**
	 * NULL_USERID and NULL_PHONENUM are the same string, so a "400" reply cannot tell which
	 * parameter was empty.
	 */
	public static final String NULL_PHONENUM = "400";
	public static final String NULL_PSW = "401";// 登陆时用
	/**
	 * This is the same "400" as the empty-parameter codes above, yet it marks success, which holds
	 * only for registration replies as its comment says.
	 */
	public static final String SUCCESS_PSW = "400";// 注册时用
	public static final String NULL_USERNAME = "402";
	/**
	 * "401" is also GESHICUOWU and NULL_PSW, so which one it means depends on the request that was
	 * sent.
	 */
	public static final String NULL_TAKEDMONEY = "401";

	public static final String SUCCESS_LOGIN = "1";

	// 密码错误
	public static final String ERROR_PSW = "402";
	/**
	 * Password failure uses "402" for ERROR_PSW and "403" for both WRONG_PSW and FIAL_PSW; "402"
	 * and "403" also stand for verification-code results below, so compare only within one
	 * request's set.
	 */
	public static final String WRONG_PSW = "403";
	public static final String FIAL_PSW = "403";

	// 登陆错误
	public static final String YZM = "402";
	public static final String YZM_TIMEOUT = "403";
	public static final String YZM_WRONG = "404";

	// 成功发送
	public static final String SUCCESS_SEND = "1";
	public static final String FAILED_SEND = "0";

	// 手机号已经存在
	public static final String PHONE_WRONG = "402";
	public static final String PHONENUM_ALREADY = "403";
	public static final String NEXT_SUCCESS = "1";

	public static final String WRONG_YZM = "0";
	public static final String TJM = "0";
	/**
	 * A second timeout code: YAZHENGMA_TIMEOUT is "402" whereas YZM_TIMEOUT is "403", so which one
	 * applies depends on the endpoint being checked.
	 */
	public static final String YAZHENGMA_TIMEOUT = "402";
	public static final String FREEZE_USER = "404";
	public final static String WRONGYAZHENGMA = "405";
	/**
	 * "404" here means a correct code, but the same string is YZM_WRONG and FREEZE_USER above;
	 * only the request context separates a pass from a failure.
	 */
	public final static String RIGHTYAZHENGMA = "404";

}
