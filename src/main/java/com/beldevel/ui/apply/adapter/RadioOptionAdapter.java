/*
 * List adapter that renders each option string as a RadioButton. The option that matches
 * selectedValue, ignoring case, is checked and shown in white text, and every other option is
 * unchecked and shown in a different colour. One click listener is shared by all rows, and each
 * button carries its option string as its tag, so the listener can read the clicked value from the
 * view. setSelectedValue only stores the value, so rows change only when getView binds them again.
 */
package com.beldevel.ui.apply.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.beldevel.R;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 单选项列表的 adapter，选中项高亮显示
 */
public class RadioOptionAdapter extends BaseAdapter {

    private Context context;
    private List<String> options;
    private View.OnClickListener clickListener;
    private String selectedValue;
    private int itemLayoutId;

    public RadioOptionAdapter(Context context, List<String> options, View.OnClickListener clickListener, String selectedValue, int itemLayoutId) {
        this.context = context;
        this.options = options;
        this.clickListener = clickListener;
        this.selectedValue = selectedValue;
        this.itemLayoutId = itemLayoutId;
    }

    public void setSelectedValue(String selectedValue) {
        this.selectedValue = selectedValue;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return options == null ? 0 : options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(itemLayoutId, parent, false);

            // The item layout must contain a RadioButton with the id content. The holder caches it
            // so recycled rows skip the lookup.
            RadioButton radioButton = (RadioButton) convertView.findViewById(R.id.content);

            viewHolder = new ViewHolder(radioButton);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every field is rewritten on each bind, because a recycled row may still hold the
        // previous option's tag, text, checked state and colour.
        viewHolder.radioButton.setTag(options.get(position));
        viewHolder.radioButton.setText(options.get(position));
        // A null or empty selectedValue matches nothing, so no row is checked. For example, a
        // selectedValue of "yes" checks the option "Yes".
        if (StringUtils.isNotEmpty(selectedValue) && StringUtils.equalsIgnoreCase(options.get(position), selectedValue)) {
            viewHolder.radioButton.setChecked(true);
            viewHolder.radioButton.setTextColor(context.getResources().getColor(R.color.color_bg_white));
        } else {
            viewHolder.radioButton.setChecked(false);
            viewHolder.radioButton.setTextColor(context.getResources().getColor(R.color.a1));
        }
        viewHolder.radioButton.setOnClickListener(clickListener);
        return convertView;
    }

    private class ViewHolder {
        public RadioButton radioButton;

        public ViewHolder(RadioButton radioButton) {
            this.radioButton = radioButton;
        }
    }
}
