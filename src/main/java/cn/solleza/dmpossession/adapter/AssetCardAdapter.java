/*
 * Renders each asset status record as a card. It uses the template entry from the configured loan
 * asset type whose status string matches the record's status. The constructor finds that type in
 * the possession UI config and pre-fills a position-to-entry cache. getItemViewType reuses or
 * extends the cache and returns 1 for highlighted entries, which createCardHolder turns into the
 * highlighted layout. bindCard then fills the card's text from the entry's template and the
 * record's details. setShortMode must be called before holders are created, and refresh must
 * follow any change to the record list.
 */
package cn.solleza.dmpossession.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.solleza.dmpossession.R;
import cn.solleza.foundation.customview.RoundProgressBar;
import cn.solleza.foundation.util.ScreenUtils;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.asset.AssetEntry;
import cn.solleza.projectfoundation.asset.AssetStatus;
import cn.solleza.projectfoundation.asset.AssetType;
import cn.solleza.projectfoundation.channel.ConfigManager;
import cn.solleza.projectfoundation.utils.TemplateUtils;

import com.veltefen.cjjanalytics.core.EventFlusher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.sufficientlysecure.htmltextview.HtmlTextView;

public class AssetCardAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, not copied, so callers that change this list must call refresh to realign
     * the cached matches with positions.
     */
    private final List<AssetStatus> records;
    private final Context context;
    /**
     * The asset type from config whose type is LOAN in any case. It stays null if the config, its
     * type list or a LOAN type is absent, and then no record matches and every card binds blank.
     */
    private AssetType loanGroup = null;
    /**
     * Cache from list position to the matching template entry; positions with no match have no
     * key. Keys are positions, so they go stale when records are inserted, removed or reordered
     * until refresh runs.
     */
    private Map<Integer, AssetEntry> matches = new HashMap<>();
    /**
     * Selects the compact layouts in createCardHolder; only holders created after it is set are
     * affected.
     */
    private boolean shortMode = false;
    /**
     * Optional; when null, click events are tracked against the context instead of the fragment.
     */
    private Fragment fragment;

    public AssetCardAdapter(Context context, final RecyclerView parent, List<AssetStatus> records, Fragment fragment) {
        this.context = context;
        this.records = records;
        this.fragment = fragment;

        //find the loan group
        if (ConfigManager.getInstance().getUiConfPossession() != null) {
            List<AssetType> groups = ConfigManager.getInstance().getUiConfPossession().getAssetTypes();
            if (groups != null && !groups.isEmpty()) {
                for (AssetType group : groups) {
                    // The first type that matches wins; e.g. types ["deposit", "loan", "LOAN"]
                    // pick the second.
                    if (StringUtils.equalsIgnoreCase(group.getType(), "LOAN")) {
                        loanGroup = group;
                        break;
                    }
                }
            }
        }

        // Must run after loanGroup is found, otherwise the cache stays empty until getItemViewType
        // fills it.
        matchLoanAssets();
    }

    /**
     * Maps each position to the first template, in list order, whose status equals the record's
     * status. The comparison is case-sensitive and null-safe, so null matches null. Example:
     * status "OVERDUE" with templates ["NORMAL", "OVERDUE"] maps that position to the second
     * entry.
     */
    private void matchLoanAssets() {
        //prefetch
        if (records != null && !records.isEmpty()) {
            for (int i = 0; i < records.size(); i ++) {
                //find the match for the status
                if (loanGroup != null && loanGroup.getStatusTemplates() != null && !loanGroup.getStatusTemplates().isEmpty()) {
                    String status = records.get(i).getStatus();
                    for (AssetEntry entry : loanGroup.getStatusTemplates()) {
                        if (StringUtils.equals(entry.getStatus(), status)) {
                            //make little cache
                            matches.put(i, entry);
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    /**
     * Returns 1 when the matched entry has a non-zero highlight, and 0 otherwise, including when
     * nothing matches. createCardHolder maps these values to the highlighted or plain layout.
     */
    @Override
    public int getItemViewType(int position) {
        AssetEntry match = null;

        // A miss is searched again, so a position with no match is rescanned on every call; a hit
        // is stored for bindCard.
        if (matches.get(position) == null) {
            if (loanGroup != null && loanGroup.getStatusTemplates() != null && !loanGroup.getStatusTemplates().isEmpty()) {
                String status = records.get(position).getStatus();
                for (AssetEntry entry : loanGroup.getStatusTemplates()) {
                    if (StringUtils.equals(entry.getStatus(), status)) {
                        match = entry;
                        matches.put(position, entry);
                        break;
                    }
                }
            }
        }
        else {
            match = matches.get(position);
        }

        if (match != null && match.getHighlight() != 0) {
            return 1;
        }
        else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCardHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCard((AssetCardHolder) holder, position);
    }

    /**
     * Binds only from the cache filled by the constructor, refresh or getItemViewType.
     */
    public void bindCard(AssetCardHolder holder, int position) {
        if (matches == null) {
            return;
        }
        final AssetEntry entry = matches.get(position);
        // An unmatched record clears every field, the progress and the click listener, since a
        // recycled holder may still show a previous card.
        if (entry == null) {
            holder.nameText.setText("");
            holder.descText.setText("");
            holder.subWordingText.setText("");
            holder.subWordingDescText.setText("");
            holder.specialNoteTitle.setText("");
            holder.specialNoteText.setText("");
            holder.mainWordText.setText("");
            holder.mainWordDescText.setText("");
            holder.operationFrame.setVisibility(View.GONE);
            holder.progressBar.setProgress(0);
            holder.root.setOnClickListener(null);
            return;
        }
        final AssetStatus status = records.get(position);

        // Placeholders in each template string are filled from this record's details map.
        holder.nameText.setText(TemplateUtils.fillPlaceholders(entry.getTemplate().getAssetName(),  status.getDetails()));
        holder.descText.setText(TemplateUtils.fillPlaceholders(entry.getTemplate().getAssetDesp(),  status.getDetails()));

        // setHtml renders the filled text as HTML markup rather than plain text.
        holder.subWordingText.setHtml(TemplateUtils.fillPlaceholders(entry.getTemplate().getSubWording(),  status.getDetails()));
        holder.subWordingDescText.setText(TemplateUtils.fillPlaceholders(entry.getTemplate().getSubWordingDesp(),  status.getDetails()));

        holder.specialNoteTitle.setText(TemplateUtils.fillPlaceholders(entry.getTemplate().getSpecialNoteTitle(),  status.getDetails()));
        holder.specialNoteText.setHtml(TemplateUtils.fillPlaceholders(entry.getTemplate().getSpecialNote(),  status.getDetails()));

        // The main word goes through TemplateUtils.lookup instead of fillPlaceholders, the same
        // call used for the progress value below.
        holder.mainWordText.setText(TemplateUtils.lookup(entry.getTemplate().getMainWord(),  status.getDetails()));
        holder.mainWordDescText.setText(TemplateUtils.fillPlaceholders(entry.getTemplate().getMainWordDesp(),  status.getDetails()));

        // The tip text is shown as is, with no placeholder filling; an empty or null tip hides the
        // whole frame.
        if (StringUtils.isNotEmpty(entry.getTemplate().getOperationTip())) {
            holder.operationFrame.setVisibility(View.VISIBLE);
            holder.operationTipText.setText(entry.getTemplate().getOperationTip());
        }
        else {
            holder.operationFrame.setVisibility(View.GONE);
        }

        try {
            // The looked-up value is read as a fraction and scaled to the 0–100 range set in
            // createCardHolder. For example, "0.37" gives 37.0 and then 37; the int cast
            // truncates, so "0.999" gives 99.
            double progress = Double.parseDouble(TemplateUtils.lookup(entry.getTemplate().getProgress(), status.getDetails())) * 100;
            holder.progressBar.setProgress(Integer.valueOf((int) progress));
        }
        catch (Exception e) {
            // progress is not a number; the bar stays as it is
        }

        // Cards whose entry has no link get no click handler.
        if (StringUtils.isNotEmpty(entry.getLink())) {
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> properties = new HashMap<>();
                    // The event carries the unfilled asset name template, not the text shown on
                    // the card.
                    properties.put("cardName", entry.getTemplate().getAssetName());
                    if (fragment == null) {
                        EventFlusher.trackEvent(context, "资产卡片_我的卡片", properties);
                    }
                    else {
                        EventFlusher.trackFragmentEvent(fragment, "资产卡片_我的卡片", properties);
                    }
                    // The link is filled from the record's details and launched after the event
                    // has been tracked.
                    ModuleLauncher.getInstance().launch(context, TemplateUtils.fillPlaceholders(entry.getLink(), status.getDetails()));
                }
            });
        }
        else {
            holder.root.setOnClickListener(null);
        }
    }

    public void setShortMode(boolean shortMode) {
        this.shortMode = shortMode;
    }

    /**
     * viewType 0 inflates the plain layout and any other value inflates the highlighted one;
     * shortMode picks the compact variant of each.
     */
    public AssetCardHolder createCardHolder(ViewGroup parent, int viewType) {
        AssetCardHolder result;
        if (viewType == 0) {
            View item = LayoutInflater.from(context).inflate(shortMode ? R.layout.list_item_possession_short : R.layout.list_item_possession, parent, false);
            result = new AssetCardHolder(item);
        }
        else {
            View item = LayoutInflater.from(context).inflate(shortMode ? R.layout.list_item_possession_highlighted_short : R.layout.list_item_possession_highlighted, parent, false);
            result = new AssetCardHolder(item);
        }

        // A maximum of 100 matches the percent scale used in bindCard, and transparent text hides
        // any label the bar draws.
        result.progressBar.setMax(100);
        result.progressBar.setRoundWidth(ScreenUtils.dpToPx(context, 3));
        result.progressBar.setCricleColor(Color.parseColor("#e0eef0"));
        result.progressBar.setCricleProgressColor(Color.parseColor("#5fcdd3"));
        result.progressBar.setTextColor(Color.TRANSPARENT);
        return result;
    }

    /**
     * Clears the cache before refilling it so positions that no longer match lose their entry,
     * then redraws every item.
     */
    public void refresh() {
        matches.clear();

        matchLoanAssets();
        notifyDataSetChanged();
    }

    /**
     * Looks up each view once by id, so all four card layouts must provide these ids.
     */
    public static class AssetCardHolder extends RecyclerView.ViewHolder {

        public View root;
        public RoundProgressBar progressBar;
        public TextView nameText;
        public TextView descText;
        public TextView mainWordText;
        public TextView mainWordDescText;
        public HtmlTextView specialNoteText;
        public TextView specialNoteTitle;
        public HtmlTextView subWordingText;
        public TextView subWordingDescText;
        public TextView operationTipText;
        public View operationFrame;

        public AssetCardHolder(View item) {
            super(item);
            root = item;
            progressBar = (RoundProgressBar) item.findViewById(R.id.roundProgressBar);
            nameText = ((TextView) item.findViewById(R.id.assetName));
            descText = ((TextView) item.findViewById(R.id.assetDesp));
            mainWordText = ((TextView) item.findViewById(R.id.mainWord));
            mainWordDescText = ((TextView) item.findViewById(R.id.mainWordDesp));
            specialNoteText = ((HtmlTextView) item.findViewById(R.id.specialNote));
            specialNoteTitle = ((TextView) item.findViewById(R.id.specialNoteTitle));
            subWordingText = ((HtmlTextView) item.findViewById(R.id.subWording));
            subWordingDescText = ((TextView) item.findViewById(R.id.subWordingDesp));
            operationTipText = ((TextView) item.findViewById(R.id.operationTip));
            operationFrame = item.findViewById(R.id.operationFrame);
        }

    }
}
