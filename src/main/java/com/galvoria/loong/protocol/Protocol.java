/*
 * Defines the numeric codes of a binary message protocol as byte constants. Each MAIN_ constant
 * names a module, and the other constants are sub-codes inside a module, grouped in the source by
 * a shared prefix. A message is told apart by its pair of codes, so the same sub-code value, such
 * as 1, recurs across many modules. Many requests are answered by the next number up, but several
 * groups break that rule, so each pair must be read from its own constants. The ignoreReturn table
 * at the end packs pairs as (main << 8) | sub: MAIN_MODULE 1 with sub 3 gives 256 + 3 = 259, its
 * first entry.
 */
package com.galvoria.loong.protocol;

/**
 * Has no methods and no instance state. Every byte and int field here is a compile-time constant,
 * so classes that read them get the value copied in when they compile, and changing a value means
 * recompiling every user. The ignoreReturn array is the one field read at run time.
 */
public class Protocol {

	/**
	 * Shares the value -1 with MAIN_ERROR, so a comparison against either name matches the same
	 * byte.
	 */
	public static final byte ERROR_ProtocolError = -1;

	/**
	 * No other constant in this class uses -2, so this code cannot be mistaken for a module or
	 * sub-code.
	 */
	public static final byte ERROR_NEEDRELOGIN = -2;

	/**
	 * 主模块
	 */
	public static final byte MAIN_MODULE = 1;
	/**
	 * 0x11 is 17, one above MAIN_ACCOUNTCENTER at 0x10. Packed as (main << 8) | sub, this module's
	 * server list request 3 becomes 0x1103 = 4355.
	 */
	public static final byte MAIN_IPD = 0x11;
	/**
	 * 0x10 is 16, so this module's packed codes start at 4096. The entry 4167 in ignoreReturn is
	 * 0x1047, this module with sub-code 71, the value of ACCOUNTCENTER_CmccSmsOrderSuccessRequest.
	 */
	public static final byte MAIN_ACCOUNTCENTER = 0x10;
	// 用户
	public static final byte MAIN_USER = 0x30;
	// 战斗相关
	public static final byte MAIN_BATTLE = 0x31;
	// 霸业
	public static final byte MAIN_FINCA = 0x32;
	// 魂狩
	public static final byte MAIN_HUNTFATE = 0x33;
	// 任务
	public static final byte MAIN_TASK = 0x34;
	// 装备
	public static final byte MAIN_EQUIPMENT = 0x35;
	// 排行榜
	public static final byte MAIN_RANKLIST = 0x36;
	// 频道
	public static final byte MAIN_CHANNEL = 0x37;
	// 物品
	public static final byte MAIN_GAMEITEM = 0x38;
	// 交易
	public static final byte MAIN_TRADE = 0x3a;
	// 护送镖车
	public static final byte MAIN_CHARGEDART = 0x3E;
	// 寻宝
	public static final byte MAIN_FORTUNE = 0x3F;
	// 通用功能
	public static final byte MAIN_FUNC = 0x5d;
	// 爬塔
	public static final byte MAIN_TOWER = 0x5a;
	/**
	 * 0x57 is 87; the VOTO_ sub-codes further down run 1 to 5, with code 1 a response that has no
	 * request before it.
	 */
	public static final byte MAIN_VOTO = 0x57;

	/**
	 * 0x55 is 85. The friends_ sub-codes use 1 to 9, then jump to 16 (0x10) through 23, and add 37
	 * for the counts response.
	 */
	public static final byte MAIN_Friends = 0x55;
	/**
	 * 0x54 is 84; the pushMessage_ and pushNotify_ constants together take sub-codes 1 to 5, each
	 * value used once.
	 */
	public static final byte MAIN_PushOffLineMessage = 0x54;
	// 宝石系统
	public static final byte MAIN_GEMSTONE = 0x58;
	// 打折功能模块
	public static final byte MAIN_CREDIT = 0x5C;
	// 时装系统
	public static final byte MAIN_DRESS_SYSTEM = 0x5B;
	// BOSS战
	public static final byte MAIN_BOSS_Battle = 0x5F;

	// 周卡
	public static final byte MAIN_WEEK_CONTRACT = 0x60;
	/**
	 * Packed with MAIN_WEEK_CONTRACT (0x60) this request becomes 0x6001 = 24577 and the response
	 * below 0x6002 = 24578.
	 */
	public static final byte WEEK_CONTRACT_OpenRequest = 1;
	public static final byte WEEK_CONTRACT_OpenResponse = 2;

	/**
	 * These sub-codes are declared above their module constant MAIN_blueDiamond. Declaration order
	 * has no effect on constant fields, so whole groups can be moved without changing any value.
	 */
	public static final byte blueDiamond_blueRequest = 0x01;// 申请蓝钻测试
	public static final byte blueDiamond_blueResponse = 0x02;
	public static final byte blueDiamond_gotLevelPrizeRequest = 0x03;// 领取蓝钻升级奖励
	public static final byte blueDiamond_gotLevelPrizeResponse = 0x04;
	public static final byte blueDiamond_gotDayPrizeRequest = 0x05;// 领取蓝钻每日奖励
	public static final byte blueDiamond_gotDayPrizeResponse = 0x06;
	/**
	 * 0x53 is 83; it sits between the push module at 0x54 and the guild activity module at 0x52 in
	 * value, though not in source order.
	 */
	public static final byte MAIN_blueDiamond = 0x53;// 蓝钻

	/**
	 * Requests are odd and responses even from 0x01 to 0x08 in this group, the usual n, n + 1
	 * pairing.
	 */
	public static final byte passWorldGate_worldGateInfoRequest = 0x01;
	public static final byte passWorldGate_worldGateInfoResponse = 0x02;
	public static final byte passworldGate_passWroldGateRequest = 0x03;
	public static final byte passworldGate_passWroldGateResponse = 0x04;
	public static final byte passworldGate_awardRequest = 0x05;// 关卡奖励
	public static final byte passworldGate_awardResponse = 0x06;
	public static final byte passworldGate_triggerEventRequest = 0x07;// 触发剧情事件
	public static final byte passworldGate_triggerEventResponse = 0x08;
	/**
	 * Written in hex right after 0x07 and 0x08, but 0x10 is 16, so the values 9 to 15 are left
	 * unused in this group.
	 */
	public static final byte passworldGate_sureToNextLayerReuqest = 0x10;// 确认进行下一层
	public static final byte passworldGate_suerToNextLayerResponse = 0x11;
	/**
	 * Declared before 0x1A to 0x1C though its value, 0x1E or 30, is the highest in the group.
	 * Packed with MAIN_passWorldGate (0x51) it becomes 0x511E = 20766, an ignoreReturn entry.
	 */
	public static final byte passworldGate_sendSystemMsg = 0x1E;// 系统提示信息
	/**
	 * A response with no request constant next to it. 0x1A is 26, and the turnOverBoxAward pair
	 * after it takes 0x1B and 0x1C, 27 and 28.
	 */
	public static final byte passworldGate_boxResponse = 0x1A;
	public static final byte passworldGate_turnOverBoxAwardRequest = 0x1B;// 翻牌
	public static final byte passworldGate_turnOverBoxAwardResponse = 0x1C;// 翻牌
	// 过关斩将
	public static final byte MAIN_passWorldGate = 0x51;

