/*
 * Shows a static FAQ screen with two inflated rows, each opening a FAQ page through ModuleLauncher
 * with its own faqTitle value in the route.
 */
package cn.solleza.dmprofile.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solleza.dmprofile.R;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.ui.BaseActivity;

/**
 * 常见问题页面，该页面没有网络请求，直接启动faq来显示内容
 */

public class CommonQuestionActivity extends BaseActivity {

    private LinearLayout faqContainer;
    private View dividerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setUpViewWithResId(R.layout.activity_common_question, R.layout.title_common, R.string.faq);

        initView();
    }

    /**
     * 初始化View对象
     */
    private void initView() {
        dividerView = findViewById(R.id.gap);
        // The gap view is shown above the rows.
        dividerView.setVisibility(View.VISIBLE);

        faqContainer = (LinearLayout) findViewById(R.id.faqContent);
        // Inflating with the container as parent but attachToRoot false applies the container's
        // layout params; the row is then added by hand.
        View faqItem = LayoutInflater.from(this).inflate(R.layout.layout_feedback_item, faqContainer, false);
        //faq标题文本
        TextView titleTV = (TextView) faqItem.findViewById(R.id.itemTitle);
        titleTV.setText(getString(R.string.latte_faq));
        faqItem.setOnClickListener(latteFaqClickListener);
        faqContainer.addView(faqItem);
        // The same faqItem and titleTV variables are reused for the second row after the first is
        // already added.
        faqItem = LayoutInflater.from(this).inflate(R.layout.layout_feedback_item, faqContainer, false);
        titleTV = (TextView) faqItem.findViewById(R.id.itemTitle);
        titleTV.setText(getString(R.string.huanbei_faq));
        //最后一个item不需要显示分割线
        faqItem.findViewById(R.id.item_divider).setVisibility(View.GONE);
        //加载faq内容
        faqItem.setOnClickListener(huanbeiFaqClickListener);
        faqContainer.addView(faqItem);
    }

    /**
     * latte faq的监听器
     */
    private View.OnClickListener latteFaqClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The faqTitle query value chooses which FAQ content the launched page shows.
            ModuleLauncher.getInstance().launch(CommonQuestionActivity.this, "dmlife://faq?faqTitle=latte");
        }
    };

    /**
     * 欢呗faq的监听器
     */
    private View.OnClickListener huanbeiFaqClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ModuleLauncher.getInstance().launch(CommonQuestionActivity.this, "dmlife://faq?faqTitle=hb");
        }
    };
}
