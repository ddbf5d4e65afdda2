/*
 * Builds the menu trees for the profile screens as lists of MenuSection holding MenuItem2 entries.
 * Each entry gets an icon name, a title, a route url and often a badge flag. Some subtitles and
 * visibility flags are read from UserInfoProvider, UnreadStatusStore and ConfigManager while the
 * list is built. Nothing is cached, so a fresh call picks up current user and unread state.
 */
package cn.solleza.dmprofile.menu;

import cn.solleza.projectfoundation.channel.UnreadStatusStore;
import cn.solleza.projectfoundation.channel.UserInfoProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MenuProvider implements Serializable {

    /**
     * Returns two sections in order. The first holds "My bank card" and "Account and security";
     * the second holds "Feedback", "Help center" and "About us".
     */
    public List<MenuSection> buildAccountMenu() {
        List<MenuSection> menu = new ArrayList<MenuSection>();

        MenuSection menuSecName = new MenuSection();

        // 我的银行卡
        MenuItem2 menuItemName1 = new MenuItem2();
        menuItemName1.setIcon("ic_profile_bankcard");
        menuItemName1.setTitle("我的银行卡");
        menuItemName1.setHint("我_我的银行卡");
        menuItemName1.setBadge(true);
        menuItemName1.setUrl("dmlife://myBankCard");
        // Subtitle and detail are read from the user info at build time, so a later change shows
        // only after the menu is rebuilt.
        menuItemName1.setSubtitle(UserInfoProvider.getInstance().getBnnkCardDes());
        menuItemName1.setDetail(UserInfoProvider.getInstance().getBnnkCardDesType());
        menuSecName.getItems().add(menuItemName1);

        // 账户与安全
        MenuItem2 menuItemName4 = new MenuItem2();
        menuItemName4.setIcon("ic_profile_account_safe");
        menuItemName4.setTitle("账户与安全");
        menuItemName4.setHint("我_账户与安全");
        menuItemName4.setBadge(true);
        menuItemName4.setUrl("dmlife://passwordSetting");
        menuSecName.getItems().add(menuItemName4);

        menu.add(menuSecName);

        MenuSection menuSecUtil = new MenuSection();

        // 意见反馈
        MenuItem2 menuItemUtil1 = new MenuItem2();
        menuItemUtil1.setIcon("ic_profile_feedback");
        menuItemUtil1.setTitle("意见反馈");
        menuItemUtil1.setHint("我_意见反馈");
        menuItemUtil1.setBadge(true);
        menuItemUtil1.setUrl("dmlife://feedbackDetail");
        menuSecUtil.getItems().add(menuItemUtil1);

        // 帮助中心
        MenuItem2 menuItemUtil2 = new MenuItem2();
        menuItemUtil2.setIcon("ic_profile_faq");
        menuItemUtil2.setTitle("帮助中心");
        menuItemUtil2.setBadge(false);
        menuItemUtil2.setHint("我_帮助中心");
        // Unlike the other entries, the help-center url comes from the remote config, not a fixed
        // route.
        menuItemUtil2.setUrl(cn.solleza.projectfoundation.channel.ConfigManager.getInstance().getUrlHelpCenter());
        menuSecUtil.getItems().add(menuItemUtil2);

        // 关于我们
        MenuItem2 menuItemUtil3 = new MenuItem2();
        menuItemUtil3.setIcon("ic_profile_about");
        menuItemUtil3.setTitle("关于我们");
        menuItemUtil3.setHint("我_关于我们");
        menuItemUtil3.setBadge(false);
        menuItemUtil3.setUrl("dmlife://aboutus");
        menuSecUtil.getItems().add(menuItemUtil3);

        menu.add(menuSecUtil);

        return menu;
    }

    /**
     * Returns four sections in order: login, a grid of assets, a social list and a utility list.
     * None of these entries has a hint set.
     */
    public List<MenuSection> buildMainMenu() {
        List<MenuSection> menu = new ArrayList<MenuSection>();

        MenuSection menuSectionLogin = new MenuSection();
        // The login section is not grouped and uses layout style "login". Its only item is named
        // signIn and routes to the login page.
        menuSectionLogin.setGrouped(false);
        menuSectionLogin.setLayoutStyle("login");
        MenuItem2 menuItemSignIn = new MenuItem2();
        menuItemSignIn.setName("signIn");
        menuItemSignIn.setUrl("dmlife://login");
        // The sign-in item's visible flag copies the unread-home-updates state, the same flag used
        // for "My home page" below.
        menuItemSignIn.setVisible(UnreadStatusStore.getInstance().hasUnreadHomeUpdates());
        menuSectionLogin.getItems().add(menuItemSignIn);
        menu.add(menuSectionLogin);

        MenuSection menuSectionAssets = new MenuSection();
        menuSectionAssets.setGrouped(false);
        // The grid section holds four entries: "My assets", "My loans", "Investment watchlist" and
        // "My bank card".
        menuSectionAssets.setLayoutStyle("grid");

        MenuItem2 menuItemAssets1 = new MenuItem2();
        menuItemAssets1.setIcon("ic_my_assets");
        menuItemAssets1.setTitle("我的资产");
        menuItemAssets1.setBadge(true);
        menuItemAssets1.setUrl("dmlife://myAssets");
        menuSectionAssets.getItems().add(menuItemAssets1);

        MenuItem2 menuItemAssets2 = new MenuItem2();
        menuItemAssets2.setIcon("ic_my_loan");
        menuItemAssets2.setTitle("我的借款");
        menuItemAssets2.setBadge(true);
        menuItemAssets2.setUrl("dmlife://borrowHistory");
        menuSectionAssets.getItems().add(menuItemAssets2);

        MenuItem2 menuItemAssets3 = new MenuItem2();
        menuItemAssets3.setIcon("ic_investment_concern");
        menuItemAssets3.setTitle("投资关注");
        menuItemAssets3.setBadge(true);
        // The relative URL is percent-encoded; %2F decodes to '/', giving
        // /consultweb/favourAssets.
        menuItemAssets3.setUrl("dmlife://wm?relativeUrl=%2Fconsultweb%2FfavourAssets");
        menuSectionAssets.getItems().add(menuItemAssets3);

        MenuItem2 menuItemAssets4 = new MenuItem2();
        menuItemAssets4.setIcon("ic_my_bank_card");
        menuItemAssets4.setTitle("我的银行卡");
        // The badge is never set on this entry, so it stays false.
        menuItemAssets4.setUrl("dmlife://myBankCard");
        menuSectionAssets.getItems().add(menuItemAssets4);

        menu.add(menuSectionAssets);

        MenuSection menuSecSocial = new MenuSection();
        menuSecSocial.setGrouped(true);
        // A grouped list section holding "My home page", "Friend updates", "Saved news", "My
        // messages" and "My coupons", in that order.
        menuSecSocial.setLayoutStyle("list");

        MenuItem2 menuItemSocial0 = new MenuItem2();
        menuItemSocial0.setIcon("ic_my_home");
        menuItemSocial0.setTitle("我的主页");
        menuItemSocial0.setBadge(true);
        menuItemSocial0.setUrl("dmlife://user");
        menuItemSocial0.setVisible(UnreadStatusStore.getInstance().hasUnreadHomeUpdates());
        menuSecSocial.getItems().add(menuItemSocial0);

        MenuItem2 menuItemSocial1 = new MenuItem2();
        menuItemSocial1.setIcon("ic_profile_friend_updates");
        menuItemSocial1.setTitle("好友动态");
        menuItemSocial1.setBadge(true);
        menuItemSocial1.setUrl("dmlife://friendTimeline");
        // Visible follows the unread friend-updates state, and "My messages" follows the unread
        // message-center state.
        menuItemSocial1.setVisible(UnreadStatusStore.getInstance().hasUnreadFriendUpdates());

        menuSecSocial.getItems().add(menuItemSocial1);

        MenuItem2 menuItemSocial2 = new MenuItem2();
        menuItemSocial2.setIcon("ic_profile_favourites");
        menuItemSocial2.setTitle("资讯收藏");
        menuItemSocial2.setBadge(true);
        menuItemSocial2.setUrl("dmlife://favorite");
        menuSecSocial.getItems().add(menuItemSocial2);

        MenuItem2 menuItemSocial3 = new MenuItem2();
        menuItemSocial3.setIcon("ic_profile_messages");
        menuItemSocial3.setTitle("我的消息");
        menuItemSocial3.setBadge(false);
        menuItemSocial3.setUrl("dmlife://messages");
        menuItemSocial3.setVisible(UnreadStatusStore.getInstance().hasUnreadMessageCenter());
        menuSecSocial.getItems().add(menuItemSocial3);

        MenuItem2 menuItemSocial4 = new MenuItem2();
        menuItemSocial4.setIcon("ic_profile_coupon");
        menuItemSocial4.setTitle("我的优惠券");
        menuItemSocial4.setBadge(true);
        menuItemSocial4.setUrl("dmlife://wm?relativeUrl=%2Flatteweb%2Fcoupons");
        // The coupon entry is visible only while the user has coupons not yet received.
        menuItemSocial4.setVisible(UserInfoProvider.getInstance().hasUnreceiveCoupons());
        // A missing or empty description becomes an empty subtitle, so this entry's subtitle is
        // never null.
        if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUnreceiveCouponsDes())) {
            menuItemSocial4.setSubtitle(UserInfoProvider.getInstance().getUnreceiveCouponsDes());
        } else {
            menuItemSocial4.setSubtitle("");
        }

        menuSecSocial.getItems().add(menuItemSocial4);

        menu.add(menuSecSocial);

        // A grouped list section holding the settings, common-questions and feedback entries.
        MenuSection menuSectionUtil = new MenuSection();
        menuSectionUtil.setGrouped(true);
        menuSectionUtil.setLayoutStyle("list");

        MenuItem2 menuItemUtil0 = new MenuItem2();
        menuItemUtil0.setIcon("ic_profile_settings");
        menuItemUtil0.setTitle("设置");
        menuItemUtil0.setBadge(false);
        menuItemUtil0.setUrl("dmlife://settings");
        menuSectionUtil.getItems().add(menuItemUtil0);

        MenuItem2 menuItemUtil1 = new MenuItem2();
        menuItemUtil1.setIcon("ic_profile_faq");
        menuItemUtil1.setTitle("常见问题");
        menuItemUtil1.setBadge(false);
        menuItemUtil1.setUrl("dmlife://commonQuestions");
        menuSectionUtil.getItems().add(menuItemUtil1);

        MenuItem2 menuItemUtil2 = new MenuItem2();
        menuItemUtil2.setIcon("ic_profile_feedback");
        menuItemUtil2.setTitle("意见反馈");
        menuItemUtil2.setBadge(false);
        menuItemUtil2.setUrl("dmlife://feedbacks");
        menuSectionUtil.getItems().add(menuItemUtil2);

        MenuItem2 menuItemUtil3 = new MenuItem2();
        menuItemUtil3.setIcon("ic_profile_safe");

        menu.add(menuSectionUtil);

        return menu;
    }
}
