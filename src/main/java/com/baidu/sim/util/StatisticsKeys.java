/*
 * String keys for usage statistics, plus arrays that group them by category (USER_KEYS,
 * GROUP_KEYS, COUNT_KEYS, ACTION_KEYS, FAIL_KEYS, WEIBO_KEYS, VC_KEYS, MENU_KEYS, ONE_RING_KEYS,
 * FAV_KEYS) so code can walk one category at a time. The string values, not the constant names,
 * are the keys, so renaming a constant keeps the key while editing a value changes it. Every key
 * is a compile-time constant, so an array may list keys declared below it.
 */
package com.baidu.sim.util;

public class StatisticsKeys {
  /**
   * Listed in ACTION_KEYS, next to RECOVERY_COUNT; BACKUP_FAIL_COUNT is in FAIL_KEYS.
   */
  public static final String BACKUP_COUNT = "backupct";

  /**
   * Also in ACTION_KEYS, while RECOVERY_FAIL_COUNT is in FAIL_KEYS.
   */
  public static final String RECOVERY_COUNT = "recoveryct";

  // sd卡照片导入成功次数
  public static final String SD_IMG_COUNT = "sdimgct";
  
  // 接收陌生人短信数目
  public static final String RCV_STRANGER_MSG_COUNT = "rcvstramsgct";
  
  // 接收联系人短信数目
  public static final String RCV_CONTACT_MSG_COUNT = "rcvconmsgct";
  public static final String SD_SMS_COUNT = "sdsmsct";
  
  public static final String SD_MSG_COUNT = "sdmsgct";

  public static final String RCV_SMS_COUNT = "rcvsmsct";
  public static final String RCV_MSG_COUNT = "rcvmsgct";

  /**
   * Counted in COUNT_KEYS even though its name has no COUNT suffix.
   */
  public static final String VGUIDE = "vguide";

  /**
   * CALL_CONTACT and CALL_STRANGER are the last two entries of COUNT_KEYS.
   */
  public static final String CALL_CONTACT = "call_contact";
  public static final String CALL_STRANGER = "call_stranger";

  // 打开消息列表的次数
  public static final String OPEN_MSG_LIST_COUNT = "openmsglstct";

  // 打开联系人列表的次数
  public static final String OPEN_CONTACT_LIST_COUNT = "openconlstct";

  // 打开通话列表的次数
  public static final String OPEN_CALL_LIST_COUNT = "opencalllstct";

  // 打开标准通话记录界面的次数
  public static final String OPEN_CALL_TAIL_COUNT = "opencaltailct";
  // 对方未接拨打电话
  public static final String CALL_MISS_TAB = "call_miss_tab";
  // 对方号码拨打电话
  public static final String CALL_OUT = "call_out";
  // 打开标准联系人的次数
  public static final String OPEN_CONTACT_TAIL_COUNT = "opencontailct";

  // 消息入库次数
  public static final String OPEN_NEW_MSG_COUNT = "opennewmsgct";

  // 联系人匹配次数
  public static final String CONTACT_MATCH_COUNT = "contmtchct";

  // 获取到的用户的account
  public static final String ACCOUNT_COUNT = "acount";

  // account为空的次数
  public static final String NO_NULL_ACCOUNT = "nonullaccount";

  // 卡开启失败次数
  public static final String ACT_FAIL_COUNT = "actfailct";

  // sd卡照片导入失败次数
  public static final String SD_IMG_FAIL_COUNT = "sdimgfailct";

  // sd卡通话记录导入失败次数
  public static final String SD_VOICE_FAIL_COUNT = "sdvoicefailct";

  // 备份失败次数
  public static final String BACKUP_FAIL_COUNT = "backupfailct";

  // 恢复失败次数
  public static final String RECOVERY_FAIL_COUNT = "recoveryfailct";

  // sd卡短信导入消息次数
  public static final String SD_SMS_FAIL_COUNT = "sdsmsfailct";

  // 记录开机时进入设备类型
  public static final String PLATFORM = "platform";

  // 点击电池 点击关闭电池
  public static final String VC_CLOSE = "vc_close";

  // 点击电池 点击拨号
  public static final String VC_CALL = "vc_call";

  // 点击电池 点击号码
  public static final String VC_SHOW = "vc_show";

  // 点击电池 点击添加联系人
  public static final String VC_ADD = "vc_add";

  // 点击电池 点击第N条号码
  public static final String[] VC_INDEX_KEYS = { "vc_idx1", "vc_idx2", "vc_idx3", "vc_idx4",
      "vc_idx5", "vc_idx_other"};

  // 通话记录条目长按
  public static final String CALL_LONG_MENU = "call_longmn";

  // 拨打电话控制
  public static final String CALL_MENU = "call_mn";

