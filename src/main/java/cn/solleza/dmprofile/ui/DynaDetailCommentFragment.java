/*
 * Shows the comments of one topic in a pull-up-to-load list and lets the user reply to, copy,
 * delete or report a comment from a pop-up menu. loadComments fetches pages over HTTP and fills
 * the shared comments list, which the adapter renders directly; deleteComment removes entries from
 * the same list after a server call. Tapping a row opens the menu dialog, which remembers the
 * tapped index for menuClickListener. The host activity is cast to DynaDetailActivity for replies
 * and comment-count updates, so the fragment works only inside that activity.
 */
package cn.solleza.dmprofile.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.solleza.dmprofile.R;
import cn.solleza.dmprofile.adapter.DynaDetailCommentAdapter;
import cn.solleza.foundation.log.Logger;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.channel.ConfigManager;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.customview.CommentActionDialog;
import cn.solleza.projectfoundation.device.DeviceIdProvider;
import cn.solleza.projectfoundation.community.Comment;
import cn.solleza.projectfoundation.community.CommentPage;
import cn.solleza.projectfoundation.community.LinkTip;
import cn.solleza.projectfoundation.ui.BaseFragment;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class DynaDetailCommentFragment extends BaseFragment {
    private View rootView;

    private PullToRefreshListView refreshListView;
    private ListView listView;

    /**
     * The next page to request, starting at 1; it advances only after a non-empty page arrives, so
     * a failed request retries the same page.
     */
    private int pageNo = 1;

    /**
     * Held by reference by the adapter, so every change here must be followed by
     * notifyDataSetChanged.
     */
    private List<Comment> comments = new ArrayList<>();

    private DynaDetailCommentAdapter commentAdapter;

    /**
     * Set only by the one-argument constructor; the no-argument constructor leaves it 0, and that
     * value is sent as topicId.
     */
    private long topicId;

    private CommentActionDialog menuDialog;

    private String uidLinkRegex = "`dmlife://user\\?uid=(.*?)`";

    private View emptyView;
    private TextView emptyText;

    public DynaDetailCommentFragment() {
    }

    public DynaDetailCommentFragment(long topicId) {
        this.topicId = topicId;
    }

    /**
     * Restarts from page 1 and refetches, for a host that wants a full reload.
     */
    public void initJoinPoints() {
        loadComments(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree is built once and cached, so recreating the view reuses it and the first
        // page is requested only on first creation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_dyna_detail, container, false);
            refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.dyna_detail_fragment_listView);
            refreshListView.setPullToRefreshOverScrollEnabled(false);
            // Pulling up at the bottom of the list triggers refreshListener, which loads the next
            // page.
            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            refreshListView.setOnRefreshListener(refreshListener);
            listView = refreshListView.getRefreshableView();

            listView.setOnItemClickListener(itemClickListener);
            emptyView = rootView.findViewById(R.id.no_dyna_detail_relative);
            emptyText = (TextView) rootView.findViewById(R.id.no_content_dyna_detail_text);
            commentAdapter = new DynaDetailCommentAdapter(getActivity(), comments, topicId,
                    new CommentActionListener() {
                        @Override
                        public void onLiked(int position) {
                            // Marks the like and bumps the count locally, without refetching the
                            // page.
                            comments.get(position).setIsMyLike(1);
                            comments.get(position).setPraiseNum(comments.get(position).getPraiseNum() + 1);
                            commentAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onReply(int position, List<Comment> comments) {
                            ((DynaDetailActivity) getActivity()).setReplyTarget(position, comments);
                        }
                    });
            refreshListView.getRefreshableView().setAdapter(commentAdapter);
            loadComments(false);
        }
        return rootView;
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // Dismisses any open menu before building a new one so at most one is showing.
            if (menuDialog != null && menuDialog.isShowing()) {
                menuDialog.dismiss();
            }
            menuDialog = new CommentActionDialog(getActivity());
            TextView topAction = menuDialog.getActionView(0);
            TextView centerAction = menuDialog.getActionView(1);
            TextView bottomAction = menuDialog.getActionView(2);
            // Click positions run one ahead of comment indexes, hence position - 1. The author's
            // own comments get Delete, Reply, Copy; other comments get Reply, Copy, Accuse, so
            // each slot's meaning depends on ownership.
            if (comments.get(position - 1).getUid().equals(UserInfoProvider.getInstance().getUserId())) {
                topAction.setText(R.string.delete);
                topAction.setTextColor(getResources().getColor(R.color.app_red));
                centerAction.setText(R.string.reply);
                bottomAction.setText(R.string.copy);
            } else {
                topAction.setText(R.string.reply);
                topAction.setTextColor(getResources().getColor(R.color.app_black));
                centerAction.setText(R.string.copy);
                bottomAction.setText(R.string.accuse);
            }

            // Stores the comment index in the dialog; menuClickListener reads it back, since it
            // has no other link to the tapped row.
            menuDialog.setSelectedIndex(position - 1);

            menuDialog.setTopActionListener(menuClickListener)
                    .setCenterActionListener(menuClickListener)
                    .setBottomActionListener(menuClickListener)
                    .show();
        }
    };

    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves all three slots, so the action is chosen by comparing the
            // button's label with the string resources; renaming a label without updating these
            // comparisons silently disables that action.
            if (((TextView) v).getText().equals(getResources().getString(R.string.reply))) {
                // With no logged-in user id, replying opens the login screen via deep link
                // instead, asking it to return here afterwards.
                if (StringUtils.isEmpty(UserInfoProvider.getInstance().getUserId())) {
                    ModuleLauncher.getInstance().launch(getActivity(), "dmlife://login?isGoBack=true");
                } else {
                    ((DynaDetailActivity) getActivity()).setReplyTarget(menuDialog.getSelectedIndex(), comments);
                }
            } else if (((TextView) v).getText().equals(getResources().getString(R.string.copy))) {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the comment text with user-link markup stripped by uidLinkRegex.
                ClipData clip = ClipData.newPlainText("simple_text", comments.get(menuDialog.getSelectedIndex()).getComment().replaceAll(uidLinkRegex, ""));
                clipboard.setPrimaryClip(clip);
                ToastUtil.showText(getActivity(), R.string.copyed, Toast.LENGTH_SHORT);
            } else if (((TextView) v).getText().equals(getResources().getString(R.string.delete))) {
                deleteComment(menuDialog.getSelectedIndex());
            } else if (((TextView) v).getText().equals(getResources().getString(R.string.accuse))) {
                ModuleLauncher.getInstance().launch(getActivity(), "dmlife://accuse?cid=" + comments.get(menuDialog.getSelectedIndex()).getCid());
            }
            // Closes the menu after any action, including unmatched labels.
            if (menuDialog != null && menuDialog.isShowing()) {
                menuDialog.dismiss();
            }
        }
    };

    /**
     * Deletes the comment at the given index on the server, then removes it from the local list
     * and lowers the host's comment count.
     */
    private void deleteComment(final int position) {
        Map<String, String> params = new HashMap<>();
        params.put("cjjId", DeviceIdProvider.getDeviceId(getActivity()));
        params.put("commentId", String.valueOf(comments.get(position).getCid()));
        params.put("uid", UserInfoProvider.getInstance().getUserId());
        params.put("userToken", UserInfoProvider.getInstance().getUserToken());

        // Here the parameters are encoded into the URL itself, unlike loadComments, which passes
        // them to httpGet.
        String url = RequestUtils.buildUrlWithParams(getActivity(), params, ApiUrls.commentUrl);

        HttpCallback callback = new HttpCallback<String>() {
            @Override
            public void onFailure(Request request, Exception e, HttpError error) {
                // The response can arrive after the fragment has left its activity; UI work is
                // skipped then.
                if (getActivity() == null) {
                    return;
                }
                // A server-supplied message is preferred; otherwise a generic error text is shown.
                if (error != null) {
                    ToastUtil.showToast(getActivity(), error.getMessage(), Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onSuccess(String o) {
                if (getActivity() == null) {
                    return;
                }
                /**
                 * 删除评论有两个从成功
                 * 首先服务器删除评论
                 * 然后动态详情中评论数减一
                 */

                comments.remove(position);
                // The position is the index captured when the request was sent.
                commentAdapter.notifyDataSetChanged();

                ((DynaDetailActivity) getActivity()).decrementCommentCount();
                // Only when the last comment is removed does the empty view appear, with the
                // configured tip.
                if (comments.size() != 0) {
                    return;
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyText.setText(loadEmptyTip().getTip());
                }
            }
        };

        HttpClient.sendRequest(url, callback);
    }


    /**
     * reset sets pageNo back to 1; otherwise the current pageNo is requested, which is how pull-up
     * paging continues.
     */
    private void loadComments(boolean reset) {
        if (reset) {
            pageNo = 1;
        }
        Map<String, String> params = new HashMap<>();
        params.put("cjjId", DeviceIdProvider.getDeviceId(getActivity()));
        params.put("pageNo", String.valueOf(pageNo));
        params.put("topicId", String.valueOf(topicId));
        if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserId())) {
            params.put("uid", UserInfoProvider.getInstance().getUserId());
        }

        // Adds the shared request parameters on top of the topic and paging ones.
        RequestUtils.putCommonParams(getActivity(), params);
        String url = ApiUrls.topicCommentsUrl;
        HttpCallback callback = new HttpCallback<CommentPage>() {

            @Override
            public void onSuccess(CommentPage commentPage) {

                if (getActivity() == null) {
                    return;
                }

                // Three outcomes: a page with comments, an empty later page, or anything else
                // (null response or empty first page).
                if (commentPage != null && commentPage.getComments() != null && !commentPage.getComments().isEmpty()) {
                    emptyView.setVisibility(View.GONE);
                    refreshListView.setVisibility(View.VISIBLE);
                    // Page 1 replaces the list, later pages append: after page 1 pageNo becomes 2,
                    // and the next pull requests 2 and adds its comments after the existing ones.
                    if (pageNo == 1) {
                        comments.clear();
                    }

                    comments.addAll(commentPage.getComments());
                    commentAdapter.notifyDataSetChanged();
                    refreshListView.onRefreshComplete();
                    // A last-page flag of 1 disables pulling; any other value keeps pull-up
                    // loading enabled.
                    if (commentPage.isLastPage() == 1) {
                        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    } else {
                        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    }

                    refreshListView.onRefreshComplete();
                    pageNo++;

                } else if (commentPage != null && commentPage.getPageNo() != 1 && (commentPage.getComments() == null || commentPage.getComments().isEmpty())) {
                    refreshListView.onRefreshComplete();
                    refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

                } else {
                    // A null response or an empty first page shows the empty view with the
                    // configured tip.
                    emptyView.setVisibility(View.VISIBLE);
                    emptyText.setText(loadEmptyTip().getTip());
                }
            }

            @Override
            public void onFailure(Request request, Exception e, HttpError error) {
                // The failure is logged even if the fragment has been detached.
                Logger.error("DynaDetail", "loadDynaDetailComment fail", e);
                if (getActivity() == null) {
                    return;
                }
                if (error != null) {
                    ToastUtil.showToast(getActivity(), error.getMessage(), Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showText(getActivity(), R.string.error_message, Toast.LENGTH_SHORT);
                }
                // The empty view is shown and the pull indicator reset whatever is already listed.
                emptyView.setVisibility(View.VISIBLE);
                emptyText.setText(loadEmptyTip().getTip());
                refreshListView.onRefreshComplete();
            }
        };

        HttpClient.httpGet(url, params, callback);
    }

    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-up continues from the current pageNo rather than resetting.
            loadComments(false);
        }
    };

    /**
     * Reads the no-comments tip from the social-tips JSON config and parses it with Gson; a
     * missing key, malformed JSON or null config throws inside the try and leaves the blank
     * LinkTip created above.
     */
    private LinkTip loadEmptyTip() {
        JSONObject config = ConfigManager.getInstance().getSocialTips();
        LinkTip linkTip = new LinkTip();
        try {
            Gson gson = new Gson();
            linkTip = gson.fromJson(config.getString("no_item_for_topic_comments"), LinkTip.class);
        } catch (Exception e) {
        }
        return linkTip;
    }

    /**
     * Callbacks from the adapter's row buttons; position is an index into the comments list passed
     * to the adapter.
     */
    public interface CommentActionListener {
        void onLiked(int position);

        void onReply(int position, List<Comment> comments);
    }
}
