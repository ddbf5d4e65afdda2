/*
 * Builds the account screen: a header showing the signed-in user's masked phone, nickname, avatar
 * and status text, or a sign-in prompt when there is no user id, and below it menu groups whose
 * rows can show a tip or a count. initJoinPoints binds everything from the UserInfoProvider
 * singleton and is rerun whenever that data changes. refreshUserStatus runs on resume or unhide,
 * fetches badges over HTTP, writes coupon, message, invitation and bank-card descriptions into the
 * singleton, then rebuilds. EventBus handlers, registered in onCreateView and unregistered in
 * onDestroy, patch the header or rebuild the screen, and scrolling reports the content's bottom
 * edge to the base-class listener.
 */
package cn.solleza.dmprofile.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.solleza.dmprofile.R;
import cn.solleza.dmprofile.menu.MenuItem2;
import cn.solleza.dmprofile.menu.MenuProvider;
import cn.solleza.dmprofile.menu.MenuSection;
import cn.solleza.foundation.customview.CjjImageView;
import cn.solleza.foundation.log.Logger;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.ScreenUtils;
import cn.solleza.projectfoundation.CommonRequest;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.community.BadgeItem;
import cn.solleza.projectfoundation.community.BadgeList;
import cn.solleza.projectfoundation.device.DeviceIdProvider;
import cn.solleza.projectfoundation.model3.Callback2;
import cn.solleza.projectfoundation.model3.Event;
import cn.solleza.projectfoundation.model3.Holder;
import cn.solleza.projectfoundation.model3.Response;
import cn.solleza.projectfoundation.ui.BaseFragment;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.veltefen.cjjanalytics.core.EventFlusher;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class PortraitFragment extends BaseFragment {

    private View rootView;

    /**
     * Header row; its click target is the profile page when signed in and the login page
     * otherwise, and it is reassigned on every rebind and by two event handlers.
     */
    private View userInfoView;

    /**
     * Shown only while the scroll view is scrolled away from the top; the touch listener in
     * initJoinPoints toggles it.
     */
    private ImageView shadowImage;

    private ScrollView scrollView;

    private CjjImageView avatarView;

    private TextView phoneText;

    private TextView nicknameText;

    /**
     * Row holding dynamicTipText; it is hidden when the user has no dynamic description.
     */
    private View dynamicLinear;

    private TextView dynamicTipText;

    /**
     * Container for the menu groups; it is emptied and refilled on each initJoinPoints, and its
     * bottom edge is what onDelayedShow reports.
     */
    private LinearLayout profileContent;

    // Reports the on-screen bottom of the profile content to the listener.
    @Override
    protected void onDelayedShow() {

        if (listener != null) {
            // For example, if the container's top sits at screen y 200 and it is 900 px tall, the
            // listener receives 1100.
            final int[] location = {0,0};
            profileContent.getLocationOnScreen(location);
            listener.onResult(location[1] + profileContent.getHeight());
        }
    }

    /**
     * Finds every view and binds it from UserInfoProvider, choosing the signed-in branch when the
     * user id is non-empty. It runs after each successful badge refresh and on a Callback2 event,
     * so it clears profileContent before refilling it. Each call also adds another scroll-changed
     * listener and replaces the touch listener on the scroll view.
     */
    private void initJoinPoints() {

        userInfoView = rootView.findViewById(R.id.userInfo);
        shadowImage = (ImageView) rootView.findViewById(R.id.image_shadow);
        scrollView = (ScrollView) rootView.findViewById(R.id.portrait_scrollview);
        avatarView = (CjjImageView) rootView.findViewById(R.id.avatar);
        phoneText = (TextView) rootView.findViewById(R.id.phoneNum);
        nicknameText = (TextView) rootView.findViewById(R.id.nickname);
        dynamicLinear = rootView.findViewById(R.id.dynamic_linear);
        dynamicTipText = (TextView) rootView.findViewById(R.id.dynamic_tip);


        // Signed-in state is decided by the user id alone; a stored mobile without a user id still
        // takes the sign-in branch.
        if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserId())) {

            if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getMobile())) {
                StringBuffer buffer = new StringBuffer(UserInfoProvider.getInstance().getMobile());
                // StringBuffer.replace swaps the characters at indexes 3 to 6 for the mask string,
                // so a mobile such as 13812345678 shows as 138 + mask + 5678.
                phoneText.setText(buffer.replace(3, 7, getString(R.string.mobile_star)));
            }

            if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getNickName())) {
                nicknameText.setText(UserInfoProvider.getInstance().getNickName());
            } else {
                nicknameText.setText(R.string.default_nick_name);
            }

            if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getAvatar())) {
                // The highlighted avatar resource is set as the image's resource id before the URL
                // is loaded, and it is loaded directly when there is no avatar URL.
                avatarView.setResId(R.drawable.ic_avatar_highlighted).loadUrl(UserInfoProvider.getInstance().getAvatar());
            } else {
                avatarView.loadResource(R.drawable.ic_avatar_highlighted);
            }

            if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserDynamicDes())) {
                dynamicLinear.setVisibility(View.VISIBLE);
                dynamicTipText.setText(UserInfoProvider.getInstance().getUserDynamicDes());
            } else {
                dynamicLinear.setVisibility(View.GONE);
            }

            // Signed-in users open their profile page from the header.
            userInfoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ModuleLauncher.getInstance().launch(getActivity(), "dmlife://userinfo");
                }
            });

        } else {
            // Signed-out state hides the phone; the signed-in branch above never makes it visible
            // again, and only the Event handler restores its visibility.
            nicknameText.setText(getString(R.string.login_register));
            phoneText.setVisibility(View.GONE);
            avatarView.setBackgroundResource(R.drawable.ic_avatar);
            userInfoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventFlusher.trackFragmentEvent(PortraitFragment.this, "我_个人信息");
                    // The stored mobile is appended to the login route's query string.
                    ModuleLauncher.getInstance().launch(getActivity(), "dmlife://login?mobile=" + UserInfoProvider.getInstance().getMobile());
                }
            });
        }

        profileContent = (LinearLayout) rootView.findViewById(R.id.profileContent);

        // Needed because this method reruns; without it, each badge refresh would append a second
        // copy of every group.
        profileContent.removeAllViews();

        // The account menu is rebuilt on every call, so a row's subtitle and detail reflect the
        // descriptions current at that moment.
        final List<MenuSection> sections = new MenuProvider().buildAccountMenu();

        for (MenuSection section : sections) {

            // Inflated with attachToRoot false so the parent's layout params apply, while the view
            // is only added once its rows are filled.
            View groupView = LayoutInflater.from(getContext()).inflate(R.layout.layout_profile_group, profileContent, false);
            LinearLayout groupLayout = (LinearLayout) groupView.findViewById(R.id.group);

            for (int i = 0; i < section.getItems().size(); i++) {

                final MenuItem2 item = section.getItems().get(i);

                View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_profile_new_item, groupLayout, false);
                ImageView itemImage = (ImageView) itemView.findViewById(R.id.itemImage);
                TextView desText = (TextView) itemView.findViewById(R.id.des_text);
                View desView = itemView.findViewById(R.id.num_view);
                TextView numText = (TextView) itemView.findViewById(R.id.num_text);
                View itemDivider = itemView.findViewById(R.id.item_divider);

                // The icon name is resolved to a drawable id at runtime. An unknown name gives 0,
                // and setBackgroundResource(0) leaves the row without a background image.
                itemImage.setBackgroundResource(getResources().getIdentifier(item.getIcon(), "drawable", getActivity().getPackageName()));

                ((TextView) itemView.findViewById(R.id.itemTitle)).setText(item.getTitle());

                // With an empty subtitle, or a detail other than TIP or NUMBER, both desText and
                // the count view keep whatever visibility the item layout gives them. TIP and
                // NUMBER are the same type strings refreshUserStatus stores.
                if (StringUtils.isNotEmpty(item.getSubtitle())) {
                    if ("TIP".equals(item.getDetail())) {
                        desText.setVisibility(View.VISIBLE);
                        desView.setVisibility(View.GONE);
                        // Parsed as HTML so the coloured count built for BADGE_TIP badges renders
                        // in colour rather than as raw tags.
                        desText.setText(Html.fromHtml(item.getSubtitle()));
                    } else if ("NUMBER".equals(item.getDetail())) {
                        desText.setVisibility(View.GONE);
                        desView.setVisibility(View.VISIBLE);
                        numText.setText(item.getSubtitle());
                    }
                }

                // Hides the divider under the last row of each group; with three items, indexes 0
                // and 1 show a divider and index 2 does not.
                if (i == section.getItems().size() - 1) {
                    itemDivider.setVisibility(View.GONE);
                } else {
                    itemDivider.setVisibility(View.VISIBLE);
                }

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap is tracked with the item's hint. Badge items require a user id,
                        // so a signed-out tap opens login instead of the item's URL.
                        EventFlusher.trackFragmentEvent(PortraitFragment.this, item.getHint());
                        if (item.isBadge() && StringUtils.isEmpty(UserInfoProvider.getInstance().getUserId())) {
                            ModuleLauncher.getInstance().launch(getActivity(), "dmlife://login");
                            return;
                        }
                        ModuleLauncher.getInstance().launch(getActivity(), item.getUrl());
                    }
                });

                groupLayout.addView(itemView);
            }

            profileContent.addView(groupView);

            // A gap view follows every group, including the last, and the footer comes after it.
            final View spaceView = LayoutInflater.from(getContext()).inflate(R.layout.portrait_item_gap, profileContent, false);
            profileContent.addView(spaceView);
        }

        View footer = new View(getContext());
        // A 47 dp spacer, converted to pixels for the current screen, ends the list.
        footer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(getContext(), 47)));
        profileContent.addView(footer);

        // scheduleShow comes from the base class. onDelayedShow is also called on every scroll
        // change below, so the reported bottom edge follows scrolling.
        scheduleShow();

        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                onDelayedShow();
            }
        });

        // Toggles the shadow only on ACTION_MOVE, so a fling that settles at the top after the
        // finger lifts leaves the shadow in its last state.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        int y = v.getScrollY();
                        if (y == 0) {
                            shadowImage.setVisibility(View.GONE);
                        } else if (y > 0) {
                            shadowImage.setVisibility(View.VISIBLE);
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the ScrollView still scrolls
                // normally.
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup popup, Bundle savedInstanceState) {

        // attachToRoot is false because the returned view is attached by the fragment machinery.
        rootView = inflater.inflate(R.layout.layout_portrait, popup, false);
        initJoinPoints();

        // Registration comes after initJoinPoints because every onEvent handler writes to the
        // views bound there.
        EventBus.getDefault().register(this);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering happens in onDestroy rather than onDestroyView, so events posted in
        // between still reach the handlers and write to the views these fields hold.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus picks handlers by parameter type; a Holder event only reloads the avatar from the
     * stored URL.
     */
    public void onEvent(final Holder event) {
        avatarView.loadUrl(UserInfoProvider.getInstance().getAvatar());
    }

    /**
     * Clears the stored descriptions and refetches columns, then rebinds the header without
     * rebuilding the menu. Unlike initJoinPoints, it shows the phone again when a mobile is stored
     * and hides it otherwise.
     */
    public void onEvent(final Event event) {
        UserInfoProvider.getInstance().clearDescriptions();
        CommonRequest.fetchMyColumns(getActivity());

        StringBuffer buffer = new StringBuffer(UserInfoProvider.getInstance().getMobile());
        if (StringUtils.isNotEmpty(buffer)) {
            phoneText.setVisibility(View.VISIBLE);
            phoneText.setText(buffer.replace(3, 7, getString(R.string.mobile_star)));
        } else {
            phoneText.setVisibility(View.GONE);
        }

        if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getAvatar())) {
            avatarView.loadUrl(UserInfoProvider.getInstance().getAvatar());
        } else {
            avatarView.loadResource(R.drawable.ic_avatar_highlighted);
        }

        if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getNickName())) {
            nicknameText.setText(UserInfoProvider.getInstance().getNickName());
        } else {
            nicknameText.setText(R.string.default_nick_name);
        }

        userInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModuleLauncher.getInstance().launch(getActivity(), "dmlife://userinfo");
            }
        });
    }

    /**
     * Rebuilds the whole screen first, so the avatar and click target set afterwards override what
     * initJoinPoints chose, whatever the user id is.
     */
    public void onEvent(final Callback2 event) {
        CommonRequest.fetchMyColumns(getActivity());

        UserInfoProvider.getInstance().clearDescriptions();
        initJoinPoints();

        avatarView.loadResource(R.drawable.ic_avatar);
        userInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModuleLauncher.getInstance().launch(getActivity(), "dmlife://login?mobile=" + UserInfoProvider.getInstance().getMobile());
            }
        });
    }

    /**
     * A Response event only refreshes the nickname, falling back to the default name when it is
     * empty.
     */
    public void onEvent(final Response response) {
        String nickName = UserInfoProvider.getInstance().getNickName();
        if (!StringUtils.isEmpty(nickName)) {
            nicknameText.setText(nickName);
        } else {
            nicknameText.setText(R.string.default_nick_name);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // isVisible is false while the fragment is hidden; the unhide case is handled by
        // onHiddenChanged instead.
        if (isVisible()) {
            refreshUserStatus();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            refreshUserStatus();
        }
    }


    /**
     * Picks a user-badge URL when a user id exists, and otherwise a device-badge URL. Each
     * recognised badge is mapped to a description and a type in UserInfoProvider, and the menu is
     * rebuilt from them.
     */
    private void refreshUserStatus() {
        HashMap<String, String> params = new HashMap<>();
        RequestUtils.putCommonParams(getActivity(), params);

        String requestUrl;

        if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserId())) {
            // The URL template's {$} placeholder is replaced with the id; RequestUtils adds the
            // common parameters to the query map.
            requestUrl = ApiUrls.userBadgesUrl.replace("{$}", UserInfoProvider.getInstance().getUserId());
        } else {
            requestUrl = ApiUrls.appBadgesUrl.replace("{$}", DeviceIdProvider.getDeviceId(getActivity()));
        }

        HttpCallback<BadgeList> callback = new HttpCallback<BadgeList>() {
            @Override
            public void onResponse(BadgeList badgeList) {
                // A null or empty badge list changes nothing and skips the rebuild, so earlier
                // descriptions stay on screen.
                if (badgeList != null && badgeList.getBadges() != null && !badgeList.getBadges().isEmpty()) {
                    for (BadgeItem itemBadge : badgeList.getBadges()) {
                        // Four badge keys share the same three display types, and each pair writes
                        // that key's description and type. A badge with an unrecognised key or
                        // display type leaves its stored values untouched.
                        if ("COUPON_BADGE".equals(itemBadge.getBadgeKey())) {
                            // TIP stores the tip text as is, or an empty string when the tip is
                            // empty, with type TIP.
                            if ("TIP".equals(itemBadge.getDisplayType())) {
                                if (StringUtils.isNotEmpty(itemBadge.getTip())) {
                                    UserInfoProvider.getInstance().setCouponDes(itemBadge.getTip());
                                    UserInfoProvider.getInstance().setCouponDesType("TIP");
                                } else {
                                    UserInfoProvider.getInstance().setCouponDes("");
                                    UserInfoProvider.getInstance().setCouponDesType("TIP");
                                }
                            } else if ("BADGE".equals(itemBadge.getDisplayType())) {
                                // BADGE stores the count as digits with type NUMBER, so the row
                                // shows its count view. A count of 0 or less stores an empty
                                // string, which the menu's non-empty check skips.
                                if (itemBadge.getCount() > 0) {
                                    UserInfoProvider.getInstance().setCouponDes(String.valueOf(itemBadge.getCount()));
                                    UserInfoProvider.getInstance().setCouponDesType("NUMBER");
                                } else {
                                    UserInfoProvider.getInstance().setCouponDes("");
                                    UserInfoProvider.getInstance().setCouponDesType("NUMBER");
                                }
                            } else if ("BADGE_TIP".equals(itemBadge.getDisplayType())) {
                                // BADGE_TIP wraps the count in a colour tag and appends the tip.
                                // For example, a count of 3 with tip " new" becomes the
                                // colour-tagged 3 followed by " new", rendered through
                                // Html.fromHtml. With a count of 0 the tip is dropped even if
                                // present.
                                String amountTip = "";
                                if (itemBadge.getCount() > 0) {
                                    amountTip = "<font color=\"#ff673f\">" + String.valueOf(itemBadge.getCount()) + "</font>";
                                    if (StringUtils.isNotEmpty(itemBadge.getTip())) {
                                        amountTip = amountTip + itemBadge.getTip();
                                    }
                                }

                                // amountTip is empty exactly when the count was not positive, and
                                // both paths store type TIP.
                                if (StringUtils.isNotEmpty(amountTip)) {
                                    UserInfoProvider.getInstance().setCouponDes(amountTip);
                                    UserInfoProvider.getInstance().setCouponDesType("TIP");
                                } else {
                                    UserInfoProvider.getInstance().setCouponDes("");
                                    UserInfoProvider.getInstance().setCouponDesType("TIP");
                                }
                            }

                        } else if ("MESSAGE_BADGE".equals(itemBadge.getBadgeKey())) {
                            // Same mapping as the coupon badge, written to the message description
                            // and type.
                            if ("TIP".equals(itemBadge.getDisplayType())) {
                                if (StringUtils.isNotEmpty(itemBadge.getTip())) {
                                    UserInfoProvider.getInstance().setMessagesDes(itemBadge.getTip());
                                    UserInfoProvider.getInstance().setMessagesDesType("TIP");
                                } else {
                                    UserInfoProvider.getInstance().setMessagesDes("");
                                    UserInfoProvider.getInstance().setMessagesDesType("TIP");
                                }
                            } else if ("BADGE".equals(itemBadge.getDisplayType())) {
                                if (itemBadge.getCount() > 0) {
                                    UserInfoProvider.getInstance().setMessagesDes(String.valueOf(itemBadge.getCount()));
                                    UserInfoProvider.getInstance().setMessagesDesType("NUMBER");
                                } else {
                                    UserInfoProvider.getInstance().setMessagesDes("");
                                    UserInfoProvider.getInstance().setMessagesDesType("NUMBER");
                                }
                            } else if ("BADGE_TIP".equals(itemBadge.getDisplayType())) {
                                String amountTip = "";
                                if (itemBadge.getCount() > 0) {
                                    amountTip = "<font color=\"#ff673f\">" + String.valueOf(itemBadge.getCount()) + "</font>";
                                    if (StringUtils.isNotEmpty(itemBadge.getTip())) {
                                        amountTip = amountTip + itemBadge.getTip();
                                    }
                                }

                                if (StringUtils.isNotEmpty(amountTip)) {
                                    UserInfoProvider.getInstance().setMessagesDes(amountTip);
                                    UserInfoProvider.getInstance().setMessagesDesType("TIP");
                                } else {
                                    UserInfoProvider.getInstance().setMessagesDes("");
                                    UserInfoProvider.getInstance().setMessagesDesType("TIP");
                                }
                            }

                        } else if ("INVITATION_BADGE".equals(itemBadge.getBadgeKey())) {
                            // Same mapping, written to the invitation description and type.
                            if ("TIP".equals(itemBadge.getDisplayType())) {
                                if (StringUtils.isNotEmpty(itemBadge.getTip())) {
                                    UserInfoProvider.getInstance().setInviteFriendDes(itemBadge.getTip());
                                    UserInfoProvider.getInstance().setInviteFriendDesType("TIP");
                                } else {
                                    UserInfoProvider.getInstance().setInviteFriendDes("");
                                    UserInfoProvider.getInstance().setInviteFriendDesType("TIP");
                                }
                            } else if ("BADGE".equals(itemBadge.getDisplayType())) {
                                if (itemBadge.getCount() > 0) {
                                    UserInfoProvider.getInstance().setInviteFriendDes(String.valueOf(itemBadge.getCount()));
                                    UserInfoProvider.getInstance().setInviteFriendDesType("NUMBER");
                                } else {
                                    UserInfoProvider.getInstance().setInviteFriendDes("");
                                    UserInfoProvider.getInstance().setInviteFriendDesType("NUMBER");
                                }
                            } else if ("BADGE_TIP".equals(itemBadge.getDisplayType())) {
                                String amountTip = "";
                                if (itemBadge.getCount() > 0) {
                                    amountTip = "<font color=\"#ff673f\">" + String.valueOf(itemBadge.getCount()) + "</font>";
                                    if (StringUtils.isNotEmpty(itemBadge.getTip())) {
                                        amountTip = amountTip + itemBadge.getTip();
                                    }
                                }

                                if (StringUtils.isNotEmpty(amountTip)) {
                                    UserInfoProvider.getInstance().setInviteFriendDes(amountTip);
                                    UserInfoProvider.getInstance().setInviteFriendDesType("TIP");
                                } else {
                                    UserInfoProvider.getInstance().setInviteFriendDes("");
                                    UserInfoProvider.getInstance().setInviteFriendDesType("TIP");
                                }
                            }

                        } else if ("BANK_CARD_BADGE".equals(itemBadge.getBadgeKey())) {
                            // Same mapping, written to the bank-card description and type through
                            // setters spelled Bnnk.
                            if ("TIP".equals(itemBadge.getDisplayType())) {
                                if (StringUtils.isNotEmpty(itemBadge.getTip())) {
                                    UserInfoProvider.getInstance().setBnnkCardDes(itemBadge.getTip());
                                    UserInfoProvider.getInstance().setBnnkCardDesType("TIP");
                                } else {
                                    UserInfoProvider.getInstance().setBnnkCardDes("");
                                    UserInfoProvider.getInstance().setBnnkCardDesType("TIP");
                                }
                            } else if ("BADGE".equals(itemBadge.getDisplayType())) {
                                if (itemBadge.getCount() > 0) {
                                    UserInfoProvider.getInstance().setBnnkCardDes(String.valueOf(itemBadge.getCount()));
                                    UserInfoProvider.getInstance().setBnnkCardDesType("NUMBER");
                                } else {
                                    UserInfoProvider.getInstance().setBnnkCardDes("");
                                    UserInfoProvider.getInstance().setBnnkCardDesType("NUMBER");
                                }
                            } else if ("BADGE_TIP".equals(itemBadge.getDisplayType())) {
                                String amountTip = "";
                                if (itemBadge.getCount() > 0) {
                                    amountTip = "<font color=\"#ff673f\">" + String.valueOf(itemBadge.getCount()) + "</font>";
                                    if (StringUtils.isNotEmpty(itemBadge.getTip())) {
                                        amountTip = amountTip + itemBadge.getTip();
                                    }
                                }

                                if (StringUtils.isNotEmpty(amountTip)) {
                                    UserInfoProvider.getInstance().setBnnkCardDes(amountTip);
                                    UserInfoProvider.getInstance().setBnnkCardDesType("TIP");
                                } else {
                                    UserInfoProvider.getInstance().setBnnkCardDes("");
                                    UserInfoProvider.getInstance().setBnnkCardDesType("TIP");
                                }
                            }

                        }
                    }

                    // The response can arrive after the fragment has detached; initJoinPoints
                    // needs the activity for inflation, resources and the package name.
                    if (getActivity() != null) {
                        initJoinPoints();
                    }
                }
            }

            @Override
            public void onError(Request request, Exception e, HttpError cjjHttpError) {
                // Failures are only logged, so the stored descriptions and current views stay as
                // they were.
                Logger.error("loadUserStatus", "load UserStatus fail", e);
            }
        };

        // The request is asynchronous; this method returns before the callback runs, and each
        // resume or unhide starts a new request.
        HttpClient.httpGet(requestUrl, params, callback);
    }

}
