/*
 * Shows one enlarged image whose URL comes from the "imagePath" query parameter of the launching
 * intent's data URI. Tapping the image or pressing back closes the screen with the same
 * stay_still/head_out transition. onCreate passes its work to CjjTraceAspect.traceActivity with a
 * join point, and onCreateImpl holds the actual setup.
 */
package cn.solleza.dmlogin.ui;

import android.os.Bundle;
import android.view.View;

import cn.solleza.dmlogin.R;
import cn.solleza.foundation.customview.CjjImageView;
import cn.solleza.projectfoundation.ui.BaseActivity;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;

public class BigImageActivity extends BaseActivity
{
    /**
     * Performs the same close and transition as onBackPressed.
     */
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
    protected void onCreate(Bundle savedInstanceState) {
        // The join point pairs the static onCreate description with this activity and its bundle
        // for the trace aspect.
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        CjjTraceAspect.aspectOf().traceActivity(new BigImageActivityInvoker(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Static, so it reaches the activity only through the passed instance. It must call the
     * superclass onCreate before setContentView.
     */
    static final void onCreateImpl(final BigImageActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.super$onCreate(savedInstanceState);
        activity.setContentView(R.layout.layout_big_image);

        CjjImageView avatarView = (CjjImageView) activity.findViewById(R.id.big_avatar);
        // With no data URI, neither an image nor the close-on-tap listener is set.
        if (activity.getIntent().getData() != null)
        {
            String imagePath = activity.getIntent().getData().getQueryParameter("imagePath");

            // An empty or missing imagePath leaves the view without a loaded URL, but tapping
            // still closes the screen.
            if (!StringUtils.isEmpty(imagePath))
            {
                avatarView.setResId(R.drawable.ic_avatar_highlighted).loadUrl(imagePath);
            }

            avatarView.setOnClickListener(activity.closeListener);
        }
    }

    /**
     * Lets the static onCreateImpl reach BaseActivity.onCreate, which a static method cannot call
     * through super.
     */
    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private static JoinPoint.StaticPart onCreateJoinPoint;

    static {
        // Builds the static description of onCreate once per class load and shares it across every
        // instance.
        Factory factory = new Factory("BigImageActivity.java", BigImageActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "cn.solleza.dmlogin.ui.BigImageActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 32);
    }
}