	// 公会活动
	// 活动列表
	public static final byte GuildActivityListActivityRequest = 0x01;// 查询开放的活动信息
	/**
	 * Packed with MAIN_guildActivity (0x52) the request 1 becomes 0x5201 = 20993 and this response
	 * 20994.
	 */
	public static final byte GuildActivityListActivityResponse = 0x02;
	public static final byte GuildActivityStateTipRequest = 0x03;// 查询个人活动状态
	public static final byte GuildActivityStateTipResponse = 0x04;
	public static final byte GuildActivityStartRequest = 0x05;// 开始活动
	public static final byte GuildActivityStartResponse = 0x06;
	/**
	 * 0x52 is 82; the three pairs above run strictly as n, n + 1 from 1 to 6.
	 */
	public static final byte MAIN_guildActivity = 0x52;// 公会活动

	// 挑战公会
	public static final byte guildBattle_InterfaceRequest = 0x01;// 进入挑战公会界面
	/**
	 * Packed with MAIN_guildBattle (0x50), this response is 0x5002 = 20482.
	 */
	public static final byte guildBattle_InterfaceResponse = 0x02;

	public static final byte guildBattle_GuildInfoRequest = 0x03;// 查询其他公会信息
	public static final byte guildBattle_GuildInfoResponse = 0x04;

	public static final byte guildBattle_BattleInfoListRequest = 0x05;// 查询公会战报列表
	public static final byte guildBattle_BattleInfoListResponse = 0x06;

	/**
	 * No constant in this group takes 8, so this request has no response constant of its own.
	 * Packed with MAIN_guildBattle it is 0x5007 = 20487, an ignoreReturn entry, as is the exit
	 * code 9 below at 20489.
	 */
	public static final byte guildBattle_BattleInfoRequest = 0x07;// 查询战报

	public static final byte guildBattle_BattleExitRequest = 0x09;// 离开进程

	/**
	 * After the exit code 9 the parity flips: requests take the even values 0x0A, 0x0C, 0x0E and
	 * responses the odd value after each.
	 */
	public static final byte guildBattle_BetRecordRequest = 0x0A;// 查询投注记录
	public static final byte guildBattle_BetRecordResponse = 0x0B;

	public static final byte guildBattle_GuildWarPrizeRequest = 0x0C;// 领取公会战奖励请求
	public static final byte guildBattle_GuildWarPrizeResponse = 0x0D;

	public static final byte guildBattle_GuildWarPrizeListRequest = 0x0E;// 公会战奖励列表
	public static final byte guildBattle_GuildWarPrizeListResponse = 0x0F;

	/**
	 * 0x11 is 17 and has no request at 0x10; it and 0x13 below are pushes answering nothing in
	 * this class.
	 */
	public static final byte guildBattle_GuildWarGambleResponse = 0x11;// 公会战确认投注成功推送

	/**
	 * Packed with MAIN_guildBattle this becomes 0x5013 = 20499, an ignoreReturn entry.
	 */
	public static final byte guildBattle_GuildWarSendPrizeResponse = 0x13;// 推送公会战领取奖励信息

	/**
	 * 0x50 is 80, so this module's packed codes run from 20480 upward.
	 */
	public static final byte MAIN_guildBattle = 0x50;

	/** IPD模块系统 */
	public static final byte IPD_SERVERLIST_REQUEST = 3;
	/**
	 * Module-local code 4 of MAIN_IPD, pairing with the request 3 above; packed it is 0x1104 =
	 * 4356.
	 */
	public static final byte IPD_SERVERLIST_RESPONSE = 4;

	/**
	 * 帐号中心模块
	 */
	// 用户登录
	/** 用户登录请求 */
	public static final byte ACCOUNTCENTER_LoginRequest = 1;
	/** 用户登录响应 */
	public static final byte ACCOUNTCENTER_LoginResponse = 49;
	/** 用户注册请求 */
	public static final byte ACCOUNTCENTER_RegisterRequest = 2;
	/** 用户注册响应 */
	public static final byte ACCOUNTCENTER_RegisterResponse = 50;
	/** 用户sessionKey验证请求 */
	public static final byte ACCOUNTCENTER_SessionKeyRequest = 3;
	/** 用户sessionKey验证响应 */
	public static final byte ACCOUNTCENTER_SessionKeyResponse = 51;
	/** 用户注销请求 */
	public static final byte ACCOUNTCENTER_LogoutRequest = 4;
	/** 用户注销响应 */
	public static final byte ACCOUNTCENTER_LogoutResponse = 52;
	
	/**
	 * Like the login, register, session key and logout pairs above, the response is the request
	 * plus 48: 5 + 48 = 53.
	 */
	public static final byte ACCOUNTCENTER_AutoRegistRequest = 5;
	public static final byte ACCOUNTCENTER_AutoRegistResponse = 53;

	/**
	 * 新美登录请求
	 */
	public static final byte ACCOUNTCENTER_XinmeiLoginRequest = 64;
	/**
	 * Its response constant, declared further down, is 120, not 117.
	 */
	public static final byte ACCOUNTCENTER_LoveGame_PaymentOrderRequest = 116;
	// 联通支付
	public static final byte ACCOUNTCENTER_UniPay_PaymentOrderRequest = 114;
	/**
	 * The response value 7 lies far below its request 114, so neither the +1 nor the +48 pattern
	 * seen elsewhere in this module applies.
	 */
	public static final byte ACCOUNTCENTER_UniPay_PaymentOrderResponse = 7;

	/**
	 * 116 + 4 = 120; the request 121 below then reuses the next number after this response.
	 */
	public static final byte ACCOUNTCENTER_LoveGame_PaymentOrderResponse = 120;

	public static final byte ACCOUNTCENTER_LoveGame_IntentUrlRequest = 121;
	/**
	 * A byte holds -128 to 127, so this is the bit pattern 0x80. Java widens a byte to int with
	 * its sign, giving -128; masking with 0xFF gives 128.
	 */
	public static final byte ACCOUNTCENTER_LoveGame_IntentUrlResponse = -128;

	/**
	 * Continues past -128 as -127 and -126, the bit patterns 0x81 and 0x82.
	 */
	public static final byte ACCOUNTCENTER_NoticeRequest = -127;
	public static final byte ACCOUNTCENTER_NoticeResponse = -126;

	/**
	 * FaceBook 登录请求 登录Gateway 请求
	 */
	public static final byte ACCOUNTCENTER_FBLoginRequest = 65;
	/**
	 * 64, 65 and 66 are login requests with no response constant declared anywhere in this class.
	 */
	public static final byte ACCOUNTCENTER_GatewayLoginRequest = 66;

	/**
	 * app内支付
	 */
	public static final byte ACCOUNTCENTER_JiuYao_PaymentOrderRequest = 11;
	/**
	 * 11 + 47 = 58. The payment pairs below differ by 47 or 48 rather than 1, so each response
	 * must be looked up by name.
	 */
	public static final byte ACCOUNTCENTER_JiuYao_PaymentOrderResponse = 58;

	public static final byte ACCOUNTCENTER_DownJoy_PaymentOrderRequest = 7;
	public static final byte ACCOUNTCENTER_DownJoy_PaymentOrderResponse = 55;

