package cn.solleza.foundation.customview;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class DeletableImageView extends FrameLayout {

    private ImageView imageView;

    private ImageView deleteView;

    public DeletableImageView(Context context) {
        super(context);
        // The image is added first so the delete icon, added second, draws over its top-right
        // corner.
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        deleteView = new ImageView(context);
        deleteView.setImageResource(android.R.drawable.ic_delete);
        // setDeleteListener only handles clicks on this icon, not on the whole view.
        addView(deleteView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setDeleteListener(OnClickListener listener) {
        deleteView.setOnClickListener(listener);
    }
}
