/*
 * Opens a dialog listing the experience-fund instructions when the attached view is clicked. The
 * list is given at construction. Each click builds a new MessageDialog whose single button
 * dismisses it, adds one inflated row per item with dividers between rows, and shows it. With a
 * null or empty list, the dialog is shown without this custom content.
 */
package cn.solleza.dmfinance.listener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solleza.foundation.customview.MessageDialog;
import cn.solleza.foundation.util.ScreenUtils;
import cn.solleza.projectfoundation.fund.ExperientialItem;

import com.solleza.dmfinance.R;

import java.util.List;

/**
 * 体验金说明
 */
public class InstructionDialogListener implements View.OnClickListener {

    private Context context;
    private List<ExperientialItem> instructions;

    public InstructionDialogListener(Context context,List<ExperientialItem> instructions){
        this.context = context;
        this.instructions = instructions;
    }

    @Override
    public void onClick(View v) {
        final MessageDialog dialog = new MessageDialog(context);
        dialog.setTitleColor(context.getResources().getColor(R.color.app_dark_red));
        // The button's listener captures the dialog through the final local, so each click's
        // dialog closes itself.
        dialog.setTitle(R.string.experimental_instruction).setButton(R.string.i_know, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        if(instructions!= null && !instructions.isEmpty()){
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(layoutParams);
            for (int i=0;i<instructions.size();i++) {
                final ExperientialItem item = instructions.get(i);
                // Inflating with the parent but attachToRoot false gives the row LinearLayout
                // parameters without adding it yet; the row is added explicitly below.
                View instructionView = LayoutInflater.from(context).inflate(R.layout.layout_item_experimental_instruction,layout, false);
                ((TextView) instructionView.findViewById(R.id.title)).setText(item.getTitle());
                ((TextView) instructionView.findViewById(R.id.startTime)).setText(item.getStartTime());
                ((TextView) instructionView.findViewById(R.id.endTime)).setText(item.getEndTime());
                layout.addView(instructionView);
                //分割线
                if (i<instructions.size()-1){
                    // Dividers go only between rows, so n items get n-1 lines, each 0.4dp high in
                    // the tip colour.
                    View lineView = new View(context);
                    lineView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(context,0.4f)));
                    lineView.setBackgroundColor(context.getResources().getColor(R.color.app_tip));
                    layout.addView(lineView);
                }
            }
            // With three or more items, the content height is capped at 200dp so a long list does
            // not stretch the dialog.
            if (instructions.size()>2){
                dialog.setMaxHeight(ScreenUtils.dpToPx(context,200));
            }
            dialog.setContentView(layout);
        }
        dialog.show();
    }

}
