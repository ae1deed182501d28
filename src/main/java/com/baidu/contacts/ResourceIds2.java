/*
 * Gives readable names to the integer ids of the application's string resources, so other code can
 * pass a named constant wherever such an id is expected. Every member is a public static final int
 * set from a literal, which makes each one a compile-time constant: other classes copy the number
 * into their own bytecode when compiled and may use it as a switch case label. The class has no
 * methods and no mutable state, and nothing here checks the numbers. Keeping two names off one
 * value, and keeping each value in step with the resource it names, is left to whoever edits the
 * list. Fields are ordered loosely by name, not by value, so ids that are numerically adjacent are
 * often far apart in the text.
 */
package com.baidu.contacts;

/** 
 * 字符串资源的ID常量
 */
public final class ResourceIds2 {
	/**
	 * Its value 2131362123 falls between kuaixintosms_msg (2131362122) and update (2131362124),
	 * not among any nearby-declared group. Changing it, or any field here, only reaches other
	 * classes once they are recompiled, because they hold the inlined number rather than a
	 * reference to this field.
	 */
	public static final int BeemChatManagerNewMessage                   = 2131362123;
	
	/**
	 * 2131361852 is one above OKButton (2131361851), which is declared further down. These ids
	 * differ from the lowercase confirm (2131361833) and cancel (2131361834), so code that uses
	 * one pair in some dialogs and the other pair elsewhere draws on two separate resource
	 * entries.
	 */
	public static final int CancelButton                                = 2131361852;
	/**
	 * 2131362339 lies between muti_delete (2131362338) and msg_accessory_del_title (2131362340).
	 * It is a different id from deletegroup (2131362316), so the two similarly named fields are
	 * not interchangeable.
	 */
	public static final int Delete_group                                 = 2131362339;
	/**
	 * 2131361940 is one below Suc_add (2131361941) and one above personal_card_detail
	 * (2131361939). Failed_add (2131362206) sits elsewhere, so the add-related success and failure
	 * ids are not paired by value.
	 */
	public static final int Failed_Insert_group                         = 2131361940;
	
	/**
	 * 2131362206 follows msg_clear_up_failed (2131362205) and precedes calllog_no_content
	 * (2131362207). If a new id is needed, search the whole list for the number first, because
	 * neighbours by value are scattered across the file.
	 */
	public static final int Failed_add                                  = 2131362206;
	/**
	 * NULL_create_group (2131362217), group_is_exist (2131362218), this field (2131362219),
	 * Failed_rename_group (2131362220) and Suc_delete_group (2131362221) form five consecutive
	 * ids. They are declared under four different prefixes, so the run is only visible by value.
	 */
	public static final int Failed_create_group                         = 2131362219;
	/**
	 * Suc_delete (2131362197), this field (2131362198) and Failed_remove (2131362199) are
	 * consecutive. msg_favourite_added (2131362200) follows them.
	 */
	public static final int Failed_delete                               = 2131362198;
	public static final int Failed_remove                               = 2131362199;
	public static final int Failed_rename_group                         = 2131362220;
	public static final int NULL_create_group                           = 2131362217;
	
	/**
	 * 2131361851 sits between clearNum (2131361850) and CancelButton (2131361852). Two constants
	 * with the same value cannot both appear as case labels of one switch, because Java rejects
	 * duplicate case constants.
	 */
	public static final int OKButton                                    = 2131361851;
	
	
	public static final int Suc_add                                     = 2131361941;
	/**
	 * 2131362203 is one below msg_clear_up_success (2131362204) and two above
	 * msg_favourite_add_fail (2131362201). It is unrelated by value to add_fav (2131362651).
	 */
	public static final int Suc_add_favor                               = 2131362203;
	public static final int Suc_delete                                  = 2131362197;
	public static final int Suc_delete_group                                = 2131362221;	
	/**
	 * Suc_delete_linkmanfrom_group (2131362195), Suc_delete_mycard_item (2131362196) and
	 * Suc_delete (2131362197) run in order. Suc_delete_group, at 2131362221, lies outside that
	 * run.
	 */
	public static final int Suc_delete_linkmanfrom_group                = 2131362195;
	public static final int Suc_delete_mycard_item                      = 2131362196;
	
	/**
	 * 2131362583 is far from the other about_us_ fields, which span 2131362094 to 2131362098. It
	 * sits between register_server_inner_error (2131362582) and multi_send_chat_stranger
	 * (2131362584).
	 */
	public static final int about_us_uuidprompt                         = 2131362583;
	
	
	public static final int about_us_announce                           = 2131362094;
	public static final int about_us_copyright                          = 2131362098;
	
	public static final int about_us_higroup                            = 2131362097;
	
	public static final int about_us_title                              = 2131362095;
	public static final int about_us_ver                                = 2131362096;
	/**
	 * notbind 2131362611, bind 2131362612, baidu 2131362613 and sina 2131362614 are consecutive.
	 * weibo_user_guid_personal_card_unbind (2131362615) comes next by value.
	 */
	public static final int account_notbind_label                       = 2131362611;
	public static final int account_bind_label                          = 2131362612;
	
	public static final int account_baidu_label                         = 2131362613;
	
	public static final int account_sina_label                          = 2131362614;
	
	/**
	 * isNumber (2131362032) is one below isNull (2131362033). registering (2131362034),
	 * registerSuccess (2131362035) and registerFail (2131362036) follow, which is the reverse of
	 * the declaration order below. password_null (2131362031) comes just before this run.
	 */
	public static final int account_isNull                              = 2131362033;
	public static final int account_isNumber                            = 2131362032;
	public static final int account_registerFail                        = 2131362036;
	public static final int account_registerSuccess                     = 2131362035;
	public static final int account_registering                         = 2131362034;
	/**
	 * By value the sequence is activeKx 2131361815, activeKxNow 2131361816,
	 * activatingKx_dialog_title 2131361817, activatingKx 2131361818, validateKxing 2131361819,
	 * activeKxFailed 2131361820, openKx 2131361821. The dialog title is therefore one below the
	 * message it belongs with by name.
	 */
	public static final int activatingKx                                = 2131361818;
	public static final int activatingKx_dialog_title                   = 2131361817;
	
	public static final int activeKx                                    = 2131361815;
	
	public static final int activeKxNow                                 = 2131361816;
	public static final int activeKxFailed                              = 2131361820;
	/**
	 * 2131362116 sits between white_list_netbusy (2131362115) and feedback_netbusy (2131362117),
	 * so the three netbusy ids are consecutive although they are declared far apart.
	 */
	public static final int active_netbusy                              = 2131362116;
	/**
	 * add_fav (2131362651) and cancel_fav (2131362652) are adjacent. remove_frequently_contact
	 * (2131362653) follows, and starred_suc (2131362650) precedes.
	 */
	public static final int add_fav                                     = 2131362651;
	public static final int add_more_items                              = 2131362426;
	public static final int add_name                                    = 2131362435;
	
	/**
	 * Each numbered content is add_name (2131362435) plus its suffix: content1 is 2131362436,
	 * content2 is 2131362437 and content3 is 2131362438. pls_add_your_name (2131362439) and
	 * what_is_your_real_name (2131362440) continue the run.
	 */
	public static final int add_name_dialog_content1                    = 2131362436;
	public static final int add_name_dialog_content2                    = 2131362437;
	public static final int add_name_dialog_content3                    = 2131362438;
	public static final int addlinkman                                  = 2131361928;
	public static final int address_book                                = 2131361842;
	public static final int all                                         = 2131361841;
	public static final int allcalllog                                  = 2131362648;
	/**
	 * 2131361793 is one above app_name (2131361792), and register (2131361794) follows. The wide
	 * gap of spaces before the value only affects layout.
	 */
	public static final int app_kx_name               = 2131361793;
	public static final int app_name                                    = 2131361792;
	public static final int app_name_init                               = 2131361830;
	public static final int app_share_msg                               = 2131362391;
	public static final int attach                                      = 2131361857;
	public static final int attentionbaiducontacts                      = 2131361918;
	public static final int audio_input_button                          = 2131361869;
	public static final int audio_msg                                   = 2131362659;
	
	
	/**
	 * Here the recovery ids come first: recovery_cancel 2131362510, recovery_cancelMsg 2131362511,
	 * backup_cancel 2131362512, backup_cancelMsg 2131362513. Code that computes one of these from
	 * the other cannot rely on the plus-one offset used by the other backup and recovery pairs.
	 */
	public static final int backup_cancel                               = 2131362512;
	public static final int backup_cancelMsg                            = 2131362513;
	/**
	 * backup_cancel_sure (2131362523) is one below this field (2131362524). recovery_cancel_sure
	 * (2131362525) and recovery_cancel_continue (2131362526) sit two above the backup pair.
	 */
	public static final int backup_cancel_continue                      = 2131362524;
	
	public static final int backup_cancel_sure                          = 2131362523;
	
	/**
	 * For contact, success, failure, success_detail, contacting, fail_detail and remindmsg,
	 * recovery_X equals backup_X plus one. For example, backup_success 2131362498 gives
	 * recovery_success 2131362499, and backup_contacting 2131362504 gives recovery_contacting
	 * 2131362505.
	 */
	public static final int backup_contact                              = 2131362496;
	public static final int backup_contacting                           = 2131362504;
	public static final int backup_fail_detail                          = 2131362506;
	public static final int backup_failure                              = 2131362500;
	/**
	 * lasttime also follows the plus-one rule: backup 2131362517, recovery 2131362518. nodata does
	 * not, because backup_nodata is 2131362516 and recovery_nodata is 2131362515, one below it.
	 */
	public static final int backup_lasttime                             = 2131362517;
	public static final int backup_nodata                               = 2131362516;
	public static final int backup_remindmsg                            = 2131362508;
	public static final int backup_success                              = 2131362498;
	public static final int backup_success_detail                       = 2131362502;
	/**
	 * sync_contact (2131362493), this field (2131362494) and recoveryfrombaidu (2131362495) run in
	 * order, just before backup_contact (2131362496).
	 */
	public static final int backuptobaidu                               = 2131362494;
			
