package cn.solleza.dmlogin.ui;

import android.os.Bundle;
import android.view.View;

import cn.solleza.dmlogin.R;
import cn.solleza.foundation.customview.CjjImageView;
import cn.solleza.projectfoundation.ui.BaseActivity;

import org.apache.commons.lang3.StringUtils;

public class BigImageActivity extends BaseActivity
{
    private View.OnClickListener closeListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            finish();
            overridePendingTransition(R.anim.stay_still, R.anim.head_out);
        }
    };

    @Override
    public void onBackPressed()
    {
        finish();
        overridePendingTransition(R.anim.stay_still, R.anim.head_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_big_image);

        CjjImageView avatarView = (CjjImageView) findViewById(R.id.big_avatar);
        if (getIntent().getData() != null)
        {
            String imagePath = getIntent().getData().getQueryParameter("imagePath");

            if (!StringUtils.isEmpty(imagePath))
            {
                avatarView.setResId(R.drawable.ic_avatar_highlighted).loadUrl(imagePath);
            }

            avatarView.setOnClickListener(closeListener);
        }
    }
}