	public static final byte ACCOUNTCENTER_UC_PaymentOrderRequest = 6;
	/**
	 * A second request, 8, sits beside the pair 6 and 54 with no response of its own. Packed with
	 * MAIN_ACCOUNTCENTER it is 0x1008 = 4104, an ignoreReturn entry.
	 */
	public static final byte ACCOUNTCENTER_UC_PaymentOrderCheckRequest = 8;
	public static final byte ACCOUNTCENTER_UC_PaymentOrderResponse = 54;

	public static final byte ACCOUNTCENTER_XiaoMi_PaymentOrderRequest = 10;
	public static final byte ACCOUNTCENTER_XiaoMi_PaymentOrderResponse = 57;

	public static final byte ACCOUNTCENTER_QiHoo_PaymentOrderRequest = 9;
	public static final byte ACCOUNTCENTER_QiHoo_PaymentOrderResponse = 56;

	public static final byte ACCOUNTCENTER_GooglePlay_PaymentOrderRequest = 12;
	public static final byte ACCOUNTCENTER_GooglePlay_PaymentOrderResponse = 59;

	public static final byte ACCOUNTCENTER_BaiduDuoku_PaymentOrderRequest = 13;
	public static final byte ACCOUNTCENTER_BaiduDuoku_PaymentOrderResponse = 60;

	public static final byte ACCOUNTCENTER_Layou_PaymentOrderRequest = 15;
	/**
	 * 15 + 47 = 62. The request packs to 0x100F = 4111, the last ignoreReturn entry.
	 */
	public static final byte ACCOUNTCENTER_Layou_PaymentOrderResponse = 62;
	
	// 移动短代
	public static final byte ACCOUNTCENTER_CmccSmsOrderSuccessRequest = 71;
	// 飞流服请求
	public static final byte ACCOUNTCENTER_MMAlipayOrderRequest = 73;
	/**
	 * This pair and the order pair below, 73/74 and 75/76, keep the plain n, n + 1 rule, unlike
	 * most pairs in this module.
	 */
	public static final byte ACCOUNTCENTER_MMAlipayOrderResponse = 74;
	public static final byte ACCOUNTCENTER_ORDERRequest = 75;
	public static final byte ACCOUNTCENTER_ORDERResponse = 76;
	
	public static final byte ACCOUNTCENTER_Cmccmm_PaymentOrderTimesRequest = 118;
	/**
	 * The byte -105 is the bit pattern 0x97, 151 when read unsigned; 118 + 33 = 151.
	 */
	public static final byte ACCOUNTCENTER_Cmccmm_PaymentOrderTimesResponse = -105;


	/** =========================用户================================= */
	public static final byte USER_LoginGameRequest = 1;
	/**
	 * Packed with MAIN_USER (0x30) the request 1 becomes 0x3001 = 12289, an ignoreReturn entry;
	 * this response, 0x3002 = 12290, is not listed.
	 */
	public static final byte USER_LoginGameResponse = 2;
	public static final byte USER_ActorListRequest = 3;
	public static final byte USER_ActorListResponse = 4;
	public static final byte USER_CreateActorRequest = 5;
	public static final byte USER_CreateActorResponse = 6;
	/**
	 * Packs to 0x3007 = 12295, an ignoreReturn entry, as does the heartbeat 9 below at 0x3009 =
	 * 12297.
	 */
	public static final byte USER_PlayerLoginRequest = 7;
	public static final byte USER_PlayerLoginResponse = 8;
	/** 心跳包 */
	public static final byte USER_Heartbeat = 9;
	/** 通知断开连接 */
	public static final byte USER_NotifyDisconnect = 127;
	/** 随机名称请求 */
	public static final byte USER_RandomNameRequest = 10;
	/** 随机名称响应 */
	public static final byte USER_RandomNameResponse = 11;
	/** 同步伙伴列表 */
	public static final byte USER_CompanionListRequest = 12;
	/** 同步伙伴列表 */
	public static final byte USER_CompanionListResponse = 13;
	/** 招募伙伴 */
	public static final byte USER_CompanionRecuritRequest = 14;
	/** 招募伙伴 */
	public static final byte USER_CompanionRecuritResponse = 15;
	/** 获得物品 */
	public static final byte USER_GetItem = 16;
	/** 同步属性 */
	public static final byte USER_UnitPropertyInfo = 34;
	/** 阵型放置 */
	public static final byte USER_FormationPutResponse = 33;

	/** 龙珠经验推送 */
	public static final byte USER_DragonBallExpResponse = 44;
	/** 晶石天赋培养 */
	public static final byte USER_RockRequest = 35;
	/**
	 * Response to the rock request 35; the init pair after it continues at 37 and 38.
	 */
	public static final byte USER_RockResponse = 36;
	public static final byte USER_RockInitRequest = 37;
	public static final byte USER_RockInitResponse = 38;
	// 分享
	/** 同步分享功能ui cd */
	public static final byte USER_SyncCooldownInfo = 42;
	public static final byte USER_ExpandGoodsBagRequest = 40;
	public static final byte USER_ExpandGoodsBagResponse = 41;
	/**
	 * Fills 39, between the rock init pair (37, 38) and the bag pair (40, 41), as a response with
	 * no request.
	 */
	public static final byte USER_FirstLoginGuideResponse = 39;

	/**
	 * 45 and 46 are pushes with no request constants; 44, the push above, is declared out of order
	 * beside the codes in the 30s.
	 */
	public static final byte USER_NotifyCDFunctions = 45;
	public static final byte USER_SyncVIPInfo = 46;
	// 00：00战力通知
	public static final byte USER_PrizeEverydayGetRequest = 47;
	/**
	 * Values 47 to 58 in MAIN_USER are each used once, so these codes identify their messages
	 * without overlap.
	 */
	public static final byte USER_PrizeEverydayGetResponse = 48;
	// VIP奖励信息
	public static final byte USER_SyncPrizeEveryday = 49;
	// 7天登入信息
	public static final byte USER_SyncPrizeSignin = 50;
	// 领取7天登入奖励测试
	public static final byte USER_PrizeSigninRequest = 51;
	public static final byte USER_PrizeSigninResponse = 52;
	// 领取VIP奖励请求
	public static final byte USER_GetSigninPrizeRequest = 53;
	/**
	 * The request at 53 and this response at 54 form a normal n, n + 1 pair.
	 */
	public static final byte USER_GetSigninPrizeResponse = 54;
	// 同步等级礼包信息
	public static final byte USER_SyncPlayerPrize = 55;
	// 等级礼包领取
	public static final byte USER_PlayerPrizeGetRequest = 56;
	public static final byte USER_PlayerPrizeGetResponse = 57;
	// VIP升级
	public static final byte USER_SyncPlayerVIPLevelInfo = 58;