	/**
	 * 2131361832 is one above baidukx_online (2131361831). Both fall between app_name_init
	 * (2131361830) and confirm (2131361833).
	 */
	public static final int baidukx_offline                             = 2131361832;
	
	public static final int baidukx_online                              = 2131361831;
	
	/**
	 * sinaweibo is 2131361914 and waitDialogMessage is 2131361915. This field (2131361916) and
	 * bindsinaweibo (2131361917) come next, so binding sorts one below bind by value.
	 */
	public static final int bindingsinaweibo                            = 2131361916;
	public static final int bindsinaweibo                               = 2131361917;
	
	/**
	 * button_stop (2131362644) is one below this field (2131362645). Both directly follow
	 * text_wrong_connect (2131362643), the last of the text_ run.
	 */
	public static final int button_retry = 2131362645;
	public static final int button_stop = 2131362644;
	
	
	public static final int call                                        = 2131361888;
	/**
	 * By value the order is in 2131362067, out 2131362068, out_noresponse 2131362069, ring
	 * 2131362070, ringcount 2131362071, noanswer 2131362072, followed by unkown_contact
	 * 2131362073.
	 */
	public static final int call_in_label                               = 2131362067;
	public static final int call_ip                                     = 2131362337;
	public static final int call_noanswer_label                         = 2131362072;
	public static final int call_out_label                              = 2131362068;
	public static final int call_out_noresponse                         = 2131362069;
	public static final int call_ring_label                             = 2131362070;
	public static final int call_ringcount_label                        = 2131362071;
	/**
	 * call_setting (2131362368), call_directly (2131362369) and call_expand (2131362370) are
	 * consecutive. linkman_setting (2131362371) follows.
	 */
	public static final int calllog_call_directly = 2131362369;
	public static final int calllog_call_expand = 2131362370;
	public static final int calllog_call_setting = 2131362368;
	/**
	 * The call log deletion ids run title 2131362329, content 2131362330, this_content 2131362331,
	 * these_content 2131362332, then calllog_clear at 2131362333.
	 */
	public static final int calllog_clear                               = 2131362333;
	public static final int calllog_delete_content                      = 2131362330;
	public static final int calllog_delete_these_content                = 2131362332;
	public static final int calllog_delete_this_content                 = 2131362331;
	public static final int calllog_delete_title                        = 2131362329;
	/**
	 * 2131362207 lies between Failed_add (2131362206) and photo_loadfail (2131362208).
	 * contact_no_content (2131362222) and conversation_no_content (2131362223) are adjacent to
	 * each other but far from this field.
	 */
	public static final int calllog_no_content                          = 2131362207;
	/**
	 * The dialog title (2131361887) is one above the setting text (2131361886). call (2131361888)
	 * and sms (2131361889) follow.
	 */
	public static final int calllog_preferences_dialog_title            = 2131361887;
	
	public static final int calllog_preferences_setting_text            = 2131361886;
	/**
	 * camButton 2131361846, getButton 2131361847, rootFolder 2131361848, uplevel 2131361849 and
	 * clearNum 2131361850 form one consecutive run under unrelated names.
	 */
	public static final int camButton                                   = 2131361846;
	public static final int camera                                      = 2131361859;
	
	public static final int cancel                                      = 2131361834;
	public static final int cancel_fav                                  = 2131362652;
	public static final int card                                        = 2131361860;
	/**
	 * By value the order is menu_delete 2131362393, menu_sendcard 2131362394, nogroup 2131362395,
	 * defaultringto 2131362396, copynumber 2131362397. In this text copynumber is declared before
	 * defaultringto.
	 */
	public static final int cdetail_menu_delete = 2131362393;
	public static final int cdetail_menu_sendcard = 2131362394;
	/**
	 * cdetail_nogroup (2131362395) and contact_detail_nogroup (2131362398) are separate ids, so
	 * each can point to its own text.
	 */
	public static final int cdetail_nogroup = 2131362395;
	public static final int cdetail_copynumber = 2131362397;	
	public static final int cdetail_defaultringto                           = 2131362396;
	/**
	 * cdma 2131362354, gsm 2131362355, select_sim_call 2131362356 and select_sim_active 2131362357
	 * are consecutive, in that value order.
	 */
	public static final int cdma                                        = 2131362354;
	
	/**
	 * By value the order is chat_self 2131362041, chat_input_default_value 2131362042, chat_error
	 * 2131362043, chat_send_message 2131362044. favorites (2131362040) sits directly before them.
	 */
	public static final int chat_error                                  = 2131362043;
	public static final int chat_input_default_value                    = 2131362042;
	public static final int chat_self                                   = 2131362041;
	public static final int chat_send_message                           = 2131362044;
	
	
	/**
	 * choosegroup 2131361932, choose 2131361933, chooseall 2131361934, clearall 2131361935,
	 * choosenumber 2131361936 and choosenumber_prex 2131361937 form one run.
	 */
	public static final int choose                                      = 2131361933;
	public static final int chooseImage = 2131362427;
	public static final int chooseall                                   = 2131361934;
	public static final int choosegroup                                 = 2131361932;
	public static final int choosenumber                                = 2131361936;
	public static final int choosenumber_prex                           = 2131361937;
	
	public static final int clearNum                                    = 2131361850;
	public static final int clearall                                    = 2131361935;
	
	
	/**
	 * close (2131361814) is one above open (2131361813). activeKx (2131361815) follows it.
	 */
	public static final int close                                       = 2131361814;
	public static final int closing                                     = 2131361822;
	public static final int come_in_baby                                = 2131362625;
	/**
	 * The four fomat_error ids are consecutive: email 2131362441, name 2131362442, school
	 * 2131362443, company 2131362444. register_dialog_title (2131362445) comes next.
	 */
	public static final int company_fomat_error                         = 2131362444;
	
	/**
	 * school_list_bigger_than_five (2131362430) and this field (2131362431) are adjacent. The
	 * set_*_dialog_title ids (2131362428, 2131362429) come just before them.
	 */
	public static final int company_list_bigger_than_five               = 2131362431;
	
	/**
	 * 2131362408 is separate from complete_percent_in_activity (2131362423), which is followed by
	 * completed (2131362424) and uncompleted (2131362425).
	 */
	public static final int complete_percent                            = 2131362408;
	
	public static final int complete_percent_in_activity                = 2131362423;
	public static final int completed = 2131362424;
	public static final int confirm                                     = 2131361833;
	public static final int confirm_delete                              = 2131362664;
	public static final int contact                                     = 2131361837;
	public static final int contact_detail_nogroup                      = 2131362398;
	public static final int contact_detail_phone_type_assistant         = 2131362093;
	public static final int contact_detail_phone_type_callback          = 2131362082;
	public static final int contact_detail_phone_type_car               = 2131362083;
	public static final int contact_detail_phone_type_company_main      = 2131362084;
	
	
	/**
	 * From custom (2131362074) through assistant (2131362093), each phone type id is custom plus a
	 * fixed offset. home +1, mobile +2, work +3, fax_work +4, fax_home +5, pager +6, other +7,
	 * callback +8, car +9, company_main +10, isdn +11, main +12, other_fax +13, radio +14, telex
	 * +15, tty_tdd +16, work_mobile +17, work_pager +18, assistant +19.
	 */
	public static final int contact_detail_phone_type_custom            = 2131362074;
	
	
	/**
	 * fax_home (2131362079) is one above fax_work (2131362078), the reverse of the order in which
	 * the two are declared.
	 */
	public static final int contact_detail_phone_type_fax_home          = 2131362079;
	public static final int contact_detail_phone_type_fax_work          = 2131362078;
	public static final int contact_detail_phone_type_other_fax          = 2131362087;
	
	public static final int contact_detail_phone_type_home              = 2131362075;
	public static final int contact_detail_phone_type_mobile            = 2131362076;
	public static final int contact_detail_phone_type_other              = 2131362081;
	public static final int contact_detail_phone_type_pager             = 2131362080;
	public static final int contact_detail_phone_type_work              = 2131362077;
	public static final int contact_detail_phone_type_work_mobile       = 2131362091;
	public static final int contact_detail_phone_type_work_pager        = 2131362092;
	public static final int contact_detail_phone_type_isdn             = 2131362085;
	public static final int contact_detail_phone_type_main             = 2131362086;
	public static final int contact_detail_phone_type_radio             = 2131362088;
	public static final int contact_detail_phone_type_telex             = 2131362089;
	public static final int contact_detail_phone_type_tty_tdd           = 2131362090;
	/**
	 * This is the only phone type id outside the offset run: 2131362028 is custom minus 46. Custom
	 * plus 20 gives 2131362094, which is about_us_announce, so adding an offset to custom never
	 * reaches this field.
	 */
	public static final int contact_detail_phone_type_mms                   = 2131362028;
	
	public static final int contact_detail_rington                      = 2131362392;
	/**
	 * nocontact 2131362399, nokxcontact 2131362400 and groupnokxcontact 2131362401 are
	 * consecutive. record_wanttosay (2131362402) follows.
	 */
	public static final int contact_ex_groupnokxcontact                 = 2131362401;
	
	public static final int contact_ex_nocontact                        = 2131362399;
	public static final int contact_ex_nokxcontact                      = 2131362400;
	public static final int contact_no_content                          = 2131362222;
	
	/**
	 * 2131362492 follows recommend_contact_add_error (2131362491) and precedes sync_contact
	 * (2131362493).
	 */
	public static final int contact_not_exist                           = 2131362492;

