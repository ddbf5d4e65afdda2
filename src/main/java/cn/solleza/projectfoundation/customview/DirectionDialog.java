/*
 * Two-step guide dialog: the first tap on the frame swaps the first image group for the second,
 * and the next tap dismisses the dialog.
 */
package cn.solleza.projectfoundation.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import cn.solleza.projectfoundation.R;

public class DirectionDialog extends Dialog {

    /**
     * 1 means the first group is showing; any higher value makes the next tap dismiss.
     */
    private int stepIndex = 1;
    private View firstImagesLayout;
    private View secondImagesLayout;

    public DirectionDialog(Context context, int themeResId) {
        super(context, themeResId);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_direction);
        firstImagesLayout = findViewById(R.id.first_images_layout);
        secondImagesLayout = findViewById(R.id.second_images_layout);
        findViewById(R.id.direction_frame).setOnClickListener(nextClickListener);
    }

    /**
     * Field initializers run after super() but before the rest of the constructor, so this
     * listener already exists when initViews attaches it.
     */
    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (stepIndex < 2) {
                firstImagesLayout.setVisibility(View.GONE);
                secondImagesLayout.setVisibility(View.VISIBLE);
            } else {
                dismiss();
            }
            stepIndex++;
        }
    };
}