	// 名将
	// 同步龙珠升级经验
	public static final byte USER_SyncDragonBallExp = 59;
	// 同步活动图信息
	public static final byte USER_SyncActivityInfos = 62;
	// 获取活动图信息
	public static final byte USER_GetActivityImageRequest = 60;
	/**
	 * The sync push at 62 is declared above this pair though its value is higher.
	 */
	public static final byte USER_GetActivityImageResponse = 61;
	// 客户端主动退出战斗
	public static final byte USER_CompanionLeaveRequest = 63;
	public static final byte USER_CompanionLeaveResponse = 64;
	// 一键整理包裹
	public static final byte USER_SortBagRequest = 65;
	/**
	 * 65 and 66 follow the companion leave pair 63 and 64 directly.
	 */
	public static final byte USER_SortBagResponse = 66;
	// 同步充值领取信息
	public static final byte USER_SyncChargePrizeInfo = 67;
	// 领取充值奖励
	public static final byte USER_GetChargePrizeRequest = 68;
	public static final byte USER_GetChargePrizeResponse = 69;
	// 扩充仓库请求
	public static final byte USER_ExpandGoodsStoreRequest = 71;
	/**
	 * 71 and 72 come after 69 with 70 unused by any USER_ constant.
	 */
	public static final byte USER_ExpandGoodsStoreResponse = 72;
	// 交换物品位置
	public static final byte USER_SwitchItem = 73;
	// --腾讯平台充值信息
	public static final byte USER_SyncChargeInfoNew = 101;
	/**
	 * Declared in falling order, 101, 98, 97. Packed with MAIN_USER, 98 and 97 give 12386 and
	 * 12385, both ignoreReturn entries, as does the item switch code 73 at 12361.
	 */
	public static final byte USER_NotifyTencentChargeSuccess = 98;
	public static final byte USER_SyncTencentInfo = 97;
	// 难字
	public static final byte USER_RockNotifyMsg = 92;
	// 曾加摇奖次数
	public static final byte USER_RockMoreTimeRequest = 91;
	// 签到参拜补签
	public static final byte USER_PrizeFillSigninRequest = 90;
	// 龙珠升级
	public static final byte USER_NumenLevelUpRequest = 93;
	/**
	 * Pairs 93 and 94; the skill response at 96 has no request constant, and 95 is unused.
	 */
	public static final byte USER_NumenLevelUpResponse = 94;
	// 龙珠技能升级
	public static final byte USER_NumenUpSkillResponse = 96;
	// 新的充值信息
	public static final byte USER_AccChargeBoxRequest = 102;
	public static final byte USER_AccChargeBoxResponse = 103;
	// --同步右下角累计充值信息
	public static final byte USER_SyncStatusOfAll = 104;
	// 同步翻卡副本剩余次数
	public static final byte USER_SyncCardInfo = 105;

	// 是否可以修改名称
	public static final byte USER_ShowPlayerChangeNameRequest = 82;
	/**
	 * These are 82 and 83, one above the name change pair 80 and 81 declared after them.
	 */
	public static final byte USER_ShowPlayerChangeNameResponse = 83;

	// 修改名称
	public static final byte USER_ChangePlayerNameRequest = 80;
	public static final byte USER_ChangePlayerNameResponse = 81;

	/** =========================战斗相关================================= */
	public static final byte BATTLE_Request = 1; // 战斗
	/**
	 * With MAIN_BATTLE (0x31) the request 1 packs to 0x3101 = 12545, an ignoreReturn entry; this
	 * code packs to 12546, which is not.
	 */
	public static final byte BATTLE_Init = 2; // 战斗Init
	public static final byte BATTLE_Response = 3; // 战斗回应包
	// 排行榜相关请求
	public static final byte BATTLE_RankListArenaRequest = 4; // 竞技场验证
	/** 竞技场 */
	public static final byte BATTLE_RankListArenaResponse = 5; // 竞技场排行	
	/** 挑战 */
	public static final byte BATTLE_RankListChallengeRequest = 6; // 挑战排行	
	public static final byte BATTLE_RankListChallengeResponse = 7; // 挑战排行
	/** 战报 */
	public static final byte BATTLE_RankListReplayRequest = 8; // 战报
	/** 排行榜信息 */
	public static final byte BATTLE_RankListTopTenRequest = 9; // 排行榜
	/**
	 * The response is 16 after request 9, which read in hex is 0x09 then 0x10; 10 to 15 are unused
	 * in this group.
	 */
	public static final byte BATTLE_RankListTopTenResponse = 16; // 排行榜
	

	/**
	 * Packed with MAIN_BATTLE this request is 0x3111 = 12561, an ignoreReturn entry.
	 */
	public static final byte BATTLE_AutoBattleRequest = 17;
	public static final byte BATTLE_AutoBattleResponse = 18;

	public static final byte BATTLE_AutoBattleStopRequest = 19;
	public static final byte BATTLE_AutoBattleStopResponse = 20;

	public static final byte BATTLE_OpenStageInstanceRequest = 21;
	public static final byte BATTLE_OpenStageInstanceResponse = 22;

	public static final byte BATTLE_SendPrizeResponse = 23;

	public static final byte BATTLE_SendBattleTalkResponse = 24;
	/**
	 * 发送第渐进性需要显示的UI
	 */
	public static final byte BATTLE_SendGuideResponse = 25;

	public static final byte BATTLE_LookPassedInstenceRewardRequest = 34;
	public static final byte BATTLE_LookPassedInstenceRewardResponse = 35;

	public static final byte BATTLE_GetPassedInstenceRewardRequest = 36;
	public static final byte BATTLE_GetPassedInstenceRewardResponse = 37;

	/**
	 * Declared after 34 to 37 though it takes the lower pair 32 and 33; source order is not
	 * numeric here.
	 */
	public static final byte BATTLE_OpenInstanceUIRequest = 32;
	public static final byte BATTLE_OpenInstanceUIResponse = 33;

	public static final byte BATTLE_OpenEliteInstUIRequest = 38;
	public static final byte BATTLE_OpenEliteInstUIResponse = 39;
	// 先锋营
	public static final byte BATTLE_SyncEliteStage = 41;
	public static final byte BATTLE_ResetEliteStageRequest = 42;
	public static final byte BATTLE_ResetEliteStageResponse = 43;

	/**
	 * Packed with MAIN_BATTLE it is 0x3128 = 12584, an ignoreReturn entry.
	 */
	public static final byte BATTLE_EliteRequest = 40;
	/** 解锁功能* */
	public static final byte BATTLE_SendUnlockFunction = 44;
	/** 解锁镖车护卫* */
	public static final byte BATTLE_SendUnlockCompanion = 45;
	// 巡回赛
	public static final byte BATTLE_ActivityStageRequest = 0x38;
	/**
	 * 0x38 and 0x39 are 56 and 57. The request 0x38 packs to 0x3138 = 12600, an ignoreReturn
	 * entry.
	 */
	public static final byte BATTLE_SyncActivityStage = 0x39;
	public static final byte BATTLE_ActivityStageResetRequest = 0x3a;
	public static final byte BATTLE_ActivityStageResetResponse = 0x3b;
	public static final byte BATTLE_ActivityStageOpenStateRequest = 0x3C;
	public static final byte BATTLE_ActivityStageOpenStateResponse = 0x3D;
	/**
	 * 0x36 and 0x37 are 54 and 55, declared last in the run 0x36 to 0x3D.
	 */
	public static final byte BATTLE_OpenActivityStageInstUIRequest = 0x36;
	public static final byte BATTLE_OpenActivityStageInstUIResponse = 0x37;

	/** PK相关 */
	public static final byte BATTLE_PKRequest = 50;
	public static final byte BATTLE_PKResponse = 51;