	/**
	 * The guide ids run conversion 2131361801, conversion nickname 2131361802, main_first
	 * 2131361803, main_second 2131361804, contacts 2131361805, message 2131361806.
	 */
	public static final int contacts_first_time_use_guide               = 2131361805;
	public static final int conversation_no_content                     = 2131362223;
	public static final int conversion_first_time_use_guide             = 2131361801;
	public static final int conversion_first_time_use_guide_nickname    = 2131361802;
	/**
	 * 2131362054 sits directly after time_day (2131362053) and before date_before (2131362055).
	 */
	public static final int count_contact                               = 2131362054;
	public static final int cowork                                      = 2131362038;
	public static final int createshortcut_title = 2131362326;
	/**
	 * By value the order is before 2131362055, today 2131362056, yestoday 2131362057,
	 * beforeyestoday 2131362058.
	 */
	public static final int date_before                                 = 2131362055;
	public static final int date_beforeyestoday                         = 2131362058;
	public static final int date_today                                  = 2131362056;
	public static final int date_yestoday                               = 2131362057;
	/**
	 * default_reg_error (2131362237) is one below this field (2131362238), and reg_network_error
	 * (2131362236) precedes both.
	 */
	public static final int default_login_error                         = 2131362238;
	public static final int default_reg_error                           = 2131362237;
	
	public static final int delete                                      = 2131361863;
	public static final int deletegroup = 2131362316;
	public static final int description_digits_edittext = 2131362047;
	/**
	 * The dial ids run history_string 2131362059, history_match 2131362060, history_detail
	 * 2131362061, create_contact 2131362062, add_contact 2131362063, send_mms 2131362064,
	 * send_mail 2131362065, total_call_log 2131362066.
	 */
	public static final int dial_add_contact                           = 2131362063;
	public static final int dial_create_contact                         = 2131362062;
	public static final int dial_history_detail = 2131362061;
	public static final int dial_history_match = 2131362060;
	public static final int dial_history_string = 2131362059;
	
	public static final int dial_pad = 2131362046;
	public static final int dial_send_mms                               = 2131362064;
	/**
	 * dialer_setting (2131362358) through dialer_setting_showpanel (2131362367) form one run. The
	 * panel setting title is 2131362366, one below showpanel.
	 */
	public static final int dialer_panel_setting_title = 2131362366;
	public static final int dialer_setting                              = 2131362358;
	
	public static final int dialer_setting1                             = 2131362360;
	public static final int dialer_setting2                             = 2131362361;
	
	/**
	 * By value the order is hold 2131362362, hold_on 2131362363, hold_on_warning 2131362364,
	 * hold_off 2131362365. The warning therefore sits between on and off.
	 */
	public static final int dialer_setting_hold                         = 2131362362;
	public static final int dialer_setting_hold_off                     = 2131362365;
	public static final int dialer_setting_hold_on                      = 2131362363;
	public static final int dialer_setting_hold_on_warning              = 2131362364;
	public static final int dialer_setting_showpanel = 2131362367;
	public static final int dialer_setting_title = 2131362359;
	public static final int display_setting = 2131362376;
	public static final int display_setting_phone_location = 2131362377;
	/**
	 * cmode 2131362665, gmode 2131362666 and wmode 2131362667 are consecutive, followed by
	 * simcard_kx_disable 2131362668.
	 */
	public static final int double_simcard_cmode_send = 2131362665;
	public static final int double_simcard_gmode_send = 2131362666;
	public static final int double_simcard_wmode_send = 2131362667;
	/**
	 * The digits in these names have no relation to their values. 17951 maps to 2131362106, 12593
	 * to 2131362107, 10193 to 2131362108, 17911 to 2131362109 and 17901 to 2131362110, and
	 * edit_call_input is 2131362111. edit_ip (2131362336) and call_ip (2131362337) sit elsewhere.
	 */
	public static final int edit_call_12593 = 2131362107;
	public static final int edit_call_17951 = 2131362106;
	public static final int edit_call_17901 = 2131362110;
	public static final int edit_call_17911 = 2131362109;
	public static final int edit_call_10193 = 2131362108;
	public static final int edit_call_input = 2131362111;
	public static final int edit_ip = 2131362336;
	

	public static final int email_fomat_error                           = 2131362441;
	/**
	 * The exchange ids span 2131362531 to 2131362543. exchange_card itself (2131362536) sits in
	 * the middle, between exchange_card_ignore (2131362535) and exchange_card_agree (2131362537).
	 */
	public static final int exchange_card = 2131362536;
	public static final int exchange_card_agree                         = 2131362537;
	public static final int exchange_card_agree_inquire                 = 2131362541;
	public static final int exchange_card_agree_notification            = 2131362532;
	public static final int exchange_card_exchanging                    = 2131362539;
	public static final int exchange_card_ignore                        = 2131362535;
	public static final int exchange_card_ignored                       = 2131362538;
	public static final int exchange_card_inquire                       = 2131362540;
	/**
	 * inquire_notification (2131362531) and agree_notification (2131362532) open the exchange run.
	 * inquired (2131362533) and inquire_success (2131362534) follow.
	 */
	public static final int exchange_card_inquire_notification          = 2131362531;
	public static final int exchange_card_inquire_success               = 2131362534;
	public static final int exchange_card_inquired                      = 2131362533;
	public static final int exchange_card_send_inquire                  = 2131362543;
	public static final int exchange_card_uploading                     = 2131362542;
	public static final int face = 2131361856;
	/**
	 * face_0 through face_10 map one to one onto 2131362171 through 2131362181, so for those
	 * eleven the suffix equals the value minus 2131362171.
	 */
	public static final int face_0 = 2131362171;
	public static final int face_1 = 2131362172;
	public static final int face_2 = 2131362173;
	public static final int face_3 = 2131362174;
	public static final int face_4 = 2131362175;
	public static final int face_5 = 2131362176;
	public static final int face_6 = 2131362177;
	public static final int face_7 = 2131362178;
	public static final int face_8 = 2131362179;
	public static final int face_9 = 2131362180;
	public static final int face_10 = 2131362181;
	/**
	 * The suffix stops matching after face_10. face_12 is 2131362182, which is face_0 plus 11, and
	 * face_19 is 2131362187, face_0 plus 16. Indexing by suffix arithmetic would land on the wrong
	 * id here and run into special_dial_dialog_imei (2131362188).
	 */
	public static final int face_12 = 2131362182;
	public static final int face_15 = 2131362183;
	public static final int face_16 = 2131362184;
	public static final int face_17 = 2131362185;
	public static final int face_18 = 2131362186;
	public static final int face_19 = 2131362187;
	/**
	 * friends 2131362037, cowork 2131362038, family 2131362039 and favorites 2131362040 are
	 * consecutive, in that value order.
	 */
	public static final int family                                      = 2131362039;
	/**
	 * favcontact 2131362646, commoncontact 2131362647, allcalllog 2131362648, missedcalllog
	 * 2131362649 and starred_suc 2131362650 form one run. commoncontact is declared near the text_
	 * fields even so.
	 */
	public static final int favcontact                                  = 2131362646;
	/**
	 * favcontact_no_number (2131362655) is one below this field (2131362656), and
	 * search_contact_hint (2131362657) follows.
	 */
	public static final int favcontact_ing = 2131362656;
	public static final int favcontact_no_number = 2131362655;
	public static final int favorites                                   = 2131362040;

	/**
	 * feedback 2131361807, dialog_title 2131361808, msg_hint 2131361809 and please_input_phone
	 * 2131361810 form one run. The network and sending ids (2131362117 to 2131362120) are a
	 * separate run.
	 */
	public static final int feedback                                    = 2131361807;
	public static final int feedback_dialog_title = 2131361808;
	public static final int feedback_msg_hint                          = 2131361809;
   
	public static final int feedback_netbusy                            = 2131362117;
	
	public static final int feedback_please_input_phone                 = 2131361810;
	public static final int feedback_send_ok                            = 2131362120;
	public static final int feedback_sending                            = 2131362119;
	public static final int feedback_sendmsg_error                      = 2131362118;
	/**
	 * By value the order is year 2131361953, month 2131361954, day 2131361955, then formate_date
	 * 2131361956, the reverse of the declaration order here.
	 */
	public static final int formate_date                                = 2131361956;
	public static final int formate_date_day                            = 2131361955;
	public static final int formate_date_month                          = 2131361954;
	public static final int formate_date_year                           = 2131361953;
	public static final int freekx                                      = 2131361845;
	public static final int friends                                     = 2131362037;
	
	public static final int getButton                                   = 2131361847;
	public static final int group                                       = 2131361931;
	public static final int group_is_exist                              = 2131362218;
	public static final int gsm                                         = 2131362355;
	/**
	 * 2131362146 sits inside the update run, between update_download_start (2131362145) and
	 * update_title_newver (2131362147).
	 */
	public static final int handle_later   = 2131362146;
	public static final int hint_switch1_nopush                         = 2131362121;
	/**
	 * vcode 2131362477, input_vcode 2131362478 and input_vcode_login 2131362479 are consecutive.
	 * vcode_error, vcode_invalid and vcode_need are a separate run at 2131362266 to 2131362268.
	 */
	public static final int input_vcode                                = 2131362478;
	public static final int input_vcode_login                         = 2131362479;
	
	public static final int inputname                                   = 2131361926;
	
	/**
	 * inputnumber 2131362029, inputpassword 2131362030 and password_null 2131362031 are
	 * consecutive, followed by account_isNumber 2131362032.
	 */
	public static final int inputnumber                                 = 2131362029;
	public static final int inputpassword                               = 2131362030;
	
	
	
	/**
	 * 2131361890 follows call (2131361888) and sms (2131361889) and precedes msg_kx_send
	 * (2131361891).
	 */
	public static final int ipcall                                      = 2131361890;
	public static final int is_unbind                                   = 2131362454;
	public static final int kilobyte                                    = 2131362027;
	public static final int kuaixintosms_msg                            = 2131362122;
	
