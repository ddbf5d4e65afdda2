/*
 * Concrete carousel adapter that inflates either a status placeholder or a solution card and binds
 * it. With no bubbles, the single placeholder shows progress while loading and a failure tip
 * otherwise. Tapping the placeholder after a failure posts ArrowClickEvent on the default
 * EventBus, which SolutionFragment handles by refetching. Each card shows the filled step's title,
 * description and HTML content; tapping it opens the step URL and logs the tapped title.
 */
package cn.solleza.dmsolution.ui.a;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.solleza.dmsolution.R;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.customview.CjjProgressTextView;
import cn.solleza.projectfoundation.help.HelpDetail;
import cn.solleza.projectfoundation.help.SolutionCategory;
import cn.solleza.projectfoundation.help.SolutionStep;

import com.veltefen.cjjanalytics.core.EventFlusher;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class SolutionAdapter extends BaseSolutionAdapter {

    private final LayoutInflater inflater;
    private SolutionViewHolder currentHolder;
    private Fragment fragment;
    private Context context;

    /**
     * Keeps the given lists as passed, without copying them.
     */
    public SolutionAdapter(Context context, List<HelpDetail> bubbles,
                           List<SolutionCategory> categories, Fragment fragment) {
        this.inflater = LayoutInflater.from(context);
        this.bubbles = bubbles;
        this.categories = categories;
        this.context = context;
        this.fragment = fragment;
        clearCache();
    }

    @Override
    public SolutionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final SolutionViewHolder holder, int position) {
        // Type 0 only occurs when there are no bubbles, so the placeholder ignores position.
        if (getItemViewType(position) == 0) {
            final EmptyViewHolder viewHolder = (EmptyViewHolder) holder;
            // The progress bar and progress text are visible together while loading, and the
            // failure tip has the opposite visibility.
            viewHolder.loadingBar.setVisibility(loading ? View.VISIBLE : View.GONE);
            viewHolder.progressText.setVisibility(viewHolder.loadingBar.getVisibility());
            viewHolder.failTipText.setVisibility(loading ? View.GONE : View.VISIBLE);

            if (viewHolder.progressText.getVisibility() == View.VISIBLE) {
                viewHolder.progressText.startProgress(1000);
            }
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps during loading are ignored, so only the failure state triggers a retry.
                    if (!loading) {
                        EventBus.getDefault().post(new ArrowClickEvent());
                    }
                }
            });
        } else {
            final SolutionItemViewHolder viewHolder = (SolutionItemViewHolder) holder;
            // getSolution caches the filled step per position, so rebinding the same position
            // reuses it.
            final SolutionStep step = getSolution(position);
            viewHolder.titleText.setText(step.getTitle());
            viewHolder.despText.setText(step.getDesp());
            // The description comes first, then a line break, then the main wording.
            viewHolder.contentView.setHtml(step.getContent().getMainWordingDesp() + "<br/>" +
                    step.getContent().getMainWording());
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ModuleLauncher.getInstance().launch(viewHolder.rootView.getContext(), step.getUrl());

                    HashMap<String, String> map = new HashMap<>();
                    map.put("bubbleName", viewHolder.titleText.getText().toString());
                    // Logs through the fragment when one was given, otherwise through the context.
                    if (fragment == null) {
                        EventFlusher.trackEvent(context, "方案_点击气泡", map);
                    } else {
                        EventFlusher.trackFragmentEvent(fragment, "方案_点击气泡", map);
                    }
                }
            });
        }

    }

    /**
     * View type 0 inflates the placeholder layout and any other value inflates the solution card;
     * currentHolder keeps the last holder created.
     */
    public SolutionViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            currentHolder = new EmptyViewHolder(inflater.inflate(R.layout.solution_empty_layout, parent, false));
        } else {
            currentHolder = new SolutionItemViewHolder(inflater.inflate(R.layout.loan_item_view, parent, false));
        }
        return currentHolder;
    }

    /**
     * Placeholder holder whose views are looked up once, when it is created.
     */
    public static class EmptyViewHolder extends SolutionViewHolder {
        public View rootView;
        public ImageView arrowImage;
        public ProgressBar loadingBar;
        public TextView failTipText;
        public CjjProgressTextView progressText;

        EmptyViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            arrowImage = (ImageView) rootView.findViewById(R.id.solution_arrow_image);
            loadingBar = (ProgressBar) rootView.findViewById(R.id.loading_progress_bar);
            failTipText = (TextView) rootView.findViewById(R.id.load_fail_tip_text);
            progressText = (CjjProgressTextView) rootView.findViewById(R.id.progress_text);
        }
    }

    /**
     * Card holder for one filled solution step.
     */
    public static class SolutionItemViewHolder extends SolutionViewHolder {
        public View rootView;
        public ImageView arrowImage;
        public TextView titleText;
        public TextView despText;
        public HtmlTextView contentView;
        SolutionItemViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            arrowImage = (ImageView) rootView.findViewById(R.id.solution_arrow_image);
            titleText = (TextView) rootView.findViewById(R.id.solution_title);
            despText = (TextView) rootView.findViewById(R.id.solution_desp);
            contentView = (HtmlTextView) rootView.findViewById(R.id.solution_content);
        }
    }

    /**
     * Empty marker posted on the default EventBus and handled by SolutionFragment.onEvent.
     */
    public static class ArrowClickEvent {

    }
}