	public static final byte BATTLE_PKCostRequest = 52;
	public static final byte BATTLE_PKCostResponse = 53;
	// 重置副本冷却
	public static final byte BATTLE_SkipCostRequest = 0x3E;
	/**
	 * 0x3E and 0x3F are 62 and 63, directly after the 0x38 to 0x3D run; no value is shared among
	 * the BATTLE_ constants.
	 */
	public static final byte BATTLE_SkipCostResponse = 0x3F;

	/** =========================日志播报================================= */
	public static final byte CHANNEL_Chat = 1;
	/**
	 * Packed with MAIN_CHANNEL (0x37) this code is 0x3702 = 14082, an ignoreReturn entry.
	 */
	public static final byte CHANNEL_ChatMessage = 2;
	/**
	 * 上线，下线信息告诉好友
	 */
	public static final byte friends_notifyFriendsIsOnline = 9;
	/**
	 * 打开好友界面
	 */
	public static final byte friends_showFriendsRequest = 1;
	public static final byte friends_showFriendsResponse = 2;
	/**
	 * 点击addFriends的时候，向服务器发送就否加我为好友的请求。
	 */
	public static final byte friends_applyFriendsRequest = 3;
	public static final byte friends_applyFriendsResponse = 4;
	/**
	 * 添加好友提交
	 */
	public static final byte friends_acceptsFriendsRequest = 5;
	public static final byte friends_acceptsFriendsResponse = 6;
	/**
	 * 删除好友
	 */
	public static final byte friends_delelteFriendsRequest = 7;
	public static final byte friends_deleteFriendsResponse = 8;
	// 好友pk
	public static final byte friends_pkFriendsRequest = 16;
	public static final byte friends_pkFriendsResponse = 17;
	/**
	 * 屏蔽好友
	 */
	public static final byte friends_shildedFriendsRequest = 18;
	public static final byte friends_shildedFriendsResponse = 19;
	// 点数转换
	public static final byte friends_ExchangedPhysicalRequest = 20;
	public static final byte friends_ExchangedPhysicalResponse = 21;
	// 点数赠与
	public static final byte friends_receivePhysicalPowerRequest = 22;
	public static final byte friends_receivePhysicalPowerResponse = 23;
	/**
	 * 37 is 0x25, well above the other friends_ codes, which end at 23.
	 */
	public static final byte friends_FriendsCountsResponse = 37;

	// 离线推送
	public static final byte pushMessage_pushOffLineReques = 1;
	public static final byte pushMessage_pushOffLineResponse = 2;

	public static final byte pushNotify_pushOffLineRequest = 3;
	public static final byte pushNotify_pushOffLineResponse = 4;

	/**
	 * A request with no response constant; 5 is the highest code among the push constants.
	 */
	public static final byte pushMessage_request = 5;

	/** =========================霸业================================= */
	/** 伸展当前城 */
	public static final byte FINCA_ExtendRequest = 3;
	public static final byte FINCA_ExtendResponse = 4;
	/** 更新城 */
	public static final byte FINCA_UpdateRequest = 5;
	public static final byte FINCA_UpdateResponse = 6;
	/** 播种 */
	public static final byte FINCA_PlantRequest = 0x0b;
	/**
	 * 0x0B and 0x0C are 11 and 12, continuing after the decimal 9 and 10 of the refresh pair
	 * further down.
	 */
	public static final byte FINCA_PlantResponse = 0x0c;
	/** 收获 */
	public static final byte FINCA_ReapRequest = 0x0d;
	public static final byte FINCA_ReapResponse = 0x0e;
	/** 加速 */
	public static final byte FINCA_SpeedUpRequest = 0x0f;
	public static final byte FINCA_SpeedUpResponse = 0x10;
	/** 刷新种子品质信息 */
	public static final byte FINCA_InitRequest = 0x01;
	public static final byte FINCA_InitResponse = 0x02;
	/** 获取种子品质 */
	public static final byte FINCA_GetSeedQualityRequest = 7;
	public static final byte FINCA_GetSeedQualityResponse = 8;
	/** 刷新种子品质 */
	public static final byte FINCA_RefreshQualityRequest = 9;
	/**
	 * With this pair the FINCA_ codes cover 1 to 16, each value once, though the source lists them
	 * out of order.
	 */
	public static final byte FINCA_RefreshQualityResponse = 10;

	/** =========================护送镖车================================= */
	/** 初始化 */
	public static final byte CHARGEDART_InitRequest = 1;
	public static final byte CHARGEDART_InitResponse = 2;
	/** 获取镖车品质 */
	public static final byte CHARGEDART_GetChargeDartQualityRequest = 3;
	public static final byte CHARGEDART_GetChargeDartQualityResponse = 4;
	/** 刷新镖车品质 */
	public static final byte CHARGEDART_RefreshQualityRequest = 5;
	public static final byte CHARGEDART_RefreshQualityResponse = 6;
	/** 开始护送镖车 */
	public static final byte CHARGEDART_StartRequest = 7;
	public static final byte CHARGEDART_StartResponse = 8;
	/** 掠夺 */
	public static final byte CHARGEDART_LootRequest = 9;
	public static final byte CHARGEDART_LootResponse = 10;
	/** 消息 */
	public static final byte CHARGEDART_MsgResponse = 11;
	/**
	 * 12 and 13 follow the pushed message at 11. The update request 14 below packs with
	 * MAIN_CHARGEDART (0x3E) to 0x3E0E = 15886, an ignoreReturn entry.
	 */
	public static final byte CHARGEDART_LeaveChargeRequest = 12;
	public static final byte CHARGEDART_LeaveChargeResponse = 13;
	/** 更新镖车信息 */
	public static final byte CHARGEDART_UpdateChargeInfoRequest = 14;
	/** 获取镖车护送保护列表 */
	public static final byte ChartgeDartGetProtecterListRequest = 15;
	/**
	 * Lacks the CHARGEDART_ prefix but continues its numbers at 15 and 16.
	 */
	public static final byte ChartgeDartGetProtecterListResponse = 16;

	/** =========================魂狩================================= */
	/** 初始话背包信息 */
	public static final byte HUNTFATE_InitRequest = 1;
	public static final byte HUNTFATE_InitResponse = 2;
	/** 单次抓捕请求 */
	public static final byte HUNTFATE_HuntOnceRequest = 3;
	public static final byte HUNTFATE_HuntOnceResponse = 4;
	/** 魂狩出售 */
	public static final byte HUNTFATE_SellAllRequest = 5;
	public static final byte HUNTFATE_SellAllResponse = 6;
	/** 获取一键自动抓捕列表 */
	public static final byte HUNTFATE_GetAllRequest = 7;
	public static final byte HUNTFATE_GetAllResponse = 8;
	/** 一键自动抓捕 */
	public static final byte HUNTFATE_HuntAllRequest = 9;
	public static final byte HUNTFATE_HuntAllResponse = 10;
	/** 封印魂 */
	public static final byte HUNTFATE_GetOneRequest = 11;
	public static final byte HUNTFATE_GetOneResponse = 12;
	/** 吞噬魂魄 */
	public static final byte HUNTFATE_DevourAllRequest = 13;
	public static final byte HUNTFATE_DevourAllResponse = 14;
	/** 背包信息 */
	public static final byte HUNTFATE_SyncFateBag = 33;
	/** 魂卷背包扩充 */
	public static final byte HUNTFATE_UnfoldBagRequest = 25;
	/**
	 * Request 25, 0x19, is answered by 32, 0x20, not by 26.
	 */
	public static final byte HUNTFATE_UnfoldBagResponse = 32;

