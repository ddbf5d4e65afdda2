package cn.solleza.dmprofile.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.solleza.dmprofile.R;
import cn.solleza.dmprofile.adapter.PraiseAdapter;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.community.Comment;
import cn.solleza.projectfoundation.community.PraisePage;
import cn.solleza.projectfoundation.community.TopicItem;
import cn.solleza.projectfoundation.device.DeviceIdProvider;
import cn.solleza.projectfoundation.model.community.PraiseItem;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.utils.RequestUtils;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 动态详情：话题内容、点赞的人、评论列表（DynaDetailCommentFragment）和评论输入
 */
public class DynaDetailActivity extends BaseActivity {

    /**
     * Stays 0 when the activity is opened without a data URI.
     */
    private long topicId;
    private int commentNum;
    private TextView contentText;
    private TextView commentNumText;
    private EditText commentEdit;
    private List<PraiseItem> praises = new ArrayList<>();
    private PraiseAdapter praiseAdapter;
    private DynaDetailCommentFragment commentFragment;
    //回复的评论，为空时评论话题
    private Comment replyTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpViewWithResId(R.layout.activity_dyna_detail, R.layout.title_common, R.string.topic_detail);
        if (getIntent().getData() != null) {
            // The URI must carry a numeric tid. Long.parseLong throws NumberFormatException on a
            // missing or non-numeric value.
            topicId = Long.parseLong(getIntent().getData().getQueryParameter("tid"));
        }
        contentText = (TextView) findViewById(R.id.dyna_detail_content_text);
        commentNumText = (TextView) findViewById(R.id.dyna_detail_comment_num);
        commentEdit = (EditText) findViewById(R.id.dyna_detail_comment_edit);
        findViewById(R.id.dyna_detail_send).setOnClickListener(sendClickListener);
        praiseAdapter = new PraiseAdapter(this, praises);
        ((ListView) findViewById(R.id.dyna_detail_praise_listView)).setAdapter(praiseAdapter);

        // Needs topicId, so it has to come after the intent is parsed.
        commentFragment = new DynaDetailCommentFragment(topicId);
        getSupportFragmentManager().beginTransaction().replace(R.id.dyna_detail_fragment, commentFragment).commit();
        loadTopic();
        loadPraises();
    }

    /**
     * Returns a new map on every call, so callers may add keys such as pageNo. uid is sent only
     * when a user is logged in.
     */
    private Map<String, String> topicParams() {
        Map<String, String> params = new HashMap<>();
        params.put("cjjId", DeviceIdProvider.getDeviceId(this));
        params.put("topicId", String.valueOf(topicId));
        if (StringUtils.isNotEmpty(UserInfoProvider.getInstance().getUserId())) {
            params.put("uid", UserInfoProvider.getInstance().getUserId());
        }
        RequestUtils.putCommonParams(this, params);
        return params;
    }

    private void loadTopic() {
        HttpClient.httpGet(ApiUrls.socialTopicUrl, topicParams(), new HttpCallback<TopicItem>() {
            @Override
            public void onSuccess(TopicItem topic) {
                if (topic != null) {
                    contentText.setText(topic.getContent().replaceAll("`dmlife://user\\?uid=(.*?)`", ""));
                    // Kept in a field so that sending and deleting can adjust the shown count
                    // without reloading.
                    commentNum = topic.getCommentNum();
                    commentNumText.setText(String.valueOf(commentNum));
                }
            }

            @Override
            public void onFailure(Request request, Exception e, HttpError error) {
                pageLoader.showErrorPage(error);
            }
        });
    }

    private void loadPraises() {
        Map<String, String> params = topicParams();
        // Only the first page is requested. Its items are appended to the list.
        params.put("pageNo", "1");
        HttpClient.httpGet(ApiUrls.topicPraisesUrl, params, new HttpCallback<PraisePage>() {
            @Override
            public void onSuccess(PraisePage page) {
                if (page != null && page.getPraises() != null) {
                    praises.addAll(page.getPraises());
                    praiseAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private View.OnClickListener sendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Logged-out users go to login. Blank input is ignored.
            if (StringUtils.isEmpty(UserInfoProvider.getInstance().getUserId())) {
                ModuleLauncher.getInstance().launch(DynaDetailActivity.this, "dmlife://login?isGoBack=true");
            } else if (StringUtils.isNotBlank(commentEdit.getText().toString())) {
                sendComment(commentEdit.getText().toString());
            }
        }
    };

    /**
     * Sent as a JSON body. respondToCommentId is added only when replying; otherwise the comment
     * goes to the topic.
     */
    private void sendComment(String comment) {
        Map<String, String> params = new HashMap<>();
        params.put("cjjId", DeviceIdProvider.getDeviceId(this));
        params.put("topicId", String.valueOf(topicId));
        params.put("comment", comment);
        if (replyTarget != null) {
            params.put("respondToCommentId", String.valueOf(replyTarget.getCid()));
        }
        params.put("uid", UserInfoProvider.getInstance().getUserId());
        params.put("userToken", UserInfoProvider.getInstance().getUserToken());
        String url = RequestUtils.buildUrl(this, ApiUrls.commentTopicUrl);
        HttpClient.httpPost(url, new Gson().toJson(params), new HttpCallback<String>() {
            @Override
            public void onSuccess(String s) {
                ToastUtil.showText(DynaDetailActivity.this, R.string.comment_success, Toast.LENGTH_SHORT);
                commentEdit.setText("");
                commentEdit.setHint(R.string.comment_hint);
                // The reply target is cleared so the next comment goes to the topic. The count is
                // raised locally by one.
                replyTarget = null;
                commentNumText.setText(String.valueOf(++commentNum));
                commentFragment.initJoinPoints();
            }

            @Override
            public void onFailure(Request request, Exception e, HttpError error) {
                if (error != null) {
                    ToastUtil.showToast(DynaDetailActivity.this, error.getMessage(), Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showText(DynaDetailActivity.this, R.string.error_message, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * position must be a valid index into comments. "$" in reply_to is replaced by the nickname,
     * and a null nickname gives "".
     */
    public void setReplyTarget(int position, List<Comment> comments) {
        replyTarget = comments.get(position);
        commentEdit.setHint(getString(R.string.reply_to).replace("$", StringUtils.defaultString(replyTarget.getNickname())));
        commentEdit.requestFocus();
    }

    /**
     * Only lowers the local count shown on screen. The server is not asked.
     */
    public void decrementCommentCount() {
        commentNumText.setText(String.valueOf(--commentNum));
    }
}