	/**
	 * kx_friend (2131361843) and kx_friend_empty (2131361844) are adjacent. address_book
	 * (2131361842) precedes them and freekx (2131361845) follows.
	 */
	public static final int kx_friend                = 2131361843;
	public static final int kx_friend_empty                             = 2131361844;
	public static final int kxcontact_delete_content = 2131362311;
	public static final int kxmsg                                       = 2131362024;
	/**
	 * The linkman ids run call 2131361942, edit_call 2131361943, sendmsg 2131361944,
	 * delete_linkman 2131361945, delete_linkmanformgroup 2131361946, edit_linkman 2131361947,
	 * view_linkman 2131361948, always_contact 2131361949, my_card 2131361950.
	 */
	public static final int linkman_always_contact                      = 2131361949;
	public static final int linkman_call                                = 2131361942;
	/**
	 * The linkman deletion ids run title 2131362307, group 2131362308, content 2131362309, man
	 * 2131362310, then kxcontact_delete_content 2131362311, delete_sel_content 2131362312 and
	 * remove_sel_content 2131362313.
	 */
	public static final int linkman_delete_content                      = 2131362309;
	public static final int linkman_delete_group                        = 2131362308;
	public static final int linkman_delete_linkman                      = 2131361945;
	public static final int linkman_delete_linkmanformgroup             = 2131361946;
	public static final int linkman_delete_man                          = 2131362310;
	public static final int linkman_delete_sel_content = 2131362312;
	
	public static final int linkman_delete_title                        = 2131362307;
	public static final int linkman_detail                              = 2131361938;
	public static final int linkman_detail_phone                        = 2131361952;
	public static final int linkman_edit_call                           = 2131361943;
	public static final int linkman_edit_linkman                        = 2131361947;
	public static final int linkman_my_card = 2131361950;
	public static final int linkman_remove_sel_content = 2131362313;
	public static final int linkman_sendmsg                             = 2131361944;
	/**
	 * setting 2131362371, title 2131362372, setting1 2131362373, setting2 2131362374 and
	 * setting2_specify 2131362375 are consecutive. display_setting (2131362376) follows.
	 */
	public static final int linkman_setting = 2131362371;
	public static final int linkman_setting1 = 2131362373;
	public static final int linkman_setting2 = 2131362374;
	public static final int linkman_setting2_specify = 2131362375;
	public static final int linkman_setting_title = 2131362372;
	public static final int linkman_view_linkman                        = 2131361948;
	public static final int login                                   = 2131361855;
	
	/**
	 * By value the order is text 2131361874, exit 2131361875, agree 2131361876, continue
	 * 2131361877, distitle 2131361878, noregister 2131361879, secretannounce 2131361880,
	 * smssend_announce 2131361881, network_busy 2131361882, costdes 2131361883, privatedes
	 * 2131361884.
	 */
	public static final int login_announce_agree                        = 2131361876;
	public static final int login_announce_continue                     = 2131361877;
	public static final int login_announce_costdes                      = 2131361883;
	public static final int login_announce_distitle                     = 2131361878;
	public static final int login_announce_exit                         = 2131361875;
	public static final int login_announce_privatedes                   = 2131361884;
	public static final int login_announce_text                         = 2131361874;
	public static final int login_network_busy                          = 2131361882;
	public static final int login_noregister                            = 2131361879;
	/**
	 * login_username_inexist (2131362553), login_phone_inexist (2131362554) and this field
	 * (2131362555) sit inside the register_ error run. They fall right after
	 * register_username_format_error (2131362552).
	 */
	public static final int login_phone_format_error                    = 2131362555;
	public static final int login_phone_inexist                         = 2131362554;
	public static final int login_secretannounce                        = 2131361880;
	public static final int login_smssend_announce                      = 2131361881;
	public static final int login_username_inexist                      = 2131362553;
	public static final int loginoff                                    = 2131362105;
	
	/**
	 * logout 2131361797, logout_success 2131361798, dialog_title 2131361799 and dialog_content
	 * 2131361800 run in that order, so success sorts before the dialog ids.
	 */
	public static final int logout                                      = 2131361797;
	public static final int logout_dialog_content                       = 2131361800;
	public static final int logout_dialog_title                         = 2131361799;
	public static final int logout_success                              = 2131361798;
	public static final int main_first_time_use_guide = 2131361803;
	public static final int main_second_time_use_guide                  = 2131361804;
	public static final int managegroup                                 = 2131361930;
	
	/**
	 * no_match_record (2131362048) is one below this field (2131362049), and time_second
	 * (2131362050) follows.
	 */
	public static final int match_view = 2131362049;
	public static final int no_match_record = 2131362048;
	/**
	 * show_allcontact 2131362192, show_phonecontact 2131362193 and clear_all 2131362194 are
	 * consecutive. clear_all therefore sits one above the pair declared after it.
	 */
	public static final int menu_clear_all = 2131362194;
	public static final int menu_show_allcontact = 2131362192;
	public static final int menu_show_phonecontact = 2131362193;
	public static final int message                                     = 2131361836;
	public static final int message_first_time_use_guide                = 2131361806;
	/**
	 * In the switch block each detail id is its switch id plus one. remind_ring 2131362381 gives
	 * 2131362382, remind_vibrate 2131362383 gives 2131362384, sendstatus 2131362385 gives
	 * 2131362386, sms_notification 2131362387 gives 2131362388, and sms_pop_window 2131362389
	 * gives 2131362390.
	 */
	public static final int message_setting                             = 2131362378;
	public static final int message_setting_ring_selection              = 2131362380;
	public static final int message_setting_switch_remind_ring          = 2131362381;
	public static final int message_setting_switch_remind_ring_detail   = 2131362382;
	public static final int message_setting_switch_remind_vibrate       = 2131362383;
	public static final int message_setting_switch_remind_vibrate_detail = 2131362384;
	public static final int message_setting_switch_sendstatus           = 2131362385;
	public static final int message_setting_switch_sendstatus_detail    = 2131362386;
	public static final int message_setting_switch_sms_notification     = 2131362387;
	public static final int message_setting_switch_sms_notification_detail = 2131362388;
	public static final int message_setting_switch_sms_pop_window       = 2131362389;
	public static final int message_setting_switch_sms_pop_window_detail = 2131362390;
	public static final int message_setting_title                       = 2131362379;
	public static final int missedcalllog                               = 2131362649;
	/**
	 * The box ids run all 2131361982, receive 2131361983, send 2131361984, draft 2131361985,
	 * memory 2131361986. msg_deletechat (2131361987) follows.
	 */
	public static final int msg_memory_box = 2131361986;
	public static final int msg_contact_selected = 2131362241;
	public static final int msg_choose_linkman = 2131362242;
    public static final int msg_save_as_draft = 2131362240;
    public static final int msg_clear_up_failed = 2131362205;
    public static final int msg_clear_up_success = 2131362204;
    public static final int msg_audio = 2131362009;
	/**
	 * By value the order is delete 2131361975, addfavoutite 2131361976, forward 2131361977, reply
	 * 2131361978, copytext 2131361979. msg_item_lookup (2131362288) stands apart from them.
	 */
	public static final int msg_item_addfavoutite = 2131361976;
	public static final int msg_item_copytext = 2131361979;
	public static final int msg_item_delete = 2131361975;
	public static final int msg_item_forward = 2131361977;
	public static final int msg_item_reply = 2131361978;
	public static final int msg_savelinkman = 2131361991;
	public static final int mms                                         = 2131362023;
	public static final int mobile_cloud_contact                        = 2131361951;
	public static final int more                                        = 2131361838;
	public static final int msg_accessory_del_confirm                   = 2131362342;
	public static final int msg_accessory_del_title                     = 2131362340;
	public static final int msg_adding_contact                          = 2131362352;
	public static final int msg_all_box                                 = 2131361982;
	/**
	 * By value the order is camera 2131361893, pic 2131361894, card 2131361895, nickname
	 * 2131361896. The audio error run starts right after at 2131361897.
	 */
	public static final int msg_attach_camera                           = 2131361893;
	public static final int msg_attach_card                             = 2131361895;
	public static final int msg_attach_nickname                         = 2131361896;
	public static final int msg_attach_pic                              = 2131361894;
	/**
	 * The audio ids run short 2131361897, sdcard_invailable 2131361898, sdcard_full 2131361899,
	 * file_failure 2131361900, file_delete 2131361901, init_error 2131361902, record_cancel
	 * 2131361903.
	 */
	public static final int msg_audio_file_delete                       = 2131361901;
	public static final int msg_audio_file_failure                      = 2131361900;
	public static final int msg_audio_init_error                        = 2131361902;
	public static final int msg_audio_record_cancel                     = 2131361903;
	public static final int msg_audio_sdcard_full                       = 2131361899;
	public static final int msg_audio_sdcard_invailable                 = 2131361898;
	public static final int msg_audio_short                             = 2131361897;
	public static final int msg_call                                    = 2131361980;
	public static final int msg_chat                                    = 2131361867;
	public static final int msg_del_ing_content                         = 2131362341;
	public static final int msg_del_ing_message                         = 2131362343;
	/**
	 * The deletion confirm ids fill 2131362289 to 2131362306 under mixed names. For example,
	 * delete1msgconfirm is 2131362293, delete_sms_confirm 2131362294 and delete_kxms_confirm
	 * 2131362295.
	 */
	public static final int msg_delete1msgconfirm                       = 2131362293;
	public static final int msg_deleteAllconfirm                        = 2131362317;
	public static final int msg_deleteSelconfirm                        = 2131362296;
	public static final int msg_delete_all                              = 2131362005;
	/**
	 * The delete_all ids run title 2131362298, conv 2131362299, inbox 2131362300, outbox
	 * 2131362301, draft 2131362302, favor 2131362303.
	 */
	public static final int msg_delete_all_conv_confirm                 = 2131362299;
	public static final int msg_delete_all_draft_confirm                = 2131362302;
	public static final int msg_delete_all_favor_confirm                = 2131362303;
	public static final int msg_delete_all_inbox_confirm                = 2131362300;
	public static final int msg_delete_all_outbox_confirm               = 2131362301;
	public static final int msg_delete_all_title                        = 2131362298;
	public static final int msg_delete_chat_confirm                     = 2131362304;
	public static final int msg_delete_conv_confirm                     = 2131362297;
	public static final int msg_delete_kxms                             = 2131361989;
	public static final int msg_delete_kxms_confirm                     = 2131362295;
	public static final int msg_delete_message                          = 2131362306;
	public static final int msg_delete_sms                              = 2131361988;
	public static final int msg_delete_sms_confirm                      = 2131362294;
	public static final int msg_delete_success                          = 2131362224;
	public static final int msg_deletechat                              = 2131361987;
	public static final int msg_deleteconfirm                           = 2131362290;
	public static final int msg_deleteconfirm2                          = 2131362291;
	public static final int msg_deleteconfirm_title                     = 2131362289;
	public static final int msg_deleteconfirm_title2                    = 2131362292;
	public static final int msg_draft                                   = 2131361964;
	
