/*
 * RecyclerView adapter that shows a list of date strings as radio buttons. The button whose text
 * matches selectedDate, ignoring case, is checked with white text, and the rest use color b1.
 * Clicks go to an optional DayClickListener with the button and row position. createHolder always
 * builds a DateViewHolder, which onBindViewHolder's cast relies on.
 */
package cn.solleza.projectfoundation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import cn.solleza.projectfoundation.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CalendarAdapter extends RecyclerView.Adapter {

    private List<String> items = new ArrayList<>();
    private Context context;
    private DayClickListener listener;
    /**
     * Compared with each item on bind; null or empty leaves every day unchecked.
     */
    private String selectedDate;

    public CalendarAdapter(Context context, List<String> items, String selectedDate) {
        this.context = context;
        this.items = items;
        this.selectedDate = selectedDate;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDate((DateViewHolder) holder, position);
    }

    /**
     * Both branches set checked state and color, because a recycled holder may still show another
     * date's state.
     */
    public void bindDate(final DateViewHolder holder, final int position) {
        holder.dateButton.setText(items.get(position));
        if (StringUtils.isNotEmpty(selectedDate) && StringUtils.equalsIgnoreCase(items.get(position), selectedDate)) {
            holder.dateButton.setChecked(true);
            holder.dateButton.setTextColor(context.getResources().getColor(R.color.app_white));
        } else {
            holder.dateButton.setChecked(false);
            holder.dateButton.setTextColor(context.getResources().getColor(R.color.b1));
        }

        // The handler is attached only if a listener was set before this bind; the position it
        // reports is the one captured at bind time.
        if (listener != null) {
            holder.dateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDayClick(holder.dateButton, position);
                }
            });
        }
    }

    public void setOnItemClickListener(DayClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the value; the adapter must be notified before the checked day changes on
     * screen.
     */
    public void setSelectedDate(String selectedDate) {
        this.selectedDate = selectedDate;
    }

    public DateViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_calendar_item, parent, false);
        return new DateViewHolder(view);
    }

    public interface DayClickListener {
        void onDayClick(View view, int position);
    }

    class DateViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout dateContainer;
        RadioButton dateButton;

        public DateViewHolder(View itemView) {
            super(itemView);
            dateContainer = (RelativeLayout) itemView.findViewById(R.id.date_relative);
            dateButton = (RadioButton) itemView.findViewById(R.id.date);
        }
    }
}
