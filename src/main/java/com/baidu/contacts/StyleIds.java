/*
 * Fixed integer IDs for style and theme resources, one constant per style. They are compile-time
 * constants, so any code that reads them gets the value inlined when it is compiled, and changing
 * a value here means recompiling that code.
 */
package com.baidu.contacts;

public final class StyleIds {
    /**
     * The 54 values below are all distinct and form one unbroken run, from the lowest value to the
     * lowest plus 53. A new constant that reused one of them would make two names refer to the
     * same style.
     */
    public static final int BaiduKxBottomleftbuttonstyle = 2131427339;
    public static final int BaiduKxGroupScrollViewstyle = 2131427343;
    public static final int BaiduKxGroupbuttonstyle = 2131427331;
    public static final int BaiduKxListviewGroupstyle = 2131427344;
    public static final int BaiduKxListviewLettersGroupstyle = 2131427345;
    public static final int BaiduKxListviewXingButtonstyle = 2131427346;
    public static final int BaiduKxSettingItemTextViewstyle = 2131427354;
    public static final int BaiduKxSettingLinetyle = 2131427355;
    public static final int BaiduKxStrangeContactItem = 2131427348;
    public static final int BaiduKx_newmsg_titlebarstyle = 2131427337;
    public static final int BaiduKxattachselectbuttonstyle = 2131427340;
    public static final int BaiduKxfootbuttonstyle = 2131427349;
    public static final int BaiduKxgroupstyle = 2131427342;
    public static final int BaiduKxlayerButtonstyle = 2131427350;
    public static final int BaiduKxlayerDialogListstyle = 2131427351;
    public static final int BaiduKxlayerDialogTitleText = 2131427352;
    public static final int BaiduKxlistitemLinetyle = 2131427356;
    public static final int BaiduKxlistviewstyle = 2131427334;
    public static final int BaiduKxtabbuttonstyle = 2131427332;
    public static final int BaiduKxtitlebarSyncRightbuttonstyle = 2131427353;
    public static final int BaiduKxtitlebarhasbuttonstyle = 2131427336;
    public static final int BaiduKxtitlebarleftbuttonstyle = 2131427338;
    public static final int BaiduKxtitlebarrightbuttonstyle = 2131427341;
    public static final int BaiduKxtitlebarstyle = 2131427335;
    public static final int Baiducalllogtextviewitem = 2131427358;
    /**
     * The text styles come in Big, Mid and Small sizes. Each size has a plain and a Black variant,
     * and only Mid and Small also have a Gray variant.
     */
    public static final int BigSizeBlackTextStyle = 2131427367;
    public static final int BigSizeTextStyle = 2131427364;
    public static final int MidSizeBlackTextStyle = 2131427368;
    public static final int MidSizeGrayTextStyle = 2131427370;
    public static final int MidSizeTextStyle = 2131427365;
    public static final int SmallSizeBlackTextStyle = 2131427369;
    public static final int SmallSizeGrayTextStyle = 2131427371;
    public static final int SmallSizeTextStyle = 2131427366;
    public static final int Theme = 2131427362;
    public static final int Theme_baidukx = 2131427375;
    public static final int TitlebarTextStyle = 2131427359;
    public static final int attachmentbuttonstyle = 2131427333;
    public static final int calllog_expand_item_text = 2131427372;
    public static final int calllog_expand_layout = 2131427377;
    public static final int calllog_expand_seg = 2131427376;
    public static final int circle_progressbar_large = 2131427328;
    public static final int fav_grid_item_avatar_style = 2131427378;
    public static final int fav_grid_item_name_style = 2131427379;
    public static final int fav_grid_item_view_style = 2131427380;
    public static final int item_black_main_text = 2131427329;
    public static final int item_gray_subtitle_text = 2131427330;
    public static final int simcard_tag_style = 2131427381;
    /**
     * The last seven constants sit outside the alphabetical order above. Declaration order has no
     * effect here; only each value matters.
     */
    public static final int Animation = 2131427363;
    public static final int BaiduKxDialogTheme = 2131427361;
    public static final int BaiduKxDialogBackgroundstyle = 2131427360;
    public static final int BaiduKxListviewXingSeperatortyle = 2131427347;
    public static final int BaiduKxRecommendFriendslistitemLinetyle = 2131427357;
    public static final int QuickContactAboveAnimation = 2131427373;
    public static final int QuickContactBelowAnimation = 2131427374;
}