	public static final int msg_draft_box                               = 2131361985;
	/**
	 * The offline ids run sendpic_offline 2131362211, sendaudio_offline 2131362212,
	 * sendpic_Ioffline 2131362213, sendaudio_Ioffline 2131362214, then this field at 2131362215.
	 */
	public static final int msg_exchange_VCard_Ioffline                 = 2131362215;
	public static final int msg_exit_activity                           = 2131362322;
	public static final int msg_exit_activity_confirm                   = 2131362323;
	/**
	 * By value the order is failed_try_again 2131362225, failed_click_and_view 2131362226,
	 * failed_notification_title 2131362227. The unread notify ids start at 2131362228.
	 */
	public static final int msg_failed_click_and_view                   = 2131362226;
	public static final int msg_failed_notification_title               = 2131362227;
	
	public static final int msg_failed_try_again                        = 2131362225;
	public static final int msg_favourite_add_fail                      = 2131362201;
	public static final int msg_favourite_added                         = 2131362200;
	public static final int msg_input_receiver                          = 2131362001;
	public static final int msg_input_recipient                         = 2131362243;
	public static final int msg_inputing = 2131362006;
	public static final int msg_item_lookup                             = 2131362288;
	public static final int msg_kx_send                                 = 2131361891;
	public static final int msg_listened                                = 2131361960;
	public static final int msg_listened_list                           = 2131361970;
	/**
	 * The loading ids run pic 2131362344, message 2131362345, calllog 2131362346, contact
	 * 2131362347. The removing ids follow from 2131362348.
	 */
	public static final int msg_loading_calllog = 2131362346;
	public static final int msg_loading_contact = 2131362347;
	public static final int msg_loading_message = 2131362345;
	public static final int msg_loading_pic                             = 2131362344;
	public static final int msg_lookover                                = 2131361981;
	public static final int msg_maxlength                               = 2131362216;
	
	
	public static final int msg_mms_undownload                          = 2131362250;
	public static final int msg_msg_send                                = 2131361892;
	public static final int msg_no_unread                               = 2131362247;
	public static final int msg_nocontent                               = 2131362246;
	
	/**
	 * not_send_pic_alert (2131362209) and not_send_audio_alert (2131362210) are adjacent. The
	 * _list variant of the picture alert is 2131362010, far from both.
	 */
	public static final int msg_not_send_audio_alert                    = 2131362210;
	public static final int msg_not_send_pic_alert                      = 2131362209;
	public static final int msg_not_send_pic_alert_list                 = 2131362010;
	
	/**
	 * Each failed notify id is its unread counterpart plus three. unread_title_contact 2131362228
	 * gives failed_title_contact 2131362231, title_stranger 2131362229 gives 2131362232, and
	 * content 2131362230 gives 2131362233.
	 */
	public static final int msg_notify_failed_content                   = 2131362233;
	public static final int msg_notify_failed_title_contact             = 2131362231;
	public static final int msg_notify_failed_title_stranger            = 2131362232;
	
	public static final int msg_notify_unread_content                   = 2131362230;
	public static final int msg_notify_unread_title_contact             = 2131362228;
	public static final int msg_notify_unread_title_stranger            = 2131362229;
	
	public static final int msg_ok                                      = 2131362305;
	/**
	 * photo_size 2131362012, old_size 2131362013, resize 2131362014 and unit 2131362015 are
	 * consecutive. msg_send_man (2131362016) follows.
	 */
	public static final int msg_photo_old_size                          = 2131362013;
	public static final int msg_photo_resize                            = 2131362014;
	public static final int msg_photo_size                              = 2131362012;
	public static final int msg_photo_unit                              = 2131362015;
	public static final int msg_picture                                 = 2131362008;
	public static final int msg_pic_download                            = 2131361870;
	/**
	 * For the seven states from receiving to sended, the _list id is the base id plus ten.
	 * receiving 2131361957 gives 2131361967, reach 2131361958 gives 2131361968, and sended
	 * 2131361963 gives 2131361973. draft, sms, mms and baidukx have no _list pair in this file.
	 */
	public static final int msg_reach                                   = 2131361958;
	public static final int msg_reach_list                              = 2131361968;
	public static final int msg_reach_time                              = 2131362019;
	public static final int msg_readed                                  = 2131361959;
	public static final int msg_readed_list                             = 2131361969;
	/**
	 * Base, _sdcard and _server ids are consecutive for both groups. receive_audio_fail is
	 * 2131361995 to 2131361997, and receivefail is 2131361998, 2131361999 and 2131362000.
	 */
	public static final int msg_receive_audio_fail                      = 2131361995;
	public static final int msg_receive_audio_fail_sdcard               = 2131361996;
	public static final int msg_receive_audio_fail_server               = 2131361997;
	public static final int msg_receive_box                             = 2131361983;
	public static final int msg_receive_man                             = 2131362017;
	public static final int msg_receive_time                            = 2131362020;
	public static final int msg_receivefail                             = 2131361998;
	
	public static final int msg_receivefail_sdcard                      = 2131361999;
	public static final int msg_receivefail_server                      = 2131362000;
	
	public static final int msg_receivenotify                           = 2131362002;
	public static final int msg_receiving                               = 2131361957;
	
	public static final int msg_receiving_list = 2131361967;
	public static final int msg_recipient                               = 2131362245;
	public static final int msg_recipient_count                         = 2131362244;
	public static final int msg_recommend_contactname                   = 2131362004;
	/**
	 * By value the order is removing_message 2131362348, contact 2131362349, contact_group
	 * 2131362350, calllog 2131362351, then adding_contact 2131362352 and saving_draft 2131362353.
	 */
	public static final int msg_removing_calllog                        = 2131362351;
	
	public static final int msg_removing_contact                        = 2131362349;
	public static final int msg_removing_contact_group                  = 2131362350;
	public static final int msg_removing_message                        = 2131362348;
	public static final int msg_save_to_clipeboard                      = 2131362282;
	public static final int msg_savealreadylinkman                      = 2131361992;
	public static final int msg_saving_draft                            = 2131362353;
	
	public static final int msg_sdcard_remove                           = 2131361873;
	public static final int msg_send                                    = 2131361868;
	public static final int msg_send_audio_fail                         = 2131361994;
	public static final int msg_send_box                                = 2131361984;
	
	public static final int msg_send_failed                             = 2131361962;
	public static final int msg_send_failed_list                        = 2131361972;
	public static final int msg_send_man                                = 2131362016;
	public static final int msg_send_time                               = 2131362018;
	public static final int msg_sendaudio_Ioffline                      = 2131362214;
	public static final int msg_sendaudio_offline                       = 2131362212;
	public static final int msg_sended                                  = 2131361963;
	public static final int msg_sended_list                             = 2131361973;
	public static final int msg_sendfail                                = 2131361993;
	public static final int msg_sending                                 = 2131361961;
	public static final int msg_sending_list                            = 2131361971;
	public static final int msg_sendpic_Ioffline                        = 2131362213;
	public static final int msg_sendpic_offline                         = 2131362211;
	public static final int msg_setting_read                            = 2131362324;
	/**
	 * no_service (2131362285) is one below gen_error (2131362286). no_sim_card (2131362284)
	 * precedes them and no_net_connect (2131362287) follows.
	 */
	public static final int msg_sms_failed_gen_error                    = 2131362286;
	public static final int msg_sms_failed_no_service                   = 2131362285;
	public static final int msg_sms_send                                = 2131361866;
	public static final int msg_somecontact_selected                    = 2131362007;
	public static final int msg_subject                                 = 2131361871;
	
	public static final int msg_sys_contactname                         = 2131362003;
	public static final int msg_type                                    = 2131362021;
	/**
	 * msg_type_sms (2131361965) and msg_type_mms (2131361966) are adjacent. This field
	 * (2131361974) sits after the _list run, and the plain msg_type id is 2131362021.
	 */
	public static final int msg_type_baidukx                            = 2131361974;
	public static final int msg_type_mms                                = 2131361966;
	public static final int msg_type_sms                                = 2131361965;
	public static final int msg_unread_alert                            = 2131362011;
	
	public static final int msg_viewlinkman                             = 2131361990;
	/**
	 * stranger 2131362584, to_sb 2131362585, title_string 2131362586 and pic_nonsupport 2131362587
	 * are consecutive, followed by weibo 2131362588.
	 */
	public static final int multi_send_chat_pic_nonsupport              = 2131362587;
	public static final int multi_send_chat_stranger                    = 2131362584;
	public static final int multi_send_chat_title_string                = 2131362586;
	public static final int multi_send_chat_to_sb                       = 2131362585;
	/**
	 * muti_set_read (2131362190) and muti_remove (2131362191) are adjacent. This field
	 * (2131362338) is far from them and one below Delete_group (2131362339).
	 */
	public static final int muti_delete                                 = 2131362338;
	public static final int muti_remove                                 = 2131362191;
	public static final int muti_set_read                               = 2131362190;
	public static final int name_fomat_error                            = 2131362442;
	