	/** 找回未展开包结果---(包含展开和同步功能) */
	public static final byte HUNTFATE_ZhengliRequest = 39;

	/** 挂机 */
	public static final byte HUNTFATE_HungUpRequest = 21;
	public static final byte HUNTFATE_HungUpResponse = 22;
	/** 取消挂机 */
	public static final byte HUNTFATE_HungDownRequest = 23;
	public static final byte HUNTFATE_HungDownResponse = 24;
	/** 魂狩一键打开魂卷 */
	public static final byte HUNTFATE_OpenFateBagRequest = 15;
	public static final byte HUNTFATE_OpenFateBagResponse = 16;
	/** 一键出售附魂 */
	public static final byte HUNTFATE_SellOneRequest = 19;
	public static final byte HUNTFATE_SellOneResponse = 20;
	/** 一键吞噬附魂 */
	public static final byte HUNTFATE_DevourOneRequest = 17;
	public static final byte HUNTFATE_DevourOneResponse = 18;

	// 魂力商店
	// 商店物品数据
	public static final byte HUNT_SHOP_List_Request = 0x22;
	/**
	 * 0x22 and 0x23 are 34 and 35, just above the bag sync push at 33.
	 */
	public static final byte HUNT_SHOP_List_Response = 0x23;
	// 购买物品
	public static final byte HUNT_SHOP_BuyRequest = 0x24;
	public static final byte HUNT_SHOP_BuyResponse = 0x25;

	// 魂狩挂机模式存储
	public static final byte HUNT_AUTO_DEVOUR_REQUEST = 0X28;
	public static final byte HUNT_AUTO_DEVOUR_RESPONSE = 0X29;
	/**
	 * 0x2A is 42. Packed with MAIN_HUNTFATE (0x33) it is 0x332A = 13098, an ignoreReturn entry.
	 */
	public static final byte HUNT_AUTO_STATUS_SAVE = 0X2A;
	/** =========================魂晶================================= */
	/** 地图初始化 */
	public static final byte FORTUNE_InitRequest = 1;
	/**
	 * With MAIN_FORTUNE (0x3F) the leave request 3 packs to 16131 and the share request 8 to
	 * 16136, both ignoreReturn entries; this response packs to 16130, which is not listed.
	 */
	public static final byte FORTUNE_InitResponse = 2;
	/** 分享经验删除 */
	public static final byte FORTUNE_ShareRequest = 8;
	/** 离开地图 */
	public static final byte FORTUNE_LeaveRequest = 3;
	/** 打野签到 */
	public static final byte FORTUNE_SignRequest = 4;
	public static final byte FORTUNE_SignResponse = 5;
	/** 砸宝箱 */
	public static final byte FORTUNE_SmashRequest = 6;
	public static final byte FORTUNE_SmashResponse = 7;

	/** =========================任务================================= */
	public static final byte TASK_SendNewTasks = 1; // 发送新任务
	public static final byte TASK_FinishRequest = 2; // 完成任务请求
	public static final byte TASK_FinishResponse = 3; // 完成任务回应
	/**
	 * A push with no request; TASK_ codes 1 to 4 are each used once.
	 */
	public static final byte TASK_SyncProgress = 4; // 更新任务进度

	/** =========================排行榜================================= */
	/** 排行榜请求 */
	public static final byte RANKLIST_RanklistRequest = 1;
	public static final byte RANKLIST_RanklistResponse = 2;

	/** 排行时间 */
	public static final byte RANKLIST_RuleRequest = 3;
	public static final byte RANKLIST_RuleResponse = 4;

	/** =========================物品相关================================= */
	public static final byte GAMEITEM_SellItemRequest = 5;
	/** 同步一个类型的物品 */
	public static final byte GAMEITEM_ItemBytesRequest = 6;
	/**
	 * The sell request 5 above packs with MAIN_GAMEITEM (0x38) to 0x3805 = 14341, an ignoreReturn
	 * entry.
	 */
	public static final byte GAMEITEM_ItemBytesResponse = 7;
	/** 使用物品 */
	public static final byte GAMEITEM_UseAwardInfoRequest = 8;
	public static final byte GAMEITEM_UseAwardInfoResponse = 9;
	/** 翻牌 */
	public static final byte GAMEITEM_TurnOverBoxAwardRequest = 16;
	public static final byte GAMEITEM_TurnOverBoxAwardReponse = 17;
	/** 礼包 */
	public static final byte GAMEITEM_GiftPacksRequest = 18;
	public static final byte GAMEITEM_GiftPacksResponse = 19;

	/** =========================装备相关================================= */
	/** 装备 */
	public static final byte EQUIPMENT_EquipRequest = 1;
	public static final byte EQUIPMENT_EquipResponse = 2;
	/** 卸下 */
	public static final byte EQUIPMENT_UnloadRequest = 3;
	public static final byte EQUIPMENT_UnloadResponse = 4;
	/** 装备信息请求 */
	public static final byte EQUIPMENT_UpgradeInfoRequest = 7;
	public static final byte EQUIPMENT_UpgradeInfoResponse = 8;
	/** 升级 */
	public static final byte EQUIPMENT_UpgradeRequest = 21;
	/**
	 * The upgrade pair at 21 and 22 is separate from the upgrade info pair at 7 and 8.
	 */
	public static final byte EQUIPMENT_UpgradeResponse = 22;
	/** 更新带有品质属性的装备 */
	public static final byte EQUIPMENT_UpdateSlotEquip = 23;

	/** =========================通用模块================================= */

	public static final byte MODULE_ClientLoginRequest = 3;

	/**
	 * Packs to 0x0104 = 260. Only the request at 259 appears in ignoreReturn.
	 */
	public static final byte MODULE_ClientLoginResponse = 4;

	/** =========================用户贸易================================= */
	public static final byte TRADE_PhsicalPowerRequest = 1;
	public static final byte TRADE_PhsicalPowerResponse = 2;
	/**
	 * 同步付费信息
	 */
	public static final byte TRADE_SyncChargeState = 7;
	/** 发送充值后更新客户端请求 */
	public static final byte TRADE_ClientChargeNotify = 8;
	/** 点数不足 */
	public static final byte TRADE_NotEnoughCurrency = 127;

	/** 移动MM请求 */
	public static final byte TRADE_CmccItemListRequest = 80;
	public static final byte TRADE_CmccItemListResponse = 81;

	/** 移动MM请求 */
	public static final byte TRADE_CmccMMItemListRequest = 82;
	public static final byte TRADE_CmccMMItemListResponse = 83;

	/**
	 * Written in decimal; 64 is 0x40, and the three SYSTEM_ codes below take 1 to 3.
	 */
	public static final byte MAIN_SYSTEM = 64;
	public static final byte SYSTEM_NOP = 1;
	public static final byte SYSTEM_SYNC = 2;
	public static final byte SYSTEM_HttpClose = 3;

	/**
	 * The FUNC_ prefix matches MAIN_FUNC (0x5d); packed with it this code would be 0x5D02 = 23810.
	 */
	public static final byte FUNC_openState = 2;

