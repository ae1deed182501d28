/*
 * Holds a flat table of named int constants, one per drawable name, with no methods, no mutable
 * state and no call order to keep; other code reads a field by name to get its number. The values
 * rise by exactly one from 2130837504 at about_logo to 2130838313 at tranclent, so the 810 fields
 * map to 810 distinct numbers with no gaps. Every field is static final with a literal
 * initializer, so Java treats each as a compile-time constant and copies the number into any class
 * that reads it. A changed value therefore reaches those classes only after they are recompiled
 * too.
 */
package com.baidu.contacts;

/**
 * Declared final, so no subclass can be made. There is no explicit constructor, so Java supplies a
 * public no-argument one, but an instance would hold nothing because every member is static.
 * Fields appear in ascending numeric order, and all but the last also appear in ascending order of
 * name under plain character comparison. That comparison is why face_10 comes before face_2
 * further down.
 */
public final class DrawableIds {
    /**
     * Lowest value in the table and the base for the rest: any later field equals 2130837504 plus
     * its distance in fields from here. For example, about_us_bg, one field down, is 2130837505,
     * and audio_downloading_3, one hundred fields down, is 2130837604. A new field inserted in the
     * middle would shift that offset for everything after it unless the later values were
     * renumbered too.
     */
    public static final int about_logo = 2130837504;
    public static final int about_us_bg = 2130837505;
    public static final int accessory_bg_top = 2130837506;
    public static final int accessory_btn = 2130837507;
    public static final int accessory_btn_down = 2130837508;
    public static final int accessory_face_bg = 2130837509;
    public static final int accessory_face_down = 2130837510;
    public static final int accessory_line = 2130837511;
    /**
     * The names add_contact_left and add_contantman are kept as they stand. They sort as they do
     * because the tenth character is 'c' in one and 'n' in the other, and 'c' is smaller. That
     * puts the three add_contact_left fields, 2130837512 to 2130837514, ahead of the
     * add_contantman group, which starts at 2130837515.
     */
    public static final int add_contact_left = 2130837512;
    public static final int add_contact_left_press = 2130837513;
    public static final int add_contact_left_selector = 2130837514;
    public static final int add_contantman = 2130837515;
    public static final int add_contantman_bg = 2130837516;
    public static final int add_contantman_left_selector = 2130837517;
    public static final int add_contantman_press = 2130837518;
    public static final int add_contantman_selector = 2130837519;
    /**
     * add_fav_item_avatar_selector (2130837520) comes before add_group (2130837521) because 'f'
     * sorts below 'g'. The four fields from add_fav_item_avatar_selector to add_press all begin
     * with "add_" and stay together.
     */
    public static final int add_fav_item_avatar_selector = 2130837520;
    public static final int add_group = 2130837521;
    public static final int add_old_contact = 2130837522;
    public static final int add_on = 2130837523;
    public static final int add_press = 2130837524;
    /**
     * addfav_avatar follows add_press even though the two names look alike, because the fourth
     * character is '_' (code 95) in "add_" and 'f' (code 102) in "addf". Every underscore-prefixed
     * add_ field therefore takes a smaller number than the addfav and addsms fields, which run
     * from 2130837525 to 2130837529.
     */
    public static final int addfav_avatar = 2130837525;
    public static final int addfav_avatar_pressed = 2130837526;
    public static final int addsms = 2130837527;
    public static final int addsms_press = 2130837528;
    public static final int addsms_selector = 2130837529;
    /**
     * The alert group spans 2130837530 to 2130837537, eight consecutive values. Its last name,
     * alertialog_title_icon, is kept as spelled. It sorts after alertdialog_title_bg because its
     * sixth character is 'i' rather than 'd'.
     */
    public static final int alert_btn_color_selector = 2130837530;
    public static final int alertdialog_btn_bg = 2130837531;
    public static final int alertdialog_btn_bg_selector = 2130837532;
    public static final int alertdialog_btn_pressed = 2130837533;
    public static final int alertdialog_content_bg = 2130837534;
    public static final int alertdialog_footer_bg = 2130837535;
    public static final int alertdialog_title_bg = 2130837536;
    public static final int alertialog_title_icon = 2130837537;
    /**
     * The three announce_checkbox fields sit at 2130837538 to 2130837540, and the two
     * announce_text fields follow at 2130837541 and 2130837542. "bottom" sorts before "top", which
     * is why the bottom field takes the smaller value.
     */
    public static final int announce_checkbox_bg_selector = 2130837538;
    public static final int announce_checkbox_off = 2130837539;
    public static final int announce_checkbox_on = 2130837540;
    public static final int announce_text_bottom = 2130837541;
    public static final int announce_text_top = 2130837542;
    /**
     * The plain field arrow (2130837543) comes first in its family because a name that is a prefix
     * of another sorts ahead of it. The arrow_down fields then run from 2130837544 to 2130837552.
     */
    public static final int arrow = 2130837543;
    /**
     * The numbered suffixes are zero-padded to three digits. Name order and numeric order
     * therefore agree across the whole run: arrow_down_001 is 2130837544, and arrow_down_009 is 8
     * higher, at 2130837552. Code that steps from _001 to _00N by adding N-1 to the first value
     * gets the right field here, which is not true of the unpadded face_ fields.
     */
    public static final int arrow_down_001 = 2130837544;
    public static final int arrow_down_002 = 2130837545;
    public static final int arrow_down_003 = 2130837546;
    public static final int arrow_down_004 = 2130837547;
    public static final int arrow_down_005 = 2130837548;
    public static final int arrow_down_006 = 2130837549;
    public static final int arrow_down_007 = 2130837550;
    public static final int arrow_down_008 = 2130837551;
    public static final int arrow_down_009 = 2130837552;
    /**
     * arrow_left_001 to arrow_left_009 take 2130837553 to 2130837561. They come before the
     * arrow_left_down fields because arrow_left_0 and arrow_left_d differ at the eleventh
     * character, and '0' (48) sorts below 'd' (100).
     */
    public static final int arrow_left_001 = 2130837553;
    public static final int arrow_left_002 = 2130837554;
    public static final int arrow_left_003 = 2130837555;
    public static final int arrow_left_004 = 2130837556;
    public static final int arrow_left_005 = 2130837557;
    public static final int arrow_left_006 = 2130837558;
    public static final int arrow_left_007 = 2130837559;
    public static final int arrow_left_008 = 2130837560;
    public static final int arrow_left_009 = 2130837561;
    /**
     * arrow_left_down_001 to _009 fill 2130837562 to 2130837570, again nine values with padded
     * suffixes.
     */
    public static final int arrow_left_down_001 = 2130837562;
    public static final int arrow_left_down_002 = 2130837563;
    public static final int arrow_left_down_003 = 2130837564;
    public static final int arrow_left_down_004 = 2130837565;
    public static final int arrow_left_down_005 = 2130837566;
    public static final int arrow_left_down_006 = 2130837567;
    public static final int arrow_left_down_007 = 2130837568;
    public static final int arrow_left_down_008 = 2130837569;
    public static final int arrow_left_down_009 = 2130837570;
    /**
     * arrow_press (2130837571) falls between the left and up families because "p" sorts after "l"
     * and before "u". A loop that walks every arrow frame by adding to arrow_left_down_009 would
     * reach this field rather than arrow_up_001, which is one further, at 2130837572.
     */
    public static final int arrow_press = 2130837571;
    public static final int arrow_up_001 = 2130837572;
    public static final int arrow_up_002 = 2130837573;
    public static final int arrow_up_003 = 2130837574;
    public static final int arrow_up_004 = 2130837575;
    public static final int arrow_up_005 = 2130837576;
    public static final int arrow_up_006 = 2130837577;
    public static final int arrow_up_007 = 2130837578;
    public static final int arrow_up_008 = 2130837579;
    /**
     * arrow_up_001 to _009 take 2130837572 to 2130837580. The arrow_up_left fields follow at
     * 2130837581 to 2130837589 because "arrow_up_0" sorts before "arrow_up_l". Across the five
     * numbered arrow families there are 45 frame fields, nine per family.
     */
    public static final int arrow_up_009 = 2130837580;
    public static final int arrow_up_left_001 = 2130837581;
    public static final int arrow_up_left_002 = 2130837582;
    public static final int arrow_up_left_003 = 2130837583;
    public static final int arrow_up_left_004 = 2130837584;
    public static final int arrow_up_left_005 = 2130837585;
    public static final int arrow_up_left_006 = 2130837586;
    public static final int arrow_up_left_007 = 2130837587;
    public static final int arrow_up_left_008 = 2130837588;
    public static final int arrow_up_left_009 = 2130837589;
    /**
     * The attach and attachment fields run from 2130837590 to 2130837598. "attach_" sorts before
     * "attachment" because '_' (95) is smaller than 'm' (109), so all five attach_ fields take
     * smaller numbers than the three attachment_btn fields.
     */
    public static final int attach_camera = 2130837590;
    public static final int attach_card = 2130837591;
    public static final int attach_nickname = 2130837592;
    public static final int attach_pic = 2130837593;
    public static final int attach_pic_bg = 2130837594;
    public static final int attach_select_selector = 2130837595;
    public static final int attachment_btn = 2130837596;
    public static final int attachment_btn_down = 2130837597;
    public static final int attachment_btn_selector = 2130837598;
    public static final int audio_download = 2130837599;
    public static final int audio_download_press = 2130837600;
    public static final int audio_download_sel = 2130837601;
    /**
     * audio_downloading_1 to _3 take 2130837602 to 2130837604. They use single-digit suffixes,
     * which sort correctly only while the count stays at nine or fewer.
     */
    public static final int audio_downloading_1 = 2130837602;
    public static final int audio_downloading_2 = 2130837603;
    public static final int audio_downloading_3 = 2130837604;
    public static final int audio_icon = 2130837605;
    public static final int audio_input_bg = 2130837606;
    public static final int audio_input_btn_normal = 2130837607;
    /**
     * audio_input_btn_normal2 follows audio_input_btn_normal because the shorter name is a prefix
     * of the longer one and so sorts first. Both precede audio_input_btn_selected, where "s" sorts
     * after "n".
     */
    public static final int audio_input_btn_normal2 = 2130837608;
    public static final int audio_input_btn_selected = 2130837609;
    public static final int audio_input_btn_selector = 2130837610;
    public static final int audio_input_micphone = 2130837611;
    public static final int audio_local = 2130837612;
    public static final int audio_local_press = 2130837613;
    public static final int audio_preplaying = 2130837614;
    public static final int audio_receive = 2130837615;
    public static final int audio_receive_press = 2130837616;
    public static final int audio_receive_sel = 2130837617;
    public static final int audio_record_play = 2130837618;
    public static final int audio_send_green = 2130837619;
    public static final int audio_send_green_press = 2130837620;
    public static final int avatar_editable = 2130837621;
    public static final int backup_icon = 2130837622;
    public static final int bg = 2130837623;
    public static final int btn_chatmsg_resend_selector = 2130837624;
    /**
     * btn_dialpanel1 (2130837626) comes before btn_dialpanel_down (2130837627) because the
     * character after "btn_dialpanel" is '1' (49) in one and '_' (95) in the other. The plain
     * btn_dialpanel sorts first as the shared prefix.
     */
    public static final int btn_dialpanel = 2130837625;
    public static final int btn_dialpanel1 = 2130837626;
    public static final int btn_dialpanel_down = 2130837627;
    public static final int btn_down = 2130837628;
    public static final int btn_login_agree_bg_selector = 2130837629;
    public static final int btn_login_disagree_bg_selector = 2130837630;
    public static final int btn_msg_call_selector = 2130837631;
    public static final int btn_msg_del_on = 2130837632;
    public static final int btn_msg_del_press = 2130837633;
    public static final int btn_msg_del_selector = 2130837634;
    public static final int btn_msg_forward_selector = 2130837635;
    public static final int btn_msg_reply_selector = 2130837636;
    public static final int btn_msg_resend_selector = 2130837637;
    public static final int btn_sync_login = 2130837638;
    public static final int btn_sync_login_bg_selector = 2130837639;
    public static final int btn_sync_login_press = 2130837640;
    public static final int btn_up = 2130837641;
    public static final int btn_view_background_up = 2130837642;
    public static final int button_icon = 2130837643;
    public static final int button_icon_press = 2130837644;
    public static final int button_new_group_bg = 2130837645;
    public static final int button_new_group_selector = 2130837646;
    public static final int button_press = 2130837647;
    public static final int button_select = 2130837648;
    public static final int button_unselect = 2130837649;
    /**
     * The call_directly and call_expand pairs occupy 2130837650 to 2130837653. The calllog fields
     * that follow start at 2130837654, since "call_" sorts before "calll" on '_' against 'l'.
     */
    public static final int call_directly_normal = 2130837650;
    public static final int call_directly_selected = 2130837651;
    public static final int call_expand_normal = 2130837652;
    public static final int call_expand_selected = 2130837653;
    /**
     * The calllog block runs for sixteen consecutive values, from calllog_call_normal at
     * 2130837654 to calllog_sms_selector at 2130837669 minus one, that is 2130837668. Within it,
     * setting names fall between ipcall and sms by plain letter order.
     */
    public static final int calllog_call_normal = 2130837654;
    public static final int calllog_call_pressed = 2130837655;
    public static final int calllog_call_selector = 2130837656;
    public static final int calllog_expand_bg_pressed = 2130837657;
    public static final int calllog_expand_item_bg = 2130837658;
    public static final int calllog_expand_item_selector = 2130837659;
    public static final int calllog_expand_seg = 2130837660;
    public static final int calllog_ipcall_normal = 2130837661;
    public static final int calllog_ipcall_pressed = 2130837662;
    public static final int calllog_ipcall_selector = 2130837663;
    public static final int calllog_setting_directly_selector = 2130837664;
    public static final int calllog_setting_expand_selector = 2130837665;
    public static final int calllog_sms_normal = 2130837666;
    public static final int calllog_sms_pressed = 2130837667;
    public static final int calllog_sms_selector = 2130837668;
    public static final int cancel_on = 2130837669;
    public static final int cancel_press = 2130837670;
    /**
     * The cdetail block holds 26 fields, 2130837671 to 2130837696. Twelve left fields come first
     * (body, bottom, center and top, each with a plain, press and selector form), then the two
     * phone fields, then the twelve matching right fields. The phone fields sit in the middle only
     * because "p" sorts between "l" and "r".
     */
    public static final int cdetail_leftbody = 2130837671;
    public static final int cdetail_leftbody_press = 2130837672;
    public static final int cdetail_leftbody_selector = 2130837673;
    public static final int cdetail_leftbottom = 2130837674;
    public static final int cdetail_leftbottom_press = 2130837675;
    public static final int cdetail_leftbottom_selector = 2130837676;
    public static final int cdetail_leftcenter = 2130837677;
    public static final int cdetail_leftcenter_press = 2130837678;
    public static final int cdetail_leftcenter_selector = 2130837679;
    public static final int cdetail_lefttop = 2130837680;
    public static final int cdetail_lefttop_press = 2130837681;
    public static final int cdetail_lefttop_selector = 2130837682;
    /**
     * cdetail_phone (2130837683) precedes cdetail_phone_msg (2130837684) as its prefix. Both are
     * exactly twelve places after cdetail_leftbody, matching the twelve left fields before them.
     */
    public static final int cdetail_phone = 2130837683;
    public static final int cdetail_phone_msg = 2130837684;
    public static final int cdetail_rightbody = 2130837685;
    public static final int cdetail_rightbody_press = 2130837686;
    public static final int cdetail_rightbody_selector = 2130837687;
    public static final int cdetail_rightbottom = 2130837688;
    public static final int cdetail_rightbottom_press = 2130837689;
    public static final int cdetail_rightbottom_selector = 2130837690;
    public static final int cdetail_rightcenter = 2130837691;
    public static final int cdetail_rightcenter_press = 2130837692;
    public static final int cdetail_rightcenter_selector = 2130837693;
    public static final int cdetail_righttop = 2130837694;
    public static final int cdetail_righttop_press = 2130837695;
    public static final int cdetail_righttop_selector = 2130837696;
    /**
     * chat_accessory_selector starts the chat block at 2130837697. The chat fields continue to
     * chat_send_green_press at 2130837718, 22 values in all, ordered by the text after "chat_".
     */
    public static final int chat_accessory_selector = 2130837697;
    public static final int chat_back = 2130837698;
    public static final int chat_back_on = 2130837699;
    public static final int chat_back_press = 2130837700;
    public static final int chat_back_selector = 2130837701;
    public static final int chat_bg = 2130837702;
    public static final int chat_btn_focus_bg = 2130837703;
    public static final int chat_calllogout_bg = 2130837704;
    public static final int chat_input_bg = 2130837705;
    public static final int chat_input_selector = 2130837706;
    public static final int chat_msg_send_offline_selector = 2130837707;
    public static final int chat_msg_send_online_selector = 2130837708;
    public static final int chat_msg_send_selector = 2130837709;
    public static final int chat_phone = 2130837710;
    public static final int chat_phone_press = 2130837711;
    public static final int chat_phone_selector = 2130837712;
    public static final int chat_send_blue = 2130837713;
    public static final int chat_send_blue_press = 2130837714;
    public static final int chat_send_btn = 2130837715;
    public static final int chat_send_btn_focus = 2130837716;
    public static final int chat_send_green = 2130837717;
    public static final int chat_send_green_press = 2130837718;
    public static final int circle_progressbar_determinate_drawable_large = 2130837719;
    public static final int clear = 2130837720;
    public static final int clear_press = 2130837721;
    public static final int clear_selector = 2130837722;
    public static final int clearsel_all_contact_selector = 2130837723;
    public static final int close = 2130837724;
    public static final int close_msg_popwindow_normal = 2130837725;
    public static final int close_msg_popwindow_press = 2130837726;
    public static final int close_msg_popwindow_selector = 2130837727;
    /**
     * connectloading_001 to _012 form twelve consecutive values from 2130837728 to 2130837739.
     * Three-digit padding keeps frame N at 2130837728 plus N minus 1; for example, frame 7 is
     * 2130837734.
     */
    public static final int connectloading_001 = 2130837728;
    public static final int connectloading_002 = 2130837729;
    public static final int connectloading_003 = 2130837730;
    public static final int connectloading_004 = 2130837731;
    public static final int connectloading_005 = 2130837732;
    public static final int connectloading_006 = 2130837733;
    public static final int connectloading_007 = 2130837734;
    public static final int connectloading_008 = 2130837735;
    public static final int connectloading_009 = 2130837736;
    public static final int connectloading_010 = 2130837737;
    public static final int connectloading_011 = 2130837738;
    public static final int connectloading_012 = 2130837739;
    /**
     * The contact fields run from 2130837740 to 2130837750. contactman_on and contactman_press
     * follow at 2130837751 and 2130837752 because "contact_" sorts before "contactm" on '_'
     * against 'm'.
     */
    public static final int contact_clear_all = 2130837740;
    public static final int contact_clear_all_press = 2130837741;
    public static final int contact_details_body = 2130837742;
    public static final int contact_details_head = 2130837743;
    public static final int contact_icon_small = 2130837744;
    public static final int contact_list_item_selector = 2130837745;
    public static final int contact_search_clear = 2130837746;
    public static final int contact_search_clear_pressed = 2130837747;
    public static final int contact_search_clear_selector = 2130837748;
    public static final int contact_sel_all = 2130837749;
    public static final int contact_sel_all_press = 2130837750;
    public static final int contactman_on = 2130837751;
    public static final int contactman_press = 2130837752;
    public static final int corners_bg = 2130837753;
    public static final int corners_gray_bg = 2130837754;
    public static final int decorator_receive = 2130837755;
    public static final int decorator_send = 2130837756;
    public static final int default_pic_big = 2130837757;
    public static final int default_pic_small = 2130837758;
    public static final int des_down = 2130837759;
    public static final int des_up = 2130837760;
    public static final int details_avatar = 2130837761;
    public static final int details_avatar_bg = 2130837762;
    public static final int details_edit = 2130837763;
    public static final int details_edit_press = 2130837764;
    public static final int details_edit_selector = 2130837765;
    public static final int dialogue_time_bg = 2130837766;
    public static final int down_on = 2130837767;
    public static final int down_press = 2130837768;
    public static final int download_01 = 2130837769;
    public static final int download_02 = 2130837770;
    public static final int download_03 = 2130837771;
    public static final int expand_arrow_up = 2130837772;
    public static final int expand_bg = 2130837773;
    public static final int f_button_agree_bg = 2130837774;
    public static final int f_button_agree_bg_press = 2130837775;
    public static final int f_button_blue_bg = 2130837776;
    public static final int f_button_blue_bg_press = 2130837777;
    public static final int f_button_disagree_bg = 2130837778;
    public static final int f_button_disagree_bg_press = 2130837779;
    public static final int f_button_gray_bg = 2130837780;
    public static final int f_button_gray_press = 2130837781;
    /**
     * face_1 to face_20 use unpadded suffixes, so their values follow text order, not numeric
     * order: face_1 is 2130837782, face_10 to face_19 follow at 2130837783 to 2130837792, and
     * face_2 is 2130837793. Adding 1 to face_1 gives face_10, not face_2. Code that maps a number
     * N to a face field has to name each field or use a table, because face_1 plus N-1 does not
     * reach face_N for N from 2 to 20.
     */
    public static final int face_1 = 2130837782;
    public static final int face_10 = 2130837783;
    public static final int face_11 = 2130837784;
    public static final int face_12 = 2130837785;
    public static final int face_13 = 2130837786;
    public static final int face_14 = 2130837787;
    public static final int face_15 = 2130837788;
    public static final int face_16 = 2130837789;
    public static final int face_17 = 2130837790;
    public static final int face_18 = 2130837791;
    public static final int face_19 = 2130837792;
    /**
     * face_2 at 2130837793 is eleven above face_1 because the ten two-digit names face_10 to
     * face_19 sort between them. face_20 follows directly at 2130837794, and face_3 to face_9 then
     * run from 2130837795 to 2130837801.
     */
    public static final int face_2 = 2130837793;
    public static final int face_20 = 2130837794;
    public static final int face_3 = 2130837795;
    public static final int face_4 = 2130837796;
    public static final int face_5 = 2130837797;
    public static final int face_6 = 2130837798;
    public static final int face_7 = 2130837799;
    public static final int face_8 = 2130837800;
    public static final int face_9 = 2130837801;
    /**
     * face_down (2130837802) comes after every numbered face field because 'd' (100) sorts above
     * all digit characters (48 to 57).
     */
    public static final int face_down = 2130837802;
    public static final int fav_avatar = 2130837803;
    public static final int fav_avatar_pressed = 2130837804;
    public static final int fav_item_avatar_selector = 2130837805;
    public static final int feedback_msg_box = 2130837806;
    public static final int fellow_prompt = 2130837807;
    public static final int fellow_search_avatar = 2130837808;
    public static final int file = 2130837809;
    public static final int firsttimeuseguide_bg = 2130837810;
    public static final int folder = 2130837811;
    public static final int foot_button_blue_selector = 2130837812;
    public static final int foot_button_gray_selector = 2130837813;
    public static final int footbar_bg = 2130837814;
    /**
     * The three gender groups (girl, man, secret) each have a btn_selector, normal and press
     * field, nine values from 2130837815 to 2130837823. Within each group, "btn_selector" sorts
     * first because 'b' comes before 'n' and 'p'.
     */
    public static final int gender_girl_btn_selector = 2130837815;
    public static final int gender_girl_normal = 2130837816;
    public static final int gender_girl_press = 2130837817;
    public static final int gender_man_btn_selector = 2130837818;
    public static final int gender_man_normal = 2130837819;
    public static final int gender_man_press = 2130837820;
    public static final int gender_secret_btn_selector = 2130837821;
    public static final int gender_secret_normal = 2130837822;
    public static final int gender_secret_press = 2130837823;
    public static final int grid_bg_press = 2130837824;
    public static final int grid_item_selector = 2130837825;
    public static final int group_button_bg = 2130837826;
    public static final int group_button_selector = 2130837827;
    public static final int has_unread_icon = 2130837828;
    public static final int head_shadow = 2130837829;
    public static final int history = 2130837830;
    public static final int history_icon_selector = 2130837831;
    public static final int history_press = 2130837832;
    /**
     * The three ic_call_log_header fields take 2130837833 to 2130837835 in the order incoming,
     * missed, outgoing, which is the alphabetical order of those words.
     */
    public static final int ic_call_log_header_incoming_call = 2130837833;
    public static final int ic_call_log_header_missed_call = 2130837834;
    public static final int ic_call_log_header_outgoing_call = 2130837835;
    public static final int icon = 2130837836;
    /**
     * The four icon_account_bind fields pair a plain and a _light form for each of two names. The
     * plain form always comes first because it is a prefix of the _light one.
     */
    public static final int icon_account_bind_baidu = 2130837837;
    public static final int icon_account_bind_baidu_light = 2130837838;
    public static final int icon_account_bind_sina = 2130837839;
    public static final int icon_account_bind_sina_light = 2130837840;
    public static final int image_send_decore = 2130837841;
    public static final int image_view_selector = 2130837842;
    /**
     * The four index_background fields run from 2130837843 to 2130837846. The plain name and its
     * _nosearch form come before the _push pair because "_n" sorts below "_p".
     */
    public static final int index_background = 2130837843;
    public static final int index_background_nosearch = 2130837844;
    public static final int index_background_push = 2130837845;
    public static final int index_background_push_nosearch = 2130837846;
    /**
     * input (2130837847) is followed by input_1 to input_3 at 2130837848 to 2130837850. These
     * precede input_btn_bg_normal because the digits sort below 'b'.
     */
    public static final int input = 2130837847;
    public static final int input_1 = 2130837848;
    public static final int input_2 = 2130837849;
    public static final int input_3 = 2130837850;
    public static final int input_btn_bg_normal = 2130837851;
    public static final int input_btn_bg_press = 2130837852;
    public static final int input_btn_bg_selector = 2130837853;
    public static final int input_btn_src_add = 2130837854;
    public static final int input_btn_src_audio = 2130837855;
    public static final int input_btn_src_text = 2130837856;
    public static final int input_focus = 2130837857;
    public static final int input_focus_weibo_search = 2130837858;
    public static final int input_ico_bg = 2130837859;
    public static final int input_phone_selector = 2130837860;
    public static final int input_weibo_search = 2130837861;
    public static final int input_weibo_search_selector = 2130837862;
    public static final int item_weibo_avatar = 2130837863;
    public static final int keyboard = 2130837864;
    public static final int keyboard_open = 2130837865;
    public static final int keyboard_open_down = 2130837866;
    public static final int keyboard_pandel_editbox_selector = 2130837867;
    /**
     * kx_online, kx_unline and kxgrp_activekx are kept as named. kxgrp_activekx comes after the
     * kx_ pair because '_' sorts below 'g'.
     */
    public static final int kx_online = 2130837868;
    public static final int kx_unline = 2130837869;
    public static final int kxgrp_activekx = 2130837870;
    public static final int l_letters_button_selector = 2130837871;
    public static final int l_letters_buttonbg = 2130837872;
    public static final int l_letters_buttonbg_press = 2130837873;
    public static final int l_letters_line = 2130837874;
    public static final int layer_bg = 2130837875;
    public static final int layer_button_selector = 2130837876;
    public static final int layer_cancel = 2130837877;
    public static final int layer_del = 2130837878;
    public static final int layer_members = 2130837879;
    public static final int layer_message = 2130837880;
    public static final int layer_press = 2130837881;
    public static final int layer_rename = 2130837882;
    public static final int letter_bg = 2130837883;
    public static final int letters = 2130837884;
    public static final int line_progress = 2130837885;
    public static final int line_progress_bg = 2130837886;
    public static final int line_progress_drawable = 2130837887;
    public static final int linkman_checkbox_bg_selector = 2130837888;
    public static final int linkman_checkbox_on = 2130837889;
    public static final int linkman_checkbox_press = 2130837890;
    public static final int linkman_checkbox_select = 2130837891;
    public static final int linkman_radiobutton_bg_selector = 2130837892;
    public static final int list_arrow = 2130837893;
    public static final int list_bg = 2130837894;
    public static final int list_bg_press = 2130837895;
    public static final int list_group_bg = 2130837896;
    public static final int list_group_item_selector = 2130837897;
    public static final int list_group_pres_bg = 2130837898;
    public static final int list_item_selector = 2130837899;
    public static final int list_letters_group_bg = 2130837900;
    public static final int list_pin = 2130837901;
    public static final int list_sms = 2130837902;
    public static final int list_sms_down = 2130837903;
    public static final int list_sms_icon_selector = 2130837904;
    /**
     * loading (2130837905) precedes loading_001 to _012, which run from 2130837906 to 2130837917.
     * That makes loading_N equal to loading plus N for N from 1 to 12.
     */
    public static final int loading = 2130837905;
    public static final int loading_001 = 2130837906;
    public static final int loading_002 = 2130837907;
    public static final int loading_003 = 2130837908;
    public static final int loading_004 = 2130837909;
    public static final int loading_005 = 2130837910;
    public static final int loading_006 = 2130837911;
    public static final int loading_007 = 2130837912;
    public static final int loading_008 = 2130837913;
    public static final int loading_009 = 2130837914;
    public static final int loading_010 = 2130837915;
    public static final int loading_011 = 2130837916;
    public static final int loading_012 = 2130837917;
    public static final int loading_tips_bg = 2130837918;
    public static final int login_announce_bg = 2130837919;
    public static final int login_btn_normal = 2130837920;
    public static final int login_btn_pressed = 2130837921;
    public static final int login_button_selector = 2130837922;
    /**
     * login_loading_01 to _12 use two-digit padding, so the twelve frames keep numeric order at
     * 2130837923 to 2130837934. A thirteenth frame named _13 would still sort correctly, but one
     * with a three-digit suffix would not line up with these.
     */
    public static final int login_loading_01 = 2130837923;
    public static final int login_loading_02 = 2130837924;
    public static final int login_loading_03 = 2130837925;
    public static final int login_loading_04 = 2130837926;
    public static final int login_loading_05 = 2130837927;
    public static final int login_loading_06 = 2130837928;
    public static final int login_loading_07 = 2130837929;
    public static final int login_loading_08 = 2130837930;
    public static final int login_loading_09 = 2130837931;
    public static final int login_loading_10 = 2130837932;
    public static final int login_loading_11 = 2130837933;
    public static final int login_loading_12 = 2130837934;
    public static final int logo_announce = 2130837935;
    public static final int match_panel_btn_selector = 2130837936;
    public static final int match_panel_del_btn_selector = 2130837937;
    public static final int match_panel_hidden_btn_selector = 2130837938;
    public static final int match_panel_ok_btn_selector = 2130837939;
    public static final int menu_cdetail_delete = 2130837940;
    public static final int menu_cdetail_sendcard = 2130837941;
    public static final int menu_chat_addcontact = 2130837942;
    public static final int menu_chat_call = 2130837943;
    public static final int menu_chat_viewcontact = 2130837944;
    public static final int menu_choosedel = 2130837945;
    public static final int menu_clear = 2130837946;
    public static final int menu_contact_showphoneonly = 2130837947;
    public static final int menu_read = 2130837948;
    /**
     * mic_level0 to mic_level6 take 2130837949 to 2130837955, so level N is mic_level0 plus N.
     * That holds only while the suffix stays a single digit.
     */
    public static final int mic_level0 = 2130837949;
    public static final int mic_level1 = 2130837950;
    public static final int mic_level2 = 2130837951;
    public static final int mic_level3 = 2130837952;
    public static final int mic_level4 = 2130837953;
    public static final int mic_level5 = 2130837954;
    public static final int mic_level6 = 2130837955;
    public static final int mms_play_btn = 2130837956;
    public static final int more_on = 2130837957;
    public static final int more_press = 2130837958;
    public static final int more_recipients_selector = 2130837959;
    public static final int msg_forward_on = 2130837960;
    public static final int msg_forward_press = 2130837961;
    /**
     * msg_peply_on and msg_peply_press are kept as spelled. They sit between msg_forward and
     * msg_popwindow only because "pe" sorts before "po".
     */
    public static final int msg_peply_on = 2130837962;
    public static final int msg_peply_press = 2130837963;
    public static final int msg_popwindow_audio = 2130837964;
    public static final int msg_popwindow_pic = 2130837965;
    public static final int msg_resend_on = 2130837966;
    public static final int msg_resend_press = 2130837967;
    public static final int multi_send_arrows = 2130837968;
    public static final int multi_weibo_unbind_bg = 2130837969;
    public static final int multi_weibo_unbind_content_bg = 2130837970;
    public static final int multi_weibo_unbind_tag = 2130837971;
    public static final int net_close_btn_selector = 2130837972;
    public static final int net_close_on = 2130837973;
    public static final int net_close_press = 2130837974;
    public static final int net_open_btn_selector = 2130837975;
    public static final int net_open_on = 2130837976;
    public static final int net_open_press = 2130837977;
    public static final int new_empty = 2130837978;
    public static final int new_group = 2130837979;
    public static final int nickname = 2130837980;
    public static final int nocalllog = 2130837981;
    public static final int nogroup = 2130837982;
    public static final int nokx = 2130837983;
    public static final int nokx_group = 2130837984;
    public static final int nolinkman = 2130837985;
    public static final int nomessages = 2130837986;
    public static final int nomissedcalllog = 2130837987;
    public static final int offline_status = 2130837988;
    public static final int online_status = 2130837989;
    /**
     * The open_kx fields run from 2130837990 to 2130837997. The "bg" and "btn" fields come before
     * the "onoff" ones because 'b' sorts below 'o'.
     */
    public static final int open_kx_bg_on = 2130837990;
    public static final int open_kx_bg_press = 2130837991;
    public static final int open_kx_btn_bg_selector = 2130837992;
    public static final int open_kx_btn_onoff_selector = 2130837993;
    public static final int open_kx_onoff_button_on = 2130837994;
    public static final int open_kx_onoff_button_press = 2130837995;
    public static final int open_kx_onoff_off = 2130837996;
    public static final int open_kx_onoff_on = 2130837997;
    public static final int openkx_progressbar_bg = 2130837998;
    public static final int page = 2130837999;
    public static final int page_normal = 2130838000;
    public static final int page_selected = 2130838001;
    public static final int pannel_hidden = 2130838002;
    public static final int pannel_hidden_down = 2130838003;
    public static final int pass_input_middle = 2130838004;
    public static final int pass_input_middle_error = 2130838005;
    public static final int pass_input_top = 2130838006;
    public static final int pass_input_top_error = 2130838007;
    public static final int pass_input_under = 2130838008;
    public static final int pass_input_under_error = 2130838009;
    /**
     * pass_login__btn_pressed, with its doubled underscore, takes 2130838010, ahead of
     * pass_login_btn_bg_selector at 2130838011. After "pass_login_" the next character is '_' (95)
     * in one name and 'b' (98) in the other.
     */
    public static final int pass_login__btn_pressed = 2130838010;
    public static final int pass_login_btn_bg_selector = 2130838011;
    public static final int pass_login_btn_disabled = 2130838012;
    public static final int pass_login_btn_normal = 2130838013;
    /**
     * passport_login_loading_001 to _012 are twelve frames at 2130838014 to 2130838025, padded to
     * three digits like connectloading. All pass_ fields come before passport_ ones because '_'
     * sorts below 'p'.
     */
    public static final int passport_login_loading_001 = 2130838014;
    public static final int passport_login_loading_002 = 2130838015;
    public static final int passport_login_loading_003 = 2130838016;
    public static final int passport_login_loading_004 = 2130838017;
    public static final int passport_login_loading_005 = 2130838018;
    public static final int passport_login_loading_006 = 2130838019;
    public static final int passport_login_loading_007 = 2130838020;
    public static final int passport_login_loading_008 = 2130838021;
    public static final int passport_login_loading_009 = 2130838022;
    public static final int passport_login_loading_010 = 2130838023;
    public static final int passport_login_loading_011 = 2130838024;
    public static final int passport_login_loading_012 = 2130838025;
    public static final int passport_tag_normal = 2130838026;
    public static final int passport_tag_press = 2130838027;
    public static final int passport_text_click_selector = 2130838028;
    public static final int personal_card_add_more = 2130838029;
    public static final int personal_card_add_more_selected = 2130838030;
    public static final int personal_card_add_more_selector = 2130838031;
    public static final int personal_card_avatar = 2130838032;
    public static final int personal_card_item_update_ok = 2130838033;
    public static final int personal_card_name_bg_selector = 2130838034;
    public static final int personal_card_name_text_bg = 2130838035;
    public static final int personal_card_name_text_bg_press = 2130838036;
    /**
     * The pg_down and pg_up groups each hold disabled, normal, press and selector fields in that
     * alphabetical order, eight values from 2130838037 to 2130838044.
     */
    public static final int pg_down_disabled = 2130838037;
    public static final int pg_down_normal = 2130838038;
    public static final int pg_down_press = 2130838039;
    public static final int pg_down_selector = 2130838040;
    public static final int pg_up_disabled = 2130838041;
    public static final int pg_up_normal = 2130838042;
    public static final int pg_up_press = 2130838043;
    public static final int pg_up_selector = 2130838044;
    public static final int phone = 2130838045;
    public static final int phone_input = 2130838046;
    public static final int phone_on = 2130838047;
    public static final int phone_press = 2130838048;
    public static final int pic = 2130838049;
    public static final int pic_download_selector = 2130838050;
    public static final int picture_bg = 2130838051;
    public static final int picture_frame = 2130838052;
    public static final int prompt_new = 2130838053;
    public static final int quick_fav_expand_bg = 2130838054;
    public static final int quick_sendmsg = 2130838055;
    /**
     * The quickcontact block spans fourteen values, 2130838056 to 2130838069 minus one, that is up
     * to 2130838068. quickfav_arrow_up follows at 2130838069 because 'c' sorts below 'f'.
     */
    public static final int quickcontact_arrow_down = 2130838056;
    public static final int quickcontact_arrow_up = 2130838057;
    public static final int quickcontact_bottom_frame = 2130838058;
    public static final int quickcontact_drop_shadow = 2130838059;
    public static final int quickcontact_slider_background = 2130838060;
    public static final int quickcontact_slider_btn = 2130838061;
    public static final int quickcontact_slider_btn_normal = 2130838062;
    public static final int quickcontact_slider_btn_normal_noline = 2130838063;
    public static final int quickcontact_slider_btn_pressed = 2130838064;
    public static final int quickcontact_slider_grip_left = 2130838065;
    public static final int quickcontact_slider_grip_right = 2130838066;
    public static final int quickcontact_slider_noline_btn = 2130838067;
    public static final int quickcontact_top_frame = 2130838068;
    public static final int quickfav_arrow_up = 2130838069;
    public static final int radiobutton_normal = 2130838070;
    public static final int radiobutton_select = 2130838071;
    public static final int recipient_item_selector = 2130838072;
    public static final int recipient_item_view_bg = 2130838073;
    public static final int recipient_item_view_press = 2130838074;
    /**
     * The recommend_friends block covers nineteen consecutive values, 2130838075 to 2130838093.
     * Its three list_item_bg fields take the colour words in alphabetical order: green, white,
     * yellow.
     */
    public static final int recommend_friends_avatar = 2130838075;
    public static final int recommend_friends_btn_chat_normal = 2130838076;
    public static final int recommend_friends_btn_chat_selected = 2130838077;
    public static final int recommend_friends_btn_chat_selector = 2130838078;
    public static final int recommend_friends_btn_cross_normal = 2130838079;
    public static final int recommend_friends_btn_cross_selected = 2130838080;
    public static final int recommend_friends_btn_cross_selector = 2130838081;
    public static final int recommend_friends_divider = 2130838082;
    public static final int recommend_friends_item_del_normal = 2130838083;
    public static final int recommend_friends_item_del_press = 2130838084;
    public static final int recommend_friends_item_del_selector = 2130838085;
    public static final int recommend_friends_list_item_bg_green = 2130838086;
    public static final int recommend_friends_list_item_bg_white = 2130838087;
    public static final int recommend_friends_list_item_bg_yellow = 2130838088;
    public static final int recommend_friends_list_item_btn_normal = 2130838089;
    public static final int recommend_friends_list_item_btn_selected = 2130838090;
    public static final int recommend_friends_list_item_btn_selector = 2130838091;
    public static final int recommend_friends_list_single_btn_bg = 2130838092;
    public static final int recommend_friends_new_tag = 2130838093;
    public static final int record_back = 2130838094;
    public static final int recording_bg = 2130838095;
    public static final int recording_sound = 2130838096;
    public static final int recording_top = 2130838097;
    public static final int recovery_icon = 2130838098;
    public static final int recv_audio_sel = 2130838099;
    public static final int recv_msg_bk = 2130838100;
    public static final int recv_msg_bk_press = 2130838101;
    public static final int recv_msg_sel = 2130838102;
    public static final int resend = 2130838103;
    public static final int resend_press = 2130838104;
    public static final int search_result_shadow = 2130838105;
    public static final int sel_all_contact_selector = 2130838106;
    public static final int sel_more_recipients = 2130838107;
    public static final int sel_more_recipients_press = 2130838108;
    public static final int send_audio_sel = 2130838109;
    public static final int send_blue_msg_sel = 2130838110;
    public static final int send_green_msg_sel = 2130838111;
    public static final int send_kx_online = 2130838112;
    public static final int send_kx_online_press = 2130838113;
    public static final int send_nocontent = 2130838114;
    public static final int send_sms_offline = 2130838115;
    public static final int send_sms_offline_press = 2130838116;
    public static final int set_ring = 2130838117;
    /**
     * The setting block runs from 2130838118 to 2130838145. The nine setting_pad fields sort by
     * the words "body", "item_bottom", "item_middle" and "item_top", not by position on screen.
     */
    public static final int setting_about_item_icon = 2130838118;
    public static final int setting_activate_bg = 2130838119;
    public static final int setting_activate_press = 2130838120;
    public static final int setting_activate_selector = 2130838121;
    public static final int setting_arrow = 2130838122;
    public static final int setting_bind_item_icon = 2130838123;
    public static final int setting_checkupdate_item_icon = 2130838124;
    public static final int setting_contact_item_icon = 2130838125;
    public static final int setting_dialer_item_icon = 2130838126;
    public static final int setting_display_item_icon = 2130838127;
    public static final int setting_feedback_item_icon = 2130838128;
    public static final int setting_kxswitch_item_icon = 2130838129;
    public static final int setting_msg_item_icon = 2130838130;
    public static final int setting_pad_body_bg = 2130838131;
    public static final int setting_pad_body_bg_press = 2130838132;
    public static final int setting_pad_body_selector = 2130838133;
    public static final int setting_pad_item_bottom_bg = 2130838134;
    public static final int setting_pad_item_bottom_pressed = 2130838135;
    public static final int setting_pad_item_bottom_selector = 2130838136;
    public static final int setting_pad_item_middle_bg = 2130838137;
    public static final int setting_pad_item_middle_pressed = 2130838138;
    public static final int setting_pad_item_middle_selector = 2130838139;
    public static final int setting_pad_item_top_bg = 2130838140;
    public static final int setting_pad_item_top_pressed = 2130838141;
    public static final int setting_pad_item_top_selector = 2130838142;
    public static final int setting_shareapp_item_icon = 2130838143;
    public static final int setting_shortcut_item_icon = 2130838144;
    public static final int setting_sync_item_icon = 2130838145;
    public static final int shortcut_msg_icon = 2130838146;
    public static final int shortcut_phone_icon = 2130838147;
    public static final int shortcut_voicesearch_icon = 2130838148;
    public static final int sim_bg = 2130838149;
    public static final int sim_send = 2130838150;
    public static final int sina_logo = 2130838151;
    public static final int sina_logo_bg = 2130838152;
    public static final int sina_logo_dark = 2130838153;
    public static final int sina_weibo_icon_small = 2130838154;
    public static final int sms_avatar = 2130838155;
    public static final int sms_avatar_bg = 2130838156;
    public static final int sms_fail = 2130838157;
    public static final int sms_notify = 2130838158;
    public static final int sms_on = 2130838159;
    public static final int sms_press = 2130838160;
    public static final int starred = 2130838161;
    public static final int start = 2130838162;
    public static final int status_requested = 2130838163;
    public static final int stranger_user_guid = 2130838164;
    public static final int sync_cloud_bg = 2130838165;
    public static final int sync_info_earth = 2130838166;
    public static final int sync_info_phone = 2130838167;
    public static final int sync_input_bottom = 2130838168;
    public static final int sync_input_bottom_error = 2130838169;
    public static final int sync_input_top = 2130838170;
    public static final int sync_line = 2130838171;
    public static final int sync_line_edit = 2130838172;
    public static final int sync_login_error = 2130838173;
    public static final int sync_logoff_button_selector = 2130838174;
    public static final int sync_name_bg = 2130838175;
    public static final int sync_password_bg = 2130838176;
    public static final int sync_vcode_bg = 2130838177;
    public static final int sync_vcode_input_error = 2130838178;
    /**
     * sync_vcode_input_nomal is kept as spelled. It sorts after sync_vcode_input_error because 'n'
     * comes after 'e'.
     */
    public static final int sync_vcode_input_nomal = 2130838179;
    public static final int sys_contact_avatar = 2130838180;
    public static final int sys_contact_avatar_detail = 2130838181;
    public static final int tab_bg = 2130838182;
    public static final int tab_bg_longfocus = 2130838183;
    public static final int tab_button_bg_selector = 2130838184;
    public static final int tab_button_contant_icon_selector = 2130838185;
    public static final int tab_button_dial_icon_selector = 2130838186;
    public static final int tab_button_icon_bg_selected = 2130838187;
    public static final int tab_button_icon_bg_selected_press = 2130838188;
    public static final int tab_button_more_icon_selector = 2130838189;
    public static final int tab_button_sms_icon_selector = 2130838190;
    public static final int tel_backspace = 2130838191;
    public static final int tel_backspace_down = 2130838192;
    public static final int tel_bg = 2130838193;
    public static final int tel_btn = 2130838194;
    public static final int tel_btn_down = 2130838195;
    public static final int tel_del = 2130838196;
    public static final int tel_del_press = 2130838197;
    public static final int tel_del_selector = 2130838198;
    public static final int tel_detail_list_item = 2130838199;
    public static final int tel_detail_list_item_press = 2130838200;
    public static final int tel_detail_list_item_selector = 2130838201;
    public static final int tel_location_bg = 2130838202;
    public static final int tel_logo = 2130838203;
    public static final int tel_newsms = 2130838204;
    public static final int tel_phone = 2130838205;
    public static final int tel_phone_down = 2130838206;
    public static final int tel_phone_icon_list_selector = 2130838207;
    public static final int title_bar_bg = 2130838208;
    public static final int titlebar_button_backup = 2130838209;
    public static final int titlebar_button_backup_press = 2130838210;
    public static final int titlebar_button_backup_selector = 2130838211;
    public static final int titlebar_button_bg = 2130838212;
    public static final int titlebar_button_expand = 2130838213;
    public static final int titlebar_button_expand_press = 2130838214;
    public static final int titlebar_button_expand_selector = 2130838215;
    public static final int titlebar_button_img_selector = 2130838216;
    public static final int titlebar_button_left_bg = 2130838217;
    public static final int titlebar_button_left_selected = 2130838218;
    public static final int titlebar_button_press = 2130838219;
    public static final int titlebar_button_right_bg = 2130838220;
    public static final int titlebar_button_right_selected = 2130838221;
    public static final int titlebar_button_selected = 2130838222;
    public static final int titlebar_group_button_selector = 2130838223;
    public static final int titlebar_left_button_selector = 2130838224;
    public static final int titlebar_right_button_selector = 2130838225;
    public static final int titlebar_shadow = 2130838226;
    public static final int titlebar_textbutton = 2130838227;
    public static final int titlebar_textbutton_press = 2130838228;
    public static final int toys = 2130838229;
    public static final int toys_bg = 2130838230;
    public static final int unstarred = 2130838231;
    public static final int update_info_bg = 2130838232;
    public static final int update_notify = 2130838233;
    public static final int update_process_frame = 2130838234;
    /**
     * update_processbar_1 to _3 (2130838235 to 2130838237) come before the
     * update_processbar_waiting fields because digits sort below 'w'. The two update_progressbar
     * fields follow later because "processbar" sorts before "progressbar" on 'c' against 'g'.
     */
    public static final int update_processbar_1 = 2130838235;
    public static final int update_processbar_2 = 2130838236;
    public static final int update_processbar_3 = 2130838237;
    public static final int update_processbar_waiting_1 = 2130838238;
    public static final int update_processbar_waiting_2 = 2130838239;
    public static final int update_processbar_waiting_3 = 2130838240;
    public static final int update_progressbar = 2130838241;
    public static final int update_progressbar_bg = 2130838242;
    public static final int user_guide_index_bg_normal = 2130838243;
    public static final int user_guide_index_bg_selected = 2130838244;
    /**
     * user_guide_pic precedes user_guide_pic1 and user_guide_pic2 as their shared prefix. The
     * three take 2130838245 to 2130838247.
     */
    public static final int user_guide_pic = 2130838245;
    public static final int user_guide_pic1 = 2130838246;
    public static final int user_guide_pic2 = 2130838247;
    public static final int user_guide_start_btn_bg = 2130838248;
    public static final int voice_search_bg = 2130838249;
    /**
     * voice_search_btn_pic1 to pic4 take 2130838250 to 2130838253, so picN is pic1 plus N minus 1.
     * The voicesearch_ fields come after every voice_search_ field because '_' sorts below 's'.
     */
    public static final int voice_search_btn_pic1 = 2130838250;
    public static final int voice_search_btn_pic2 = 2130838251;
    public static final int voice_search_btn_pic3 = 2130838252;
    public static final int voice_search_btn_pic4 = 2130838253;
    public static final int voice_search_guide_bg = 2130838254;
    public static final int voice_search_guide_close = 2130838255;
    public static final int voicesearch_item_add = 2130838256;
    public static final int voicesearch_item_add_pressed = 2130838257;
    public static final int voicesearch_item_add_selector = 2130838258;
    public static final int voicesearch_item_detail = 2130838259;
    public static final int voicesearch_item_detail_pressed = 2130838260;
    public static final int voicesearch_item_detail_selector = 2130838261;
    public static final int weibo_associate_refresh = 2130838262;
    public static final int weibo_associate_refresh_press = 2130838263;
    public static final int weibo_associate_refresh_selector = 2130838264;
    public static final int weibo_associate_tag_pic = 2130838265;
    public static final int weibo_auth_btn_bg_normal = 2130838266;
    public static final int weibo_auth_btn_bg_press = 2130838267;
    public static final int weibo_auth_btn_bg_selector = 2130838268;
    public static final int weibo_auth_btn_normal = 2130838269;
    public static final int weibo_auth_icon_blue = 2130838270;
    public static final int weibo_auth_icon_red = 2130838271;
    public static final int weibo_auth_icon_star = 2130838272;
    public static final int weibo_bind_guid = 2130838273;
    public static final int weibo_bind_guid_me = 2130838274;
    public static final int weibo_bind_guid_slide = 2130838275;
    public static final int weibo_bind_guid_slide_me = 2130838276;
    public static final int weibo_comment = 2130838277;
    public static final int weibo_female_avatar = 2130838278;
    public static final int weibo_forwarding = 2130838279;
    public static final int weibo_get_more_bg_normal = 2130838280;
    public static final int weibo_get_more_bg_press = 2130838281;
    public static final int weibo_get_more_bg_selector = 2130838282;
    public static final int weibo_get_more_bottom_edge = 2130838283;
    public static final int weibo_get_more_top_edge = 2130838284;
    public static final int weibo_male_avatar = 2130838285;
    public static final int weibo_multi_associate_contact_list_bind_bg = 2130838286;
    public static final int weibo_multi_associate_contact_list_bind_bg_selected = 2130838287;
    public static final int weibo_multi_associate_contact_list_bind_bg_selector = 2130838288;
    public static final int weibo_multi_associate_contact_list_item_bg_selector = 2130838289;
    public static final int weibo_multi_associate_contact_list_unbind_bg = 2130838290;
    public static final int weibo_multi_associate_contact_list_unbind_bg_selected = 2130838291;
    /**
     * The names with "firends" are kept as spelled. They sort ahead of
     * weibo_multi_associate_friends_list_item_bg_selector (2130838295) because the second letter
     * after 'f' is 'i' in one and 'r' in the other.
     */
    public static final int weibo_multi_associate_firends_list_item_bg = 2130838292;
    public static final int weibo_multi_associate_firends_list_item_bg_selected = 2130838293;
    public static final int weibo_multi_associate_firends_list_item_over = 2130838294;
    public static final int weibo_multi_associate_friends_list_item_bg_selector = 2130838295;
    public static final int weibo_multi_associate_list_title = 2130838296;
    public static final int weibo_multi_guide = 2130838297;
    public static final int weibo_new = 2130838298;
    public static final int weibo_popup = 2130838299;
    public static final int weibo_search_cancel = 2130838300;
    public static final int weibo_search_icon = 2130838301;
    /**
     * weibo_silding_drawer_bar_header_selector is kept as spelled. It takes 2130838302, one below
     * the weibo_sliding fields, because 'i' sorts below 'l' at the third letter after "weibo_s".
     */
    public static final int weibo_silding_drawer_bar_header_selector = 2130838302;
    public static final int weibo_sliding_drawer_bar_header_normal = 2130838303;
    public static final int weibo_sliding_drawer_bar_header_press = 2130838304;
    public static final int weibo_sliding_drawer_bar_header_shade = 2130838305;
    public static final int weibo_unbind_btn_bg_normal = 2130838306;
    public static final int weibo_unbind_btn_bg_press = 2130838307;
    public static final int weibo_unbind_btn_bg_selector = 2130838308;
    /**
     * weibogrp_active (2130838309) follows every weibo_ field because '_' sorts below 'g'. It is
     * the last weibo-named value.
     */
    public static final int weibogrp_active = 2130838309;
    public static final int widget_bg = 2130838310;
    public static final int zoom = 2130838311;
    public static final int zoom_press = 2130838312;
    /**
     * The one field out of name order: tranclent sorts between toys_bg and unstarred by its text,
     * yet it holds the top value, 2130838313, which is 809 above about_logo. Any field added after
     * it would continue at 2130838314, and the int range leaves room for 16,645,334 more values
     * before reaching 2147483647.
     */
    public static final int tranclent = 2130838313;
}