	public static final int name_upload_failed                          = 2131362447;
	public static final int newgroup                                    = 2131362314;
	
	public static final int newmsg                                      = 2131361854;
	/**
	 * nickname_replace 2131361922 and nickname_edit 2131361923 are consecutive. This field is
	 * 2131361925, followed by inputname 2131361926 and nobody 2131361927.
	 */
	public static final int nickname                                    = 2131361925;
	public static final int nickname_edit                               = 2131361923;
	public static final int nickname_replace                            = 2131361922;
	public static final int no_manage_kx_group                          = 2131361872;
	public static final int no_net_connect                              = 2131362287;
	public static final int no_remove                                   = 2131362248;
	public static final int no_remove_message                           = 2131362249;
	public static final int no_sim_card                                 = 2131362284;
	public static final int nobody                                      = 2131361927;
	
	public static final int non_market_apps                             = 2131362239;
	public static final int nooneonline                                 = 2131362045;
	public static final int not_now                                     = 2131362321;
	/**
	 * open (2131361813) and openKx (2131361821) are not adjacent. The activation ids occupy the
	 * values between them.
	 */
	public static final int open                                        = 2131361813;
	public static final int openKx                                      = 2131361821;
	public static final int open_kx_msg_ad                              = 2131361885;
	/**
	 * operate 2131362432, operate_del 2131362433 and operate_del_content 2131362434 are
	 * consecutive. add_name (2131362435) follows.
	 */
	public static final int operate                                     = 2131362432;
	public static final int operate_del                                 = 2131362433;
	public static final int operate_del_content                         = 2131362434;
	public static final int operation                                   = 2131361835;
	public static final int out_of_bound                                = 2131361812;
	
	public static final int page_num                                    = 2131362663;
	/**
	 * The passport ids run passport_login 2131362448, passport_logining 2131362449,
	 * pass_bind_title 2131362450, reg_passport_title 2131362451, unbind_passport 2131362452,
	 * unbind_passport_title 2131362453, is_unbind 2131362454.
	 */
	public static final int pass_bind_title                             = 2131362450;
	public static final int passport_login                              = 2131362448;
	public static final int passport_logining                           = 2131362449;
	
	public static final int password_error                              = 2131362575;
	public static final int password_null                              = 2131362031;
	/**
	 * The personal card field ids run name 2131362409, phone 2131362410, gender 2131362411, male
	 * 2131362412, female 2131362413, email 2131362414, school 2131362415, birthday 2131362416,
	 * company 2131362417, duty 2131362418, percent 2131362419, forward_nullex 2131362420.
	 */
	public static final int pcard_birthday                              = 2131362416;
	public static final int pcard_company                               = 2131362417;
	
	public static final int pcard_duty                                  = 2131362418;
	public static final int pcard_email                                 = 2131362414;
	public static final int pcard_female                                = 2131362413;
	public static final int pcard_forward_nullex                        = 2131362420;
	public static final int pcard_gender                                = 2131362411;
	public static final int pcard_male                                  = 2131362412;
	public static final int pcard_name                                  = 2131362409;
	
	public static final int pcard_percent                               = 2131362419;
	
	public static final int pcard_phone                                 = 2131362410;
	public static final int pcard_school                                = 2131362415;
	
	public static final int personal_card_detail                        = 2131361939;
	public static final int personal_card_title                         = 2131362422;
	
	
	/**
	 * username_login (2131362457) is one below this field (2131362458), and reg_username_hint
	 * (2131362459) follows.
	 */
	public static final int phone_login                                 = 2131362458;
	public static final int phone_save_to_clipeboard                    = 2131362283;
	public static final int photo_loadfail                              = 2131362208;
	public static final int photo_replace                               = 2131361862;
	
	public static final int photo_select                                = 2131361861;
	public static final int pic                                           = 2131361858;
	public static final int pic_msg                                     = 2131362658;
	public static final int pls_add_your_name                           = 2131362439;
	/**
	 * By value the order is pop_msg_delete 2131362660, readed 2131362661, open 2131362662, then
	 * page_num 2131362663.
	 */
	public static final int pop_msg_delete                              = 2131362660;
	public static final int pop_msg_open                                = 2131362662;
	public static final int pop_msg_readed                              = 2131362661;
	public static final int pwd                                         = 2131362476;
	/**
	 * The recommend ids span 2131362481 to 2131362491. add_contact (2131362489) and chat
	 * (2131362490) sit after the three reason ids at 2131362486 to 2131362488.
	 */
	public static final int recommend_add_contact = 2131362489;
	public static final int recommend_chat = 2131362490;
	public static final int recommend_contact_add_error                  = 2131362491;
	public static final int recommend_friends_titile                  = 2131362481;
	public static final int recommend_list_colleague = 2131362482;
	public static final int recommend_list_text                         = 2131362484;
	public static final int recommend_notification = 2131362483;
	public static final int recommend_reason_colleague                  = 2131362486;
	public static final int recommend_reason_common                  = 2131362488;
	public static final int recommend_reason_contact                  = 2131362487;
	
	public static final int recommend_notification_text                 = 2131362485;
	
	/**
	 * record_wanttosay 2131362402, recording 2131362403, record_prepare 2131362404, sendordrop
	 * 2131362405, ex_drop 2131362406 and ex_tooshort 2131362407 are consecutive.
	 */
	public static final int record_ex_drop                              = 2131362406;
	public static final int record_ex_tooshort                          = 2131362407;
	
	
	public static final int record_prepare                              = 2131362404;
	public static final int record_sendordrop                           = 2131362405;
	public static final int record_wanttosay                            = 2131362402;
	
	
	public static final int recording                                   = 2131362403;
	/**
	 * The dialog ids run title 2131362527, content 2131362528, unknown 2131362529, local
	 * 2131362530. recovery_account_number (2131362519) sits apart from them.
	 */
	public static final int recovery_account_dlg_content                = 2131362528;
	public static final int recovery_account_dlg_title                  = 2131362527;
	public static final int recovery_account_local                      = 2131362530;
	public static final int recovery_account_number                     = 2131362519;
	
	public static final int recovery_account_unknown                    = 2131362529;
	public static final int recovery_cancel                             = 2131362510;
	public static final int recovery_cancelMsg                          = 2131362511;
	public static final int recovery_cancel_continue                    = 2131362526;
	
	public static final int recovery_cancel_sure                        = 2131362525;
	
	public static final int recovery_contact                            = 2131362497;
	public static final int recovery_contacting                         = 2131362505;
	public static final int recovery_fail_detail                        = 2131362507;
	
	public static final int recovery_failure                            = 2131362501;
	public static final int recovery_lasttime                           = 2131362518;
	public static final int recovery_nodata                             = 2131362515;
	public static final int recovery_remindmsg                          = 2131362509;
	public static final int recovery_success                            = 2131362499;
	public static final int recovery_success_detail                     = 2131362503;
	public static final int recoveryfrombaidu                           = 2131362495;
	/**
	 * The hint ids run username 2131362459, username_length 2131362460, username_type 2131362461,
	 * pwd 2131362462, pwd_length 2131362463.
	 */
	public static final int reg_network_error                           = 2131362236;
	public static final int reg_passport_title                          = 2131362451;
	public static final int reg_pwd_hint                                = 2131362462;
	public static final int reg_pwd_length_hint                         = 2131362463;
	public static final int reg_success                                 = 2131362455;
	public static final int reg_username_hint                           = 2131362459;
	public static final int reg_username_length_hint                    = 2131362460;
	public static final int reg_username_type_hint                      = 2131362461;
	
	public static final int register                                    = 2131361794;
	
	/**
	 * The register_ error ids fill 2131362552 to 2131362582, apart from the login_ entries at
	 * 2131362553 to 2131362555. For example, username_exist is 2131362556, password_null
	 * 2131362563 and phonenum_invalid 2131362574.
	 */
	public static final int register_accredit_signature_error           = 2131362569;
	public static final int register_decode_error                       = 2131362579;
	public static final int register_dialog_content                     = 2131362446;
	public static final int register_dialog_title                       = 2131362445;
	public static final int register_email_error                        = 2131362581;
	public static final int register_email_exist                        = 2131362562;
	public static final int register_email_format_error                 = 2131362561;
	
	public static final int register_ip_error                           = 2131362570;
	public static final int register_kx_unactive                        = 2131362578;
	
	public static final int register_passport_phrase_error              = 2131362577;
	public static final int register_passport_request_error             = 2131362576;
	public static final int register_password_format_error              = 2131362560;
	
	public static final int register_password_length_error              = 2131362564;
	public static final int register_password_null                      = 2131362563;
	
	public static final int register_password_weak                      = 2131362565;
	public static final int register_phonenum_exist                     = 2131362568;
	public static final int register_phonenum_format_error              = 2131362567;
	public static final int register_phonenum_invalid                   = 2131362574;
	public static final int register_phonenum_null                      = 2131362566;
	
	public static final int register_server_inner_error                 = 2131362582;
	public static final int register_signature_error                    = 2131362580;
	public static final int register_username_exist                     = 2131362556;
	public static final int register_username_format_error              = 2131362552;
	
	
	public static final int register_username_invalid                   = 2131362559;
	public static final int register_username_length_invalid            = 2131362558;
	
