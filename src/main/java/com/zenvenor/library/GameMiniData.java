/*
 * Holds only public string constants, grouped by the Chinese section comments into account ids,
 * role details, server, charge, gift-code exchange, account switching and test charging. Each
 * value is a distinct key string, most of them beginning with Game_.
 */
package com.zenvenor.library;

/**
 * The class has no methods or instance state, so its constants are referenced directly, as in
 * GameMiniData.ROLE_ID.
 */
public class GameMiniData {
	public static final String SDK_UID = "Game_Sdk_Uid";
	public static final String GAME_UID = "Game_Used_Uid";
	//角色
	public static final String ROLE_NAME = "Game_Role_Name";
	public static final String ROLE_ID = "Game_Role_Id";
	public static final String ROLE_LEVEL = "Game_Role_Level";
	public static final String ROLE_JOB = "Game_Role_Job";
	public static final String ROLE_CREATE_TIME = "Game_Role_Create_Time";
	public static final String ROLE_PREVIOUS_LEVEL_TIME = "Game_Role_Previous_Level_Time";
	public static final String ROLE_GUILD_NAME = "Game_Role_Guild_Name";
	public static final String ROLE_GAME_MONEY = "Game_Role_Money";
	public static final String ROLE_VIP_LEVEL = "Game_Role_Vip_Level";
	public static final String ROLE_SEX = "Game_Role_Sex";
	public static final String ROLE_IS_CHILD = "Game_Role_Is_Child";
	//服务器
	public static final String SERVER_NAME = "Game_Server_Name";
	public static final String SERVER_ID = "Game_Server_Id";
	//充值
	public static final String CHARGE_MONEY = "Game_Charge_Money";
	public static final String CHARGE_CPID = "Game_Charge_Cpid";
	public static final String CHARGE_COINNUM = "Game_Charge_CoinNum";
	/**
	 * This is the only charge key whose constant name carries the GAME_ prefix, though its value
	 * follows the same Game_Charge_ pattern as the other charge keys.
	 */
	public static final String GAME_CHARGE_COINTYPE = "Game_Charge_CoinType";
	public static final String CHARGE_EXTRA_INFO = "Game_Charge_Extra_Info";
	//礼包兑换
	public static final String EXCHANGE_GIFT_CODE = "Game_Exchange_Gift_Code";
	//切换账号CODE
	public static final String SWITCH_ACCOUNT_OPTION = "Game_Switch_Account_Option";
	//测试充值
	public static final String TEST_CHARGE_COINNUM = "Test_Game_Charge_CoinNum";
	/**
	 * This value and the one in TEST_CHARGE_COINNUM are the two that do not start with Game_, so a
	 * lookup keyed on that prefix would not match them.
	 */
	public static final String NICK_NAME = "Account_Nick_Name";
}