	/** =========================宝石系统================================= */
	/* 同步背包 */
	public static final byte GEM_SyncBackpack = 1;
	/* 同步已镶嵌宝石 */
	public static final byte GEM_SyncEquimentSynth = 2;
	/* 合成宝石 */
	public static final byte GEM_SyntheticGemstonesRequest = 5;
	public static final byte GEM_SyntheticGemstonesResponse = 6;
	/* 镶嵌 */
	public static final byte GEM_GemstoneInlaidRequest = 7;
	public static final byte GEM_GemstoneInlaidResponse = 8;
	/* 查询背包装备宝石信息 */
	public static final byte GEM_OpeningsRequest = 9;
	public static final byte GEM_OpeningsResponse = 10;
	/* 卸下 */
	public static final byte GEM_RemoveRequest = 11;
	public static final byte GEM_RemoveResponse = 12;
	/* 锁定与解锁 */
	public static final byte GEM_GemstoneUnlockRequest = 13;
	/**
	 * The response is 15, not 14, and no GEM_ constant takes 14.
	 */
	public static final byte GEM_GemstoneUnlockResponse = 15;
	/* 宝石背包合成 */
	public static final byte GEM_GemstoneBagSyntheticRequest = 17;
	public static final byte GEM_GemstoneBagSyntheticResponse = 18;

	/* ------------------------宝石通用功能-------------------------------------- */
	/* 进入界面 */
	public static final byte GEM_OpenSyntheticGemstonesRequest = 3;
	public static final byte GEM_OpenSyntheticGemstonesResponse = 4;

	/* -----------------------宝石大通--------------------------------------- */
	/* 开始游戏 */
	public static final byte GEM_GamingOpenRequest = 19;
	public static final byte GEM_GamingOpenResponse = 20;

	// 探测石
	public static final byte GEM_RevealerRequest = 21;
	public static final byte GEM_RevealerResponse = 22;

	// 翻倍
	public static final byte GEM_DoubleRequest = 23;
	public static final byte GEM_DoubleResponse = 24;

	/* 获得宝石 */
	public static final byte GEM_GainStoneRequest = 25;
	public static final byte GEM_GainStoneResponse = 26;

	/* 获得聚宝盆 */
	public static final byte GEM_GainCornucopiaRequest = 27;
	/**
	 * The end-of-game request 29 below packs with MAIN_GEMSTONE (0x58) to 0x581D = 22557, an
	 * ignoreReturn entry.
	 */
	public static final byte GEM_GainCornucopiaResponse = 28;

	/* 结束游戏 */
	public static final byte GEM_GamingRestRequest = 29;

	// 获得的充值代币
	public static final byte GEM_GainTokenRequest = 30;
	/**
	 * A constant expression: 30 + 1 = 31 fits in a byte, so it compiles without a cast. A request
	 * value of 127 would make the sum 128 and stop compilation.
	 */
	public static final byte GEM_GainTokenResponse = GEM_GainTokenRequest + 1;

	/* ===========================爬塔 */
	public static final byte TOWER_OpenRequest = 1;
	/**
	 * Packed with MAIN_TOWER (0x5a) this request is 0x5A01 = 23041, an ignoreReturn entry, as are
	 * the fast raid 7 (23047), reset 9 (23049), occupy 11 (23051), leave 19 (23059) and close 20
	 * (23060) requests.
	 */
	public static final byte TOWER_OpenResponse = 2;
	/* 挑战开始请求 */
	public static final byte TOWER_battleRequest = 3;
	public static final byte TOWER_battleResponse = 4;
	/* 快扫请求 */
	public static final byte TOWER_FastRaidsRequest = 7;
	public static final byte TOWER_FastRaidsResponse = 8;

	/* 重置请求 */
	public static final byte TOWER_ResetRequest = 9;
	public static final byte TOWER_ResetResponse = 10;

	// 占领
	public static final byte TOWER_OccupiedRequest = 0xb;
	public static final byte TOWER_OccupiedResponse = 0xc;

	// 重置占领
	public static final byte TOWER_OccupiedRefRequest = 0xd;
	public static final byte TOWER_OccupiedRefResponse = 0xe;
	// 排行榜
	public static final byte TOWER_RanklistRequest = 0xf;
	public static final byte TOWER_RanklistResponse = 0x10;
	/**
	 * 取消扫荡
	 */
	public static final byte TOWER_CancelRaidsRequest = 0x11;
	public static final byte TOWER_CancelRaidsResponse = 0x12;
	/**
	 * 请求放弃占领
	 */
	public static final byte TOWER_LeaveOccupiedRequest = 0x13;
	/**
	 * 玩家打开爬塔考虑则关掉占领，将占领信息放到后台
	 */
	public static final byte TOWER_CloseRequest = 0x14;
	/**
	 * 推送刷新占领层主人
	 */
	public static final byte TOWER_RefreshOccResponse = 0x15;
	/**
	 * 推送扫荡结束
	 */
	public static final byte TOWER_RaidsOverResponse = 0x16;
	public static final byte TOWER_RaidsRequest = 0x5;
	/**
	 * 0x5 and 0x6 fill the gap between the battle pair (3, 4) and the fast raid pair (7, 8), so
	 * the TOWER_ codes cover 1 to 22 with each value once.
	 */
	public static final byte TOWER_RaidsResponse = 0x6;
	/* ==============投票 */

	public static final byte VOTO_showVotoButtonReponse = 1;
	public static final byte VOTO_openVotoStatusRequest = 2;
	public static final byte VOTO_openVotoStatusResponse = 3;
	public static final byte VOTO_getVotoAwardRequest = 4;
	public static final byte VOTO_getVotoAwardResponse = 5;

	/* 扑克副本 */
	public static final byte CREDIT_openPanelRequest = 1; // 打开界面
	/**
	 * Response to the panel request 1; the card pair continues at 3 and 4.
	 */
	public static final byte CREDIT_openPanelReponse = 2; // 打开界面
	public static final byte CREDIT_exchangeCardRequest = 3;
	public static final byte CREDIT_exchangeCardResponse = 4;
	/* 七日登入 */
	public static final byte Campaign_sevenLoginRequest = 20;
	public static final byte Campaign_sevenLoginResponse = 21;
	public static final byte Campaign_sevenLoginList = 22; // 推送
	// 同步老玩家回归
	public static final byte Campaign_OldPlayerRetrunOpenRequest = 23;
	public static final byte Campaign_OldPlayerRetrunOpenResponse = 24;
	// 请求老玩家回归
	public static final byte Campaign_OldPlayerInvitedRequest = 25;
	public static final byte Campaign_OldPlayerInvitedResponse = 26;
	// 是否需要添加老玩家回归界面
	public static final byte Campaign_OldPlayerRetrunRequest = 27;
	public static final byte Campaign_OldPlayerRetrunResponse = 28;

	/**
	 * 穿时装
	 */
	public static final byte DRESS_OpenUi_Request = 1;
	public static final byte DRESS_OpenUi_Exp_Response = 2;
	public static final byte DRESS_OpenUi_Soul_Response = 3;
	public static final byte DRESS_OpenUi_Numen_Response = 4;
	/**
	 * Packed with MAIN_DRESS_SYSTEM (0x5B) this is 0x5B11 = 23313, and the open request 1 is
	 * 0x5B01 = 23297; both are ignoreReturn entries. Like request 1, it has three responses, 18 to
	 * 20.
	 */
	public static final byte DRESS_Operate_Request = 17;
	public static final byte DRESS_Operate_Exp_Response = 18;
	public static final byte DRESS_Operate_Soul_Response = 19;
	public static final byte DRESS_Operate_Numen_Response = 20;