	public static final int register_username_null                      = 2131362557;
	public static final int register_verify_error                       = 2131362571;
	public static final int register_verify_invalid                     = 2131362572;
	public static final int register_verify_needed                      = 2131362573;
	public static final int registerorlogin                             = 2131361796;
	public static final int remind_msg                                  = 2131362325;
	/**
	 * remove_frequently_contact (2131362653) and its _des text (2131362654) are adjacent.
	 * favcontact_no_number (2131362655) follows.
	 */
	public static final int remove_frequently_contact                   = 2131362653;
	public static final int remove_frequently_contact_des               = 2131362654;
	public static final int rename                                      = 2131362315;
	public static final int resend                                      = 2131361853;
	public static final int rootFolder                                  = 2131361848;
	public static final int school_fomat_error                          = 2131362443;
	
	public static final int school_list_bigger_than_five                = 2131362430;
	public static final int search_contact_hint                         = 2131362657;
	
	/**
	 * By value the order is nokeyword_tip 2131362544, searchbutton 2131362545, tel 2131362546,
	 * email 2131362547, texthint 2131362548, noresult 2131362549, error_tip 2131362550, notify
	 * 2131362551.
	 */
	public static final int search_fellow_email                         = 2131362547;
	public static final int search_fellow_error_tip                     = 2131362550;
	public static final int search_fellow_noresult                      = 2131362549;
	public static final int search_fellow_nokeyword_tip                 = 2131362544;
	public static final int search_fellow_notify                        = 2131362551;
	public static final int search_fellow_searchbutton                  = 2131362545;
	
	public static final int search_fellow_tel                           = 2131362546;
	
	public static final int search_fellow_texthint                      = 2131362548;
	public static final int select_sim_active                           = 2131362357;
	public static final int select_sim_call                             = 2131362356;
	
	public static final int send_issuelog                               = 2131361811;
	
	
	public static final int send_mail                                   = 2131362065;
	/**
	 * send_regmsg_title (2131362318) and send_regmsg_content (2131362319) are adjacent, and
	 * sendmsg (2131362320) follows them.
	 */
	public static final int send_regmsg_content                         = 2131362319;
	
	
	public static final int send_regmsg_title                           = 2131362318;
	public static final int sendgroupmsg = 2131361929;
	public static final int sendmsg                                     = 2131362320;
	public static final int sendsms                                     = 2131362022;
	
	
	public static final int set_avatar_dialog_title                     = 2131362428;
	public static final int set_birthday_dialog_title                   = 2131362429;
	public static final int setting                                     = 2131361839;
	public static final int setting_about                               = 2131362099;
	
	/**
	 * setting_mode 2131362101, smartMode 2131362102, kxMode 2131362103 and smsMode 2131362104 are
	 * consecutive, followed by loginoff 2131362105.
	 */
	public static final int setting_kxMode                              = 2131362103;
	public static final int setting_mode                                = 2131362101;
	public static final int setting_smartMode                           = 2131362102;
	public static final int setting_smsMode                             = 2131362104;
	public static final int setting_update                              = 2131362100;
	/**
	 * createshortcut_title 2131362326, sure_createshortcut 2131362327 and this field (2131362328)
	 * are consecutive, followed by calllog_delete_title 2131362329.
	 */
	public static final int shortcut_addnow = 2131362328;
	public static final int simcard_kx_disable = 2131362668;
	public static final int sinaweibo                                   = 2131361914;
	public static final int size                                        = 2131362026;
	public static final int sms                                         = 2131361889;
	
	public static final int smsAll                                      = 2131361865;
	public static final int smsNotread                                  = 2131361864;
	
	/**
	 * imei (2131362188) and meid (2131362189) directly follow face_19 (2131362187), and
	 * muti_set_read (2131362190) comes next.
	 */
	public static final int special_dial_dialog_imei = 2131362188;
	public static final int special_dial_dialog_meid = 2131362189;
	
	public static final int starred_suc = 2131362650;
	/**
	 * By value the order is open 2131361823, open_des 2131361824, close_des 2131361825, nonet
	 * 2131361826, connecting 2131361827, reconnecting 2131361828, reconnectinginsec 2131361829.
	 * state_connect_nonetwork is 2131362235, outside that run.
	 */
	public static final int state_connecting                            = 2131361827;
	
	public static final int state_open                                  = 2131361823;
	public static final int state_open_des                              = 2131361824;
	public static final int state_close_des                             = 2131361825;
	public static final int state_nonet                                 = 2131361826;
	public static final int state_reconnecting                          = 2131361828;
	public static final int state_reconnectinginsec                     = 2131361829;
	public static final int state_connect_nonetwork                     = 2131362235;
	public static final int statement                                   = 2131361795;
	public static final int stranger                                    = 2131361840;
	public static final int subject                                     = 2131362025;
	
	public static final int sure_createshortcut = 2131362327;
	
	/**
	 * By value the order is success 2131362273, needContent 2131362274, notlogin 2131362275,
	 * pwdError 2131362276, account_error 2131362277, otherError 2131362278, nameLenError
	 * 2131362279, pwdLenError 2131362280, email_active_needed 2131362281. syn_login_never_regist
	 * (2131362480) and netError (2131362234) stand apart.
	 */
	public static final int syn_login_account_error                     = 2131362277;
	public static final int syn_login_email_active_needed               = 2131362281;
	public static final int syn_login_nameLenError                      = 2131362279;
	public static final int syn_login_needContent                       = 2131362274;
	public static final int syn_login_netError                          = 2131362234;
	public static final int syn_login_never_regist                      = 2131362480;
	public static final int syn_login_otherError                        = 2131362278;
	public static final int syn_login_pwdError                          = 2131362276;
	public static final int syn_login_pwdLenError                       = 2131362280;
	public static final int syn_login_success                           = 2131362273;
	
	public static final int syn_notlogin                                = 2131362275;
	
	
	/**
	 * The syn_reg ids fill 2131362251 to 2131362263. name_null is 2131362253, two below
	 * name_invalid (2131362255), and invalid_length sits between them at 2131362254.
	 */
	public static final int syn_reg_name_exist                          = 2131362251;
	public static final int syn_reg_name_format_error                   = 2131362252;
	public static final int syn_reg_name_invalid                        = 2131362255;
	public static final int syn_reg_name_invalid_length                 = 2131362254;
	public static final int syn_reg_name_null                           = 2131362253;
	public static final int syn_reg_password_format_error               = 2131362256;
	public static final int syn_reg_password_length_invalid             = 2131362258;
	public static final int syn_reg_password_null                       = 2131362257;
	public static final int syn_reg_password_weak                       = 2131362259;
	public static final int syn_reg_phone_exist                         = 2131362262;
	public static final int syn_reg_phone_format_error                  = 2131362261;
	public static final int syn_reg_phone_null                          = 2131362260;
	public static final int syn_reg_sim_not_exist                       = 2131362263;
	
	/**
	 * sync_phone_contact 2131362472, sync_cloud_contact 2131362473 and its failed text 2131362474
	 * are consecutive.
	 */
	public static final int sync_cloud_contact                          = 2131362473;
	public static final int sync_cloud_contact_failed                   = 2131362474;
	
	
	public static final int sync_contact                                = 2131362493;
	public static final int sync_dont_leavemsg                          = 2131362522;
	
	/**
	 * sync_login_fail 2131362520, failmsg 2131362521 and sync_dont_leavemsg 2131362522 are
	 * consecutive, followed by backup_cancel_sure 2131362523.
	 */
	public static final int sync_login_fail                             = 2131362520;
	public static final int sync_login_failmsg                          = 2131362521;
	public static final int sync_logined                                = 2131362471;
	public static final int sync_nodata                                 = 2131362514;
	public static final int sync_phone_contact                          = 2131362472;
	
	
	/**
	 * By value the order is reg_msg 2131362464, username 2131362465, username_hint 2131362466,
	 * userphone_hint 2131362467, login_msg 2131362468, reg_words 2131362469, vcode_words
	 * 2131362470. sync_setting_pwd (2131362475) is apart from them.
	 */
	public static final int sync_setting_login_msg                      = 2131362468;
	public static final int sync_setting_pwd                            = 2131362475;
	
	public static final int sync_setting_reg_msg                        = 2131362464;
	public static final int sync_setting_reg_words                      = 2131362469;
	public static final int sync_setting_username                       = 2131362465;
	public static final int sync_setting_username_hint                  = 2131362466;
	public static final int sync_setting_userphone_hint                 = 2131362467;
	public static final int sync_setting_vcode_words                    = 2131362470;
	
	
	public static final int commoncontact = 2131362647;
	/**
	 * By value the order is logo 2131362635, start 2131362636, run 2131362637, nospeach
	 * 2131362638, tooloudly 2131362639, noisy 2131362640, noisy_tooloudly 2131362641, end
	 * 2131362642, wrong_connect 2131362643.
	 */
	public static final int text_logo                                   = 2131362635;
	public static final int text_noisy                                  = 2131362640;
	public static final int text_noisy_tooloudly                        = 2131362641;
	public static final int text_nospeach                               = 2131362638;
	public static final int text_run                                    = 2131362637;
	public static final int text_start                                  = 2131362636;
	public static final int text_tooloudly                              = 2131362639;
	public static final int text_wrong_connect                          = 2131362643;
	public static final int text_end                                  = 2131362642;
	/**
	 * time_second 2131362050, minute 2131362051, hour 2131362052 and day 2131362053 rise with the
	 * unit, which is the reverse of the declaration order here.
	 */
	public static final int time_day                                    = 2131362053;
	
	public static final int time_hour                                   = 2131362052;
	public static final int time_minute                                 = 2131362051;
	
	public static final int time_second                                 = 2131362050;
	public static final int total_call_log = 2131362066;
	/**
	 * 2131362134 sits inside the update run, between update_rightnow (2131362133) and update_IKonw
	 * (2131362135).
	 */
	public static final int tryagain                                    = 2131362134;
	public static final int unbind_passport                             = 2131362452;
	public static final int unbind_passport_title                       = 2131362453;
	public static final int unbind_success                              = 2131362456;
	
	
	public static final int uncompleted                                 = 2131362425;
	