  // 删除单个拨打电话控制
  public static final String CALL_MENU_DELETE = "call_mn_del";

  // 清空所有拨打电话
  public static final String CALL_MENU_CLEAR = "call_mn_clear";
  // 断开电话 不关闭浮动
  public static final String CALL_HIDE_PANEL = "call_hid_pan";
  // 关闭浮动
  public static final String CALL_CLOSE_PANEL = "call_close_pan";

  // 联系人打开编辑开关
  public static final String CON_TAB_MATCH = "con_tab_match";

  // 联系人右上角编辑按钮
  public static final String CON_OPEN_GROUP = "con_opengrp";

  // 联系人长按菜单
  public static final String CON_GROUP_MENU = "con_grpmenu";

  // 联系人编辑删除
  public static final String CON_MENU_DELETE = "con_mn_del";

  // 联系人字母索引
  public static final String CON_CHAR_INDEX = "con_charidx";

  // 联系人姓氏索引
  public static final String CON_XING_INDEX = "con_xingidx";

  // 联系人条目长按
  public static final String CON_LONG_MENU = "con_longmenu";
  // 联系人搜索按钮
  public static final String CON_SEARCH = "con_search";
  // 联系人名片按钮
  public static final String CON_CARD = "con_card";
  // 编辑附近联系人浮动操作
  public static final String CONTACT_DETAIL_MENU = "cdetail_mn";

  // 发短信
  public static final String CONTACT_DETAIL_MENU_SEND = "cdetail_mn_send";

  // 删除附近联系人
  public static final String CONTACT_DETAIL_MENU_DELETE = "cdetail_mn_del";
  // 短信条目长按
  public static final String MSG_LONG_MENU = "msg_longmn";
  // 短信菜单
  public static final String MSG_MENU = "msg_mn";

  // 删除单条短信
  public static final String MSG_MENU_DELETE = "msg_mn_del";

  // 已读所有未读短信
  public static final String MSG_MENU_READ_ALL = "msg_mn_rdall";
  // 写入sd卡
  public static final String MSG_SD = "msg_sd";
  // 源号号拨打电话
  public static final String CHAT_CALL = "chat_call";

  // 添加到联系人
  public static final String CHAT_ADD = "chat_add";

  // 短信详情MENU
  public static final String CHAT_MENU = "chat_mn";

  // 新建短信，打开会话界面中点击发送
  public static final String CHAT_SEND = "chat_send";

  // 短信 标为已读
  public static final String MSG_POP_READ = "msg_pop_read";
  // 短信 打开会话
  public static final String MSG_POP_OPEN = "msg_pop_open";
  // 短信 删除会话
  public static final String MSG_POP_DELETE = "msg_pop_del";
  // 短信 静默设置
  public static final String MSG_POP_IGNORE = "msg_pop_ignore";

  /**
   * Last entry of FAIL_KEYS.
   */
  public static final String SD_KX_FAIL_COUNT = "sdkxfailct";

  // 绑定微博
  public static final String BIND_WEIBO_COUNT = "bdweibct";
  // 解绑微博
  public static final String UNBIND_WEIBO_CARD_COUNT = "unbdweibcardct";
  /**
   * Third entry of WEIBO_KEYS, after BIND_WEIBO_COUNT and UNBIND_WEIBO_CARD_COUNT.
   */
  public static final String UNBIND_WEIBO_SET_COUNT = "unbdweibsetct";
  // 连接微博
  public static final String CONNECT_WEIBO_COUNT = "conweibct";
  // 断开微博
  public static final String DISCONNECT_WEIBO_COUNT = "disconweibct";
  // 点击name 全部连接微博
  public static final String BATCH_CONNECT_WEIBO_CARD_COUNT = "batconweibcardct";
  // 设置菜单选择全部连接微博
  public static final String BATCH_CONNECT_WEIBO_SET_COUNT = "batconweibsetct";
  // 微博分组管理 全部连接成功
  public static final String BATCH_CONNECT_WEIBO_GROUP_COUNT = "batconweibgrpct";
  // 设置菜单选择重新连接联系人
  public static final String RECONNECT_WEIBO_CONTACT_COUNT = "reweibcontactct";
  // 手动点击详情读微博
  public static final String READ_WEIBO_CARD_COUNT = "rdweibcardct";
  // 联系人会话列表读未读微博
  public static final String READ_WEIBO_LIST_COUNT = "rdweiblstct";
  // 会话列表点击更多
  public static final String READ_WEIBO_COUNT = "rdweibct";
  // 自动浮窗显示微博
  public static final String SHOW_SINGLE_BLOG_COUNT = "showsingleblogct";
  // 设置菜单选择开启后台读微博
  public static final String SHOW_MORE_BLOG_COUNT = "showmoreblogct";
  // 微博好友导入关联
  public static final String BATCH_CONNECT_WEIBO_COUNT = "batconweibct";

