package cn.solleza.dmprofile.ui;

import static cn.solleza.dmprofile.ui.MyBankCardActivityTest.follow;
import static cn.solleza.dmprofile.ui.MyBankCardActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;
import cn.solleza.dmprofile.R;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.model.UserProfile;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The FAQ (dmlife://commonQuestions): a group's questions from the server, an answer, and the vote on it. */
@RunWith(RobolectricTestRunner.class)
public class CommonQuestionActivityTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.start().reset();
        UserInfoProvider.getInstance().saveUserInfo(new Gson().fromJson("{\"uid\":\"10001\",\"sessionId\":\"s-10001\"}", UserProfile.class));
    }

    @Test
    public void aGroupsQuestionOpensItsAnswerWhichTakesAVote() throws Exception {
        // open and follow are the helpers from MyBankCardActivityTest.
        CommonQuestionActivity groups = open("dmlife://commonQuestions", CommonQuestionActivity.class);
        ((ViewGroup) groups.findViewById(R.id.faqContent)).getChildAt(1).performClick();
        // peek, not get, so follow can still take this intent. Child 1 is the group whose faqTitle
        // is hb.
        assertEquals("dmlife://faq?faqTitle=hb", shadowOf(groups).peekNextStartedActivity().getDataString());

        CommonQuestionDetailActivity list = follow(groups, CommonQuestionDetailActivity.class);
        ViewGroup questions = (ViewGroup) list.findViewById(R.id.faqContent);
        // The group has five questions, so the last one is index 4.
        BackendServer.idleMainLooperUntil(() -> questions.getChildCount() == 5);
        assertEquals("还呗常见问题", ((TextView) list.findViewById(R.id.title_text)).getText().toString());
        TextView last = questions.getChildAt(4).findViewById(R.id.itemTitle);
        assertEquals("如何修改还款日?", last.getText().toString());
        questions.getChildAt(4).performClick();

        QuestionDetailActivity answer = follow(list, QuestionDetailActivity.class);
        TextView title = (TextView) answer.findViewById(R.id.faq_content_title);
        BackendServer.idleMainLooperUntil(() -> title.getText().length() > 0);
        assertEquals("如何修改还款日?", title.getText().toString());
        // Only the listener is checked; the robot replay itself is not run here.
        assertTrue("a tap replays the robot", answer.findViewById(R.id.robot_avatar).hasOnClickListeners());
        answer.findViewById(R.id.helpful_check_layout).performClick();
        // The state is live, so the vote appears once the request lands, keyed here "10001/4" with
        // one vote after one tap.
        JsonObject votes = BackendServer.start().state().getAsJsonObject("faqVotes");
        BackendServer.idleMainLooperUntil(() -> votes.has("10001/4"));
        assertEquals(1, votes.get("10001/4").getAsInt());
    }
}
