/*
 * Shows the result of a card scan and lets the user correct the number before confirming. onCreate
 * hands off to CjjTraceAspect.traceActivity. onCreateBody then calls superOnCreate, sets up the
 * content and title bar, and calls bindViews, which fills the image and number from the intent
 * extras. The confirm button finishes the screen and posts the space-free number and the rectified
 * image bytes as a BinaryPayload on the default EventBus; the back button only finishes.
 */
package com.beldevel.ui.apply;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.solleza.foundation.util.FiveGroupTextWatcher;
import cn.solleza.projectfoundation.model3.BinaryPayload;
import cn.solleza.projectfoundation.ui.BaseActivity;

import com.sensetime.bankcard.BankCard;
import com.beldevel.R;

import de.greenrobot.event.EventBus;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;

public class BankCardScanResultActivity extends BaseActivity {

    private EditText cardNumberEdit;
    private ImageView cardImageView;
    /**
     * Starts as the scanned number and is replaced on confirm by the edited text with spaces
     * removed.
     */
    private String cardNumber;

    private static JoinPoint.StaticPart onCreateStaticPart;

    static {
        Factory factory = new Factory("BankCardScanResultActivity.java", BankCardScanResultActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.beldevel.ui.apply.BankCardScanResultActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 26);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
        CjjTraceAspect.aspectOf().traceActivity(new BankCardScanResultOnCreateInvoker(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void onCreateBody(final BankCardScanResultActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.superOnCreate(savedInstanceState);
        // Must run before bindViews, since the views it looks up, including leftButton and
        // rightButton, come from these layouts.
        activity.setUpViewWithResId(R.layout.activity_bank_card_scan_result, R.layout.title_common_action_image, R.string
                .credit_card_info);
        activity.bindViews();
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void bindViews() {
        cardImageView = (ImageView) findViewById(R.id.card_image);
        cardNumberEdit = (EditText) findViewById(R.id.credit_card_number);

        findViewById(R.id.leftButton).setOnClickListener(backClickListener);
        findViewById(R.id.rightButton).setOnClickListener(confirmClickListener);
        cardNumberEdit.addTextChangedListener(new FiveGroupTextWatcher(cardNumberEdit));

        // Without extras, the image and the number field stay empty.
        if (getIntent().getExtras() != null) {

            BankCard bankCard = getIntent().getExtras().getParcelable("com.sensetime.card.scanResult");
            byte[] rectifiedImage = getIntent().getExtras().getByteArray("com.sensetime.card.rectifiedImage");

            if (rectifiedImage != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(rectifiedImage, 0, rectifiedImage.length);
                // copy into a mutable bitmap
                Bitmap.Config config = bitmap.getConfig();
                // getConfig can return null, in which case ARGB_8888 is used for the copy.
                bitmap = bitmap.copy(config == null ? Bitmap.Config.ARGB_8888 : config, true);
                cardImageView.setImageBitmap(bitmap);
            }

            cardNumber = bankCard.getNumber();
            cardNumberEdit.setText(cardNumber);
        }
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
            // Removes every space, so "4000 1234 5678" becomes "400012345678" whatever spacing the
            // watcher or the user added.
            cardNumber = cardNumberEdit.getText().toString().replace(" ", "");
            // The image is read again from the intent extras rather than from the displayed
            // bitmap, so subscribers get the original bytes, or null if that extra is absent.
            // finish only marks the activity to close, so this post still runs.
            EventBus.getDefault().post(new BinaryPayload(cardNumber, getIntent().getExtras().getByteArray
                    ("com.sensetime.card.rectifiedImage")));
        }
    };
}