	public static final int unkown_contact                              = 2131362073;
	/**
	 * The update ids mostly fill 2131362124 to 2131362170, with handle_later and tryagain mixed
	 * in. update_downloaded (2131362334), update_to_found (2131362335) and update_state_updating
	 * (2131362421) sit outside that span.
	 */
	public static final int update                                      = 2131362124;
	public static final int update_IKonw                                = 2131362135;
	public static final int update_OK                                   = 2131362132;
	public static final int update_apk_size                             = 2131362138;
	public static final int update_available                            = 2131362125;
	public static final int update_cancel                               = 2131362161;
	public static final int update_cancel_confirm                       = 2131362160;
	public static final int update_cancel_title                         = 2131362159;
	
	
	/**
	 * By value the order is check_new 2131362141, check_background 2131362142, check_again
	 * 2131362143, check_cancel 2131362144, then update_download_start 2131362145.
	 */
	public static final int update_check_again                          = 2131362143;
	public static final int update_check_background                     = 2131362142;
	public static final int update_check_cancel                         = 2131362144;
	public static final int update_check_new                            = 2131362141;
	
	
	public static final int update_content                              = 2131362137;
	public static final int update_continue                             = 2131362162;
	public static final int update_desc_click                           = 2131362149;
	public static final int update_desc_downloaded                      = 2131362152;
	public static final int update_desc_downloaded_notice               = 2131362153;
	public static final int update_desc_foundnewver                     = 2131362148;
	public static final int update_download_background                  = 2131362155;
	public static final int update_download_cancel                      = 2131362156;
	public static final int update_download_start                       = 2131362145;
	public static final int update_downloaded                           = 2131362334;
	public static final int update_downloaded_Install                   = 2131362130;
	
	public static final int update_downloadfailed                       = 2131362128;
	public static final int update_downloadfailed_DESC                  = 2131362129;
	public static final int update_downloading                          = 2131362127;
	
	
	/**
	 * force 2131362168, force_notify 2131362169 and force_openkx 2131362170 are the last three of
	 * the update run. face_0 (2131362171) follows.
	 */
	public static final int update_force                                = 2131362168;
	public static final int update_force_notify                          = 2131362169;
	public static final int update_force_openkx                          = 2131362170;
	public static final int update_found                                = 2131362126;
	public static final int update_install_confirm                      = 2131362157;
	public static final int update_install_now                          = 2131362158;
	public static final int update_newversion                           = 2131362131;
	public static final int update_notice_title                         = 2131362163;
	public static final int update_notify_download_background           = 2131362139;
	public static final int update_notify_networkbusy                   = 2131362140;
	/**
	 * By value the order is notice_unfound 2131362164, notice_error 2131362165, redownload_confirm
	 * 2131362166, redownload_cancel 2131362167.
	 */
	public static final int update_redownload_cancel                    = 2131362167;
	public static final int update_redownload_confirm                   = 2131362166;
	public static final int update_redownload_notice_error              = 2131362165;
	public static final int update_redownload_notice_unfound            = 2131362164;
	public static final int update_rightnow                             = 2131362133;
	public static final int update_state_updating                       = 2131362421;
	
	
	public static final int update_title_downing                        = 2131362150;
	public static final int update_title_downing_notice                 = 2131362151;
	public static final int update_title_download_later                 = 2131362154;
	public static final int update_title_newver                         = 2131362147;
	
	public static final int update_to_found                             = 2131362335;
	public static final int update_version                              = 2131362136;
	public static final int uplevel                                     = 2131361849;
	/**
	 * By value the order is signatrue_error 2131362264 and ip_error 2131362265, then the vcode ids
	 * 2131362266 to 2131362268, user_phone_invalid 2131362269, user_password_error 2131362270,
	 * passport_request_fail 2131362271 and passport_parse_error 2131362272.
	 */
	public static final int user_accredit_ip_error                      = 2131362265;
	public static final int user_accredit_signatrue_error               = 2131362264;
	public static final int user_passport_parse_error                   = 2131362272;
	
	public static final int user_passport_request_fail                  = 2131362271;
	
	public static final int user_password_error                         = 2131362270;
	public static final int user_phone_invalid                          = 2131362269;
	public static final int username_login                              = 2131362457;
	public static final int validateKxing                               = 2131361819;
	
	
	public static final int vcode                                       = 2131362477;
	public static final int vcode_error                                 = 2131362266;
	public static final int vcode_invalid                               = 2131362267;
	public static final int vcode_need                                  = 2131362268;
	
	
	/**
	 * voice_search (2131362626) is one below this field (2131362627). The search state ids
	 * continue from recording 2131362628 through match_fail 2131362634.
	 */
	public static final int voice_call = 2131362627;
	public static final int voice_search                                = 2131362626;
	
	public static final int voice_search_recording                      = 2131362628;
	public static final int voice_search_detecting                      = 2131362629;
	
	
	public static final int voice_search_network_error                  = 2131362630;
	public static final int voice_search_detect_fail                    = 2131362631;
	public static final int voice_search_too_short                      = 2131362632;
	
	public static final int voice_search_no_speak                       = 2131362633;
	public static final int voice_search_match_fail                     = 2131362634;
	/**
	 * waitDialogTitle (2131361904) and this field (2131361915) are eleven apart, with the weibo
	 * unbind ids in between.
	 */
	public static final int waitDialogMessage                           = 2131361915;
	public static final int waitDialogTitle                             = 2131361904;
	/**
	 * The weibo ids mostly fill 2131362588 to 2131362624, with the account_ ids (2131362611 to
	 * 2131362614) mixed in. The unbind and network ids form a separate run from 2131361905 to
	 * 2131361921.
	 */
	public static final int weibo                                       = 2131362588;
	
	public static final int weibo_associate_success                     = 2131362590;
	
	
	
	public static final int weibo_auth_login                            = 2131362599;
	public static final int weibo_author                                = 2131362595;
	
	public static final int weibo_author_associate                      = 2131362596;
	public static final int weibo_author_personal_card                  = 2131362597;
	
	public static final int weibo_associate_title                       = 2131362598;
	public static final int weibo_associate_dialog_title                = 2131362618;
	public static final int weibo_associate_dialog_content1             = 2131362619;
	
	public static final int weibo_associate_dialog_content2             = 2131362620;
	/**
	 * weibo_friend_unbind 2131361907, confirm1 2131361908 and confirm2 2131361909 are consecutive,
	 * between weibounbind (2131361906) and weibounbindconfirm (2131361910).
	 */
	public static final int weibo_friend_unbind                         = 2131361907;
	public static final int weibo_friend_unbind_confirm1                = 2131361908;
	public static final int weibo_friend_unbind_confirm2                = 2131361909;
	public static final int weibo_friends                               = 2131362589;
	public static final int weibo_bind_text                             = 2131362621;
	public static final int weibo_bindmore_friends                      = 2131362624;
	public static final int weibo_get_more                              = 2131362609;
	public static final int weibo_get_net_error                         = 2131361920;
	public static final int weibo_info                                  = 2131362610;
	public static final int weibo_loading                               = 2131362606;
	
	public static final int weibo_msg_associating                       = 2131362608;
	public static final int weibo_msg_loading_friends                   = 2131362605;
	
	public static final int weibo_multi_associate_bind_later            = 2131362592;
	public static final int weibo_multi_associate_bind_now              = 2131362591;
	public static final int weibo_multi_associate_cancel_bind           = 2131362593;
	public static final int weibo_multi_associate_details               = 2131362594;
	
	
	/**
	 * The three no-result ids are consecutive: the double-underscore name is 2131362602, contact
	 * 2131362603 and friends 2131362604.
	 */
	public static final int weibo_multi_associate_search__noresult      = 2131362602;
	
	
	public static final int weibo_multi_associate_search_contact_noresult = 2131362603;
	public static final int weibo_multi_associate_search_friends_noresult = 2131362604;
	
	
	/**
	 * weibo_net_error 2131361919, weibo_get_net_error 2131361920 and weibo_net_retry 2131361921
	 * are consecutive, and nickname_replace (2131361922) follows.
	 */
	public static final int weibo_net_error                             = 2131361919;
	public static final int weibo_net_retry                             = 2131361921;
	public static final int weibo_search_contact                        = 2131362622;
	public static final int weibo_search_friends                        = 2131362623;
	
	public static final int weibo_search_user_hint                      = 2131362600;
	public static final int weibo_search_user_noresult                  = 2131362601;
	public static final int weibo_unbind_loading                        = 2131362607;
	
	public static final int weibo_user_guid_bind                        = 2131362616;
	public static final int weibo_user_guid_contact_detail_unbind       = 2131362617;
	public static final int weibo_user_guid_personal_card_unbind        = 2131362615;
	/**
	 * By value the order is weibofrom 2131361905, weibounbind 2131361906, then the friend unbind
	 * run, weibounbindconfirm 2131361910, weibounbindok 2131361911, weibounbindlater 2131361912,
	 * weibounbindsuccess 2131361913.
	 */
	public static final int weibofrom                                   = 2131361905;
	public static final int weibounbind                                 = 2131361906;
	public static final int weibounbindconfirm                          = 2131361910;
	public static final int weibounbindlater                            = 2131361912;
	public static final int weibounbindok                               = 2131361911;
	
	
	public static final int weibounbindsuccess                          = 2131361913;
	public static final int what_is_your_real_name                      = 2131362440;
	/**
	 * By value the order is white_list_msg 2131362112, check_msg 2131362113, check_fail
	 * 2131362114, netbusy 2131362115, the reverse of the declaration order here, and
	 * active_netbusy (2131362116) follows.
	 */
	public static final int white_list_check_fail            = 2131362114; 
	public static final int white_list_check_msg            = 2131362113;
	public static final int white_list_msg            = 2131362112;
	public static final int white_list_netbusy            = 2131362115;
}
