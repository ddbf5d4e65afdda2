/*
 * Shows one list row per phone number string, inflating the row layout only when no view is given
 * for reuse and keeping its text view in a holder stored as the view's tag.
 */
package com.beldevel.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldevel.R;

import java.util.List;

public class PhoneNumAdapter extends BaseAdapter {

    /**
     * Held by reference and read on each call by getCount and getView, so it must not be null.
     */
    List<String> phoneNumbers;
    Context context;
    LayoutInflater inflater;

    public PhoneNumAdapter(List<String> phoneNumbers, Context context) {
        this.phoneNumbers = phoneNumbers;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return phoneNumbers.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no row to reuse, so the layout is inflated and the
        // text view is looked up once; otherwise the tag already holds that holder.
        PhoneNumViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new PhoneNumViewHolder();
            convertView = inflater.inflate(R.layout.adapter_phonenum, parent, false);
            viewHolder.numText = (TextView)convertView.findViewById(R.id.AdapterPhoneNum_num);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PhoneNumViewHolder)convertView.getTag();
        }
        String phoneNum = phoneNumbers.get(position);
        viewHolder.numText.setText(phoneNum);
        // The number is also set as the text view's tag, so code given only that view can read the
        // raw number.
        viewHolder.numText.setTag(phoneNum);
        return convertView;
    }

    class PhoneNumViewHolder {
        TextView numText;
    }
}