  /**
   * The ten VC_ keys in this block are the first ten entries of VC_KEYS, in this order.
   */
  public static final String VC_RES = "vc_res";
  public static final String VC_FROM_SHORTCUT = "vc_fromscut";
  public static final String VC_FROM_TAB = "vc_fromtab";
  public static final String VC_RES_VALID = "vc_res_valid";
  public static final String VC_INVALID = "vc_invalid";
  public static final String VC_NO_NET = "vc_nonet";
  public static final String VC_RES_PY = "vc_respy";
  public static final String VC_RES_DIGIT = "vc_resdigit";
  public static final String VC_RES_MIX = "vc_resmix";
  public static final String VC_RETRY = "vc_retry";

  public static final String CHANNEL = "channel";
  /**
   * Last entry of ACTION_KEYS.
   */
  public static final String SET_SHORTCUT = "set_shortcut";

  /**
   * The eight FAV_ and COM_ keys make up FAV_KEYS in declaration order.
   */
  public static final String FAV_COUNT = "fav_ct";
  public static final String FAV_CALL = "fav_call";
  public static final String FAV_MSG = "fav_msg";
  public static final String FAV_IP_CALL = "fav_ipcall";
  public static final String FAV_ADD = "fav_add";
  public static final String COM_CALL = "com_call";
  public static final String COM_MSG = "com_msg";
  public static final String COM_IP_CALL = "com_ipcall";
  
  /**
   * Sole member of ONE_RING_KEYS.
   */
  public static final String ONE_RING = "one_ring";

  /**
   * ACTED_USER and LOGIN_USER make up USER_KEYS.
   */
  public static final String ACTED_USER = "acteduser";
  public static final String LOGIN_USER = "loginusr";
  /**
   * GROUP_COUNT and USE_TIME make up GROUP_KEYS.
   */
  public static final String GROUP_COUNT = "grpct";
  public static final String USE_TIME = "usetime";
  /**
   * IN_CALL_COUNT and OUT_CALL_COUNT open COUNT_KEYS, followed by the INSERT_ and SD_ message keys
   * below; SD_VOICE_COUNT, SD_KX_COUNT and RCV_KX_COUNT sit later in it.
   */
  public static final String IN_CALL_COUNT = "incallct";
  public static final String OUT_CALL_COUNT = "outcallct";
  public static final String SD_VOICE_COUNT = "sdvoidct";
  public static final String SD_KX_COUNT = "sdkxct";
  public static final String RCV_KX_COUNT = "rcvkxct";
  public static final String INSERT_CARD_COUNT = "insertcardct";
  public static final String INSERT_FACE_COUNT = "insertfacect";
  public static final String SD_STRANGER_MSG_COUNT = "sdstramsgct";
  public static final String SD_CONTACT_MSG_COUNT = "sdconmsgct";

