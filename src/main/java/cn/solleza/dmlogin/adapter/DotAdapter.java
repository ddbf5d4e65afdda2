/*
 * Supplies the views for a row of circular dots, inflating each from circle_dot_frame and painting
 * it as an orange border or an orange fill according to an integer state list.
 */
package cn.solleza.dmlogin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.solleza.dmlogin.R;

import java.util.List;

/**
 * 圆点列表
 */

public class DotAdapter extends BaseAdapter
{
    private Context context;
    private List<Integer> states;

    public DotAdapter(Context context, List<Integer> states)
    {
        this.context = context;
        this.states = states;
    }

    @Override
    public int getCount()
    {
        // With no state list the adapter still reports nine dots; otherwise there is one dot per
        // list entry.
        return this.states == null ? 9 : this.states.size();
    }

    @Override
    public Object getItem(int position)
    {
        // The position itself serves as both the item and its id.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Recycled views are reused as they are, so both branches below must set the background.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.circle_dot_frame, parent, false);
        }
        // without states every dot is drawn as an empty border
        if (states == null || states.get(position) == -1)
        {
            convertView.findViewById(R.id.circle).setBackgroundResource(R.drawable.border_orange);
        }
        else
        {
            convertView.findViewById(R.id.circle).setBackgroundResource(R.drawable.orange_fill_button);
        }

        return convertView;
    }
}
