/*
 * Shows a list of push messages as HTML text, with a corner marker on the first row only.
 * Non-empty content is rendered through HtmlTextView with an image getter that loads images into
 * that view. addMessage appends to the shared list and notifies a single insertion at the end, and
 * an optional listener reports taps with the row layout and position.
 */
package cn.solleza.dmpossession.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.solleza.dmpossession.R;
import cn.solleza.projectfoundation.model.message.PushMessage;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.sufficientlysecure.htmltextview.HtmlTextView;

public class MessageAdapter2 extends RecyclerView.Adapter{

    private Context context;
    /**
     * The default list is replaced by the constructor argument, so addMessage writes to the
     * caller's list.
     */
    private List<PushMessage> messages = new ArrayList<>();
    private OnItemClickListener listener;

    public MessageAdapter2(Context context, List<PushMessage> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getItemCount() {
        return this.messages.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMessageHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindMessage((MessageHolder) holder, position);
    }

    /**
     * The click callback reports the position passed at bind time.
     */
    public void bindMessage(final MessageHolder holder, final int position) {

        if (StringUtils.isNotEmpty(messages.get(position).getContent())) {
            holder.messageText.setHtml(messages.get(position).getContent(),
                    new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(holder.messageText, context));
        } else {
            holder.messageText.setText("");
        }

        // Only the first row shows the corner image; other rows hide it explicitly because holders
        // are recycled.
        if (position==0) {
            holder.upCorner.setVisibility(View.VISIBLE);
        }
        else {
            holder.upCorner.setVisibility(View.GONE);
        }
        // The listener is read at bind time, so a listener set later reaches only rows bound
        // afterwards.
        if (listener != null) {
            holder.messageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(holder.messageLayout, position);
                }
            });
        }
    }

    public void setListener(OnItemClickListener listener){
        this.listener = listener;
    }

    /**
     * Notifies only the new last index; for example, with 3 messages the new one is inserted at
     * index 3.
     */
    public void addMessage(PushMessage pushMessage) {
        messages.add(pushMessage);
        notifyItemInserted(messages.size()-1);
    }

    public MessageHolder createMessageHolder(ViewGroup parent, int viewType) {
        return new MessageHolder(LayoutInflater.from(context).inflate(R.layout.possession_message_item, parent, false));
    }

    class MessageHolder extends RecyclerView.ViewHolder {
        RelativeLayout messageLayout;
        HtmlTextView messageText;
        ImageView upCorner;
        public MessageHolder(View view) {
            super(view);
            messageText = (HtmlTextView) view.findViewById(R.id.message_text);
            upCorner = (ImageView) view.findViewById(R.id.up_corner);
            messageLayout = (RelativeLayout) view.findViewById(R.id.message_relative);
        }
    }

    /**
     * Receives the tapped message layout and the position it was bound at.
     */
    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }
}