  /**
   * Two entries, in the order declared above.
   */
  public static final String[] USER_KEYS = {ACTED_USER, LOGIN_USER};
  public static final String[] GROUP_KEYS = {GROUP_COUNT, USE_TIME};
  /**
   * Fifteen entries; the order follows this list, not declaration order, and includes VGUIDE and
   * the two CALL_ keys.
   */
  public static final String[] COUNT_KEYS = {IN_CALL_COUNT, OUT_CALL_COUNT, INSERT_CARD_COUNT,
      INSERT_FACE_COUNT, SD_STRANGER_MSG_COUNT, SD_CONTACT_MSG_COUNT, RCV_STRANGER_MSG_COUNT,
      RCV_CONTACT_MSG_COUNT, SD_IMG_COUNT, SD_VOICE_COUNT, SD_KX_COUNT, RCV_KX_COUNT, VGUIDE,
      CALL_CONTACT, CALL_STRANGER};
  /**
   * Twelve entries; CONTACT_MATCH_COUNT is also in MENU_KEYS, so code walking both arrays meets it
   * twice.
   */
  public static final String[] ACTION_KEYS = {OPEN_MSG_LIST_COUNT, OPEN_CONTACT_LIST_COUNT,
      OPEN_CALL_LIST_COUNT, OPEN_CALL_TAIL_COUNT, OPEN_CONTACT_TAIL_COUNT, OPEN_NEW_MSG_COUNT,
      CONTACT_MATCH_COUNT, BACKUP_COUNT, RECOVERY_COUNT, ACCOUNT_COUNT, NO_NULL_ACCOUNT, SET_SHORTCUT};
  /**
   * Seven failure keys, ending with SD_KX_FAIL_COUNT.
   */
  public static final String[] FAIL_KEYS = {ACT_FAIL_COUNT, SD_IMG_FAIL_COUNT,
      SD_VOICE_FAIL_COUNT, BACKUP_FAIL_COUNT, RECOVERY_FAIL_COUNT, SD_SMS_FAIL_COUNT,
      SD_KX_FAIL_COUNT};
  /**
   * Fourteen entries; BATCH_CONNECT_WEIBO_GROUP_COUNT comes before the card and set variants here,
   * unlike their declaration order.
   */
  public static final String[] WEIBO_KEYS = {BIND_WEIBO_COUNT, UNBIND_WEIBO_CARD_COUNT,
      UNBIND_WEIBO_SET_COUNT, CONNECT_WEIBO_COUNT, DISCONNECT_WEIBO_COUNT,BATCH_CONNECT_WEIBO_GROUP_COUNT, 
      BATCH_CONNECT_WEIBO_CARD_COUNT, BATCH_CONNECT_WEIBO_SET_COUNT,
      RECONNECT_WEIBO_CONTACT_COUNT, READ_WEIBO_CARD_COUNT, READ_WEIBO_LIST_COUNT,
      READ_WEIBO_COUNT, SHOW_SINGLE_BLOG_COUNT, SHOW_MORE_BLOG_COUNT};
  /**
   * Fourteen entries: the ten VC_ result and source keys, then VC_CLOSE, VC_CALL, VC_SHOW and
   * VC_ADD.
   */
  public static final String[] VC_KEYS = {VC_RES, VC_FROM_SHORTCUT, VC_FROM_TAB,
      VC_RES_VALID, VC_INVALID, VC_NO_NET, VC_RES_PY, VC_RES_DIGIT, VC_RES_MIX, VC_RETRY, VC_CLOSE,
      VC_CALL, VC_SHOW, VC_ADD};
  /**
   * Thirty-two entries spanning the CALL_, CON_, CONTACT_DETAIL_, MSG_ and CHAT_ keys, plus
   * CALL_OUT, CALL_MISS_TAB and CONTACT_MATCH_COUNT; MSG_POP_OPEN comes last although it is
   * declared second.
   */
  public static final String[] MENU_KEYS = {CALL_LONG_MENU, CALL_MENU, CALL_MENU_DELETE,
      CALL_MENU_CLEAR, CALL_HIDE_PANEL, CALL_CLOSE_PANEL,CALL_OUT, CALL_MISS_TAB,
      CONTACT_MATCH_COUNT, CON_OPEN_GROUP, CON_GROUP_MENU, CON_MENU_DELETE, CON_CHAR_INDEX,
      CON_XING_INDEX, CON_LONG_MENU, CON_SEARCH, CON_CARD, CONTACT_DETAIL_MENU,
      CONTACT_DETAIL_MENU_SEND, CONTACT_DETAIL_MENU_DELETE, MSG_LONG_MENU, MSG_MENU, MSG_MENU_DELETE,
      MSG_MENU_READ_ALL, CHAT_CALL, CHAT_ADD, CHAT_MENU, CHAT_SEND, MSG_POP_READ, MSG_POP_DELETE,
      MSG_POP_IGNORE, MSG_POP_OPEN};
  
  /**
   * Wraps the single key in an array like the other groups.
   */
  public static final String[] ONE_RING_KEYS = {ONE_RING};
  
  /**
   * Eight entries: five FAV_ keys, then three COM_ keys.
   */
  public static final String[] FAV_KEYS = {FAV_COUNT, FAV_CALL, FAV_MSG, FAV_IP_CALL, FAV_ADD,
      COM_CALL, COM_MSG, COM_IP_CALL};

  public static final String SET_KX = "set_kx";
  public static final String SET_BD_ACCOUNT = "set_bdaccount";
  public static final String SET_CALL_VIBRATE = "set_call_vib";
  public static final String SET_CALL_VOICE = "set_call_voice";
  public static final String SET_OPEN_PANEL = "set_openpan";
  public static final String SET_SHOW_PHONE = "set_showphone";
  public static final String SET_MSG_VOICE = "set_msg_voice";
  public static final String SET_MSG_VIBRATE = "set_msg_vib";
  public static final String SET_LOCATION = "set_loc";
  public static final String SET_CONNECT_VIBRATE = "set_connect_vib";
  public static final String SET_DISCONNECT_VIBRATE = "set_diccon_vib";
  public static final String SET_MSG_LAUNCH = "set_msg_lau";
  public static final String SET_CALL_DIRECT = "set_call_direct";
  public static final String SET_CALL_EXPAND = "set_call_expand";

  public static final String PLATFORM_VERSION = "platver";
  public static final String SOFT_VERSION = "softver";
  public static final String APN = "apn";
  public static final String IMEI = "imei";
  public static final String IMSI = "imsi";
  public static final String WIDTH = "width";
  public static final String HEIGHT = "height";
  public static final String BRAND = "brand";
  public static final String MODEL = "model";
  public static final String UUID = "uuid";
  
}
