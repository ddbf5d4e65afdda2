/*
 * Renders each asset status record as a grid cell, matching the configured LOAN asset type's
 * status templates against each record's status and caching the result by position.
 * getItemViewType returns 1 for a highlighted match, which selects the highlighted grid layout.
 * bindItem fills four text fields from the entry's template and the record's details, and adds a
 * click handler when the entry has a link. refresh rebuilds the cache after the record list
 * changes.
 */
package cn.solleza.dmpossession.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.solleza.dmpossession.R;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.asset.AssetEntry;
import cn.solleza.projectfoundation.asset.AssetStatus;
import cn.solleza.projectfoundation.asset.AssetType;
import cn.solleza.projectfoundation.channel.ConfigManager;
import cn.solleza.projectfoundation.utils.TemplateUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class GridAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, so the cached positions refer to this same list.
     */
    private final List<AssetStatus> records;
    private final Context context;
    /**
     * Null when the config or a LOAN type is absent; in that case every cell binds blank.
     */
    private AssetType loanGroup = null;
    /**
     * Maps each position to its matched template entry. Unmatched positions have no key, and keys
     * go stale if records shift without a refresh.
     */
    private Map<Integer, AssetEntry> matches = new HashMap<>();

    public GridAdapter(Context context, List<AssetStatus> records) {
        this.context = context;
        this.records = records;

        //find the loan group
        if (ConfigManager.getInstance().getUiConfPossession() != null) {
            List<AssetType> groups = ConfigManager.getInstance().getUiConfPossession().getAssetTypes();
            if (groups != null && !groups.isEmpty()) {
                for (AssetType group : groups) {
                    // The first type whose name equals LOAN, ignoring case, is used.
                    if (StringUtils.equalsIgnoreCase(group.getType(), "LOAN")) {
                        loanGroup = group;
                        break;
                    }
                }
            }
        }

        matchLoanAssets();
    }

    /**
     * The status comparison is case-sensitive and null-safe, and the first matching template wins.
     * For example, status "PAID" with templates ["PAID", "PAID"] caches the first entry.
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
     * Returns 0 for a plain cell and 1 for a highlighted one, meaning a non-zero highlight; a
     * record with no match counts as plain.
     */
    @Override
    public int getItemViewType(int position) {
        AssetEntry match = null;

        // A miss is searched again on each call; a found entry is cached for bindItem.
        if (matches.get(position) == null) {
            if (loanGroup != null && loanGroup.getStatusTemplates() != null && !loanGroup.getStatusTemplates().isEmpty()) {
                String status = records.get(position).getStatus();
                for (AssetEntry entry : loanGroup.getStatusTemplates()) {
                    if (StringUtils.equals(entry.getStatus(), status)) {
                        match = entry;
                        matches.put(position, match);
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
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((GridHolder) holder, position);
    }

    /**
     * Reads only the cache. An unmatched position clears all text and the listener so a recycled
     * cell shows nothing stale.
     */
    public void bindItem(GridHolder holder, int position) {
        if (matches == null) {
            return;
        }
        final AssetEntry entry = matches.get(position);
        if (entry == null) {
            holder.assetNameText.setText("");
            holder.mainWordText.setText("");
            holder.statusText.setText("");
            holder.briefDescText.setText("");
            holder.root.setOnClickListener(null);
            return;
        }
        final AssetStatus status = records.get(position);

        holder.assetNameText.setText(TemplateUtils.fillPlaceholders(entry.getTemplate().getAssetName(), status.getDetails()));
        holder.mainWordText.setText(TemplateUtils.fillPlaceholders(entry.getTemplate().getGridMainWord(), status.getDetails()));
        // The status text comes from the record itself, not the template, but placeholders in it
        // are still filled from the record's details.
        holder.statusText.setText(TemplateUtils.fillPlaceholders(status.getStatusDesp(), status.getDetails()));
        holder.briefDescText.setText(TemplateUtils.fillPlaceholders(entry.getTemplate().getBriefDesc(), status.getDetails()));
        if (StringUtils.isNotEmpty(entry.getLink())) {
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Link placeholders are filled at click time from the record captured when the
                    // cell was bound.
                    ModuleLauncher.getInstance().launch(context, TemplateUtils.fillPlaceholders(entry.getLink(), status.getDetails()));
                }
            });
        }
        else {
            holder.root.setOnClickListener(null);
        }
    }

    /**
     * Any view type other than 0 gets the highlighted layout.
     */
    public GridHolder createItemHolder(ViewGroup parent, int viewType) {
        GridHolder result;
        if (viewType == 0) {
            View item = LayoutInflater.from(context).inflate(R.layout.grid_item_possession, parent, false);
            result = new GridHolder(item);
        }
        else {
            View item = LayoutInflater.from(context).inflate(R.layout.grid_item_possession_highlighted, parent, false);
            result = new GridHolder(item);
        }

        return result;
    }

    /**
     * Clears the cache first so dropped matches do not linger, then redraws every cell.
     */
    public void refresh() {
        matches.clear();

        matchLoanAssets();
        notifyDataSetChanged();
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class GridHolder extends RecyclerView.ViewHolder {

        public View root;
        public TextView assetNameText;
        public TextView mainWordText;
        public TextView statusText;
        public TextView briefDescText;

        public GridHolder(View itemView) {
            super(itemView);
            root = itemView;

            assetNameText = (TextView) itemView.findViewById(R.id.assetName);
            mainWordText = (TextView) itemView.findViewById(R.id.mainWord);
            statusText = (TextView) itemView.findViewById(R.id.status);
            briefDescText = (TextView) itemView.findViewById(R.id.briefDesc);
        }

    }
}