	/* 错误信息 */
	public static final byte BUG_PlayerReportRequest = 1; // 角色反馈
	public static final byte BUG_PlayerReportResponse = 2; // 角色反馈
	public static final byte BUG_CrashExceptionReport = 127; // 闪退日志
	/**
	 * 127 is the largest positive byte. It equals BUG_CrashExceptionReport, so that report packs
	 * to 0x7F7F = 32639.
	 */
	public static final byte MAIN_BUG = 127;

	public static final byte Campaign_OpenUIRequest = 2; // 打开活动界面
	public static final byte Campaign_OpenUIResponse = 3;
	public static final byte Campaign_AwardRequest = 4; // 兑换活动请求
	public static final byte Campaign_AwardResponse = 5;
	public static final byte Campaign_ListResponse = 1; // 活动列表
	public static final byte Campaign_ExchangeRequest = 6; // 兑换
	public static final byte Campaign_ExchangeResponse = 7;
	public static final byte Campaign_OpenExchangeUIResponse = 8;
	public static final byte Campaign_SerialAwardRequest = 9;// 领取序列礼包
	public static final byte Campaign_SerialAwardResponse = 16;// 领取序列礼包
	public static final byte Campaign_CloseRequest = 17;
	/**
	 * 0x7c is 124. The Campaign_ codes above use 1 to 9, 16, 17 and 20 to 28, each once.
	 */
	public static final byte MAIN_Campaign = 0x7c;

	/* 工会模块请求 */
	// 创建工会
	public static final byte Guild_BuildRequest = 1; // 创建公会请求
	public static final byte Guild_BuildResponse = 2; // 创建公会回应
	// 工会查询
	public static final byte Guild_ListRequest = 3; // 工会列表查询
	public static final byte Guild_ListResponse = 4; // 工会列表查询
	public static final byte Guild_MyListResponse = 5; // 我的工会（）
	// 移除工会
	public static final byte Guild_RemoveRequest = 6;
	public static final byte Guild_RemoveResponse = 7;
	// 申请
	public static final byte Guild_ApplyRequest = 8;
	public static final byte Guild_ApplyResponse = 9;

	public static final byte Guild_AppListResponse = 14;// 申请列表
	/**
	 * 审批
	 */
	public static final byte Guild_ApprovalResquest = 10;
	/**
	 * The member list response 13 and the apply list response 14 have no requests at 12 or 15.
	 */
	public static final byte Guild_MemberListResponse = 13;
	/**
	 * 翻页
	 */
	public static final byte Guild_PageRequest = 11;
	/**
	 * O_列表
	 */
	public static final byte Guild_OtherListRequest = 16;
	/**
	 * 退出
	 */
	public static final byte Guild_ExitRequest = 17;
	public static final byte Guild_ExitResponse = 18;

	/**
	 * 踢出公会
	 */
	public static final byte Guild_KickOutRequest = 19;
	public static final byte Guild_KickOutResponse = 20;

	/**
	 * 工会公告
	 */
	public static final byte Guild_AnnounceRequest = 21;

	/**
	 * 工会信息
	 */
	public static final byte Guild_SyncGuildInfo = 22;

	/**
	 * 贡献界面请求
	 */
	public static final byte Guild_DonateInterfaceRequest = 23;
	public static final byte Guild_DonateInterfaceResponse = 24;

	/**
	 * Answered by Guild_Donate_Response at 42 rather than by 26.
	 */
	public static final byte Guild_Donate = 25;

	/**
	 * 贡献响应
	 */
	public static final byte Guild_Donate_Response = 42;

	/**
	 * 弹劾请求
	 */
	public static final byte Guild_Request = 43;
	/**
	 * 弹劾响应
	 */
	public static final byte Guild_Response = 44;

	/**
	 * 45 and 46 follow the pair 43 and 44 above; 47 is unused before the info pair at 48.
	 */
	public static final byte Guild_ImpeachmentRequest = 45;
	public static final byte Guild_ImpeachmentResponse = 46;

	/**
	 * 弹劾信息请求
	 */
	public static final byte Guild_ImpeachmentInfoRequest = 48;
	public static final byte Guild_ImpeachmentInfoResponse = 49;

	/**
	 * 修改工会名字
	 */
	public static final byte Guild_updateNameRequest = 50;
	public static final byte Guild_updateNameResponse = 51;

	public static final byte Guild_updateNameChargeRequest = 52;
	public static final byte Guild_updateNameChargeResponse = 53;

	/**
	 * 0x7a is 122. The apply request 8 packs to 0x7A08 = 31240 and the announce request 21 to
	 * 0x7A15 = 31253, both ignoreReturn entries.
	 */
	public static final byte MAIN_GUILD = 0x7a;

	// 各种炼化
	public static final byte Refining_Request = 1;
	public static final byte Refining_Response = 2;

	// 升星
	public static final byte Refining_UpStarRequest = 3;
	public static final byte Refining_UpStarResponse = 4;
	// 仙气提升
	public static final byte Refining_SmeltingRequest = 5;
	public static final byte Refining_SmeltingResponse = 6;
	// 炼化解锁
	public static final byte Refining_ActivateRequest = 9;
	/**
	 * Request 9 is answered by 26, not 10.
	 */
	public static final byte Refining_ActivateResponse = 26;

	/**
	 * 0x7b is 123, between MAIN_GUILD at 0x7a and MAIN_Campaign at 0x7c.
	 */
	public static final byte MAIN_REFINING = 0x7b;

	/*
	 * 显示老虎机
	 */
	// 请求
	public static final byte SLOT_StartRequest = 22;
	
	public static final byte SLOT_StopResponse = 23;
	
	// 推送消息
	public static final byte SLOT_MessageResponse = 24;
	
	//  客户端启动界面请求  没有发协议
	public static final byte SLOT_CloseRequest=25;
	
	//   老虎机面板消息
	public static final byte SLOT_ItemsResponse=21;
	public static final byte SLOT_ItemsRequest=20;
	
	/**
	 * The close response is 32 while its request above is 25; 26 to 31 are unused by SLOT_
	 * constants.
	 */
	public static final byte SLOT_CloseResponse=32;
	
	
	public static final byte MAIN_ERROR = -1;

	// 世界BOSS
	public static final byte Boss_Battle_LeftTime = 0x01;

	/**
	 * Declared as int, unlike the byte codes around it.
	 */
	public static final int TYPE_LEVEL = 0;
	// 消息编号，按 (主类型 << 8) | 子类型 组合
	public static int[] ignoreReturn = {
		259, 12297, 12295, 12289, 12545, 12561, 12552, 12584, 14341, 14082, 15886,
		16131, 16136, 4104, 31240, 31253, 12361, 20487, 20489, 20766, 20499, 4167, 12385, 12386, 13098, 12600,
		22557, 20739, 20752, 23041, 23051, 23059, 23060, 23049, 23047, 23297, 23313, 4111
	};
}
