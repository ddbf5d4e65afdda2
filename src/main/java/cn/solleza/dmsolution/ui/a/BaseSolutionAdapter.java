/*
 * Supplies the item count, view type and per-position solution steps for the carousel, from the
 * bubble list and category templates that a subclass sets. For a position, getSolution wraps it
 * onto a bubble and finds the template matching the bubble's type and status. It fills that
 * template's placeholders from the bubble's details and caches the result by position until
 * clearCache. The loading flag is only stored, followed by a full refresh; subclasses decide how
 * to show it.
 */
package cn.solleza.dmsolution.ui.a;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;

import cn.solleza.projectfoundation.model.ActionLink;
import cn.solleza.projectfoundation.help.HelpDetail;
import cn.solleza.projectfoundation.help.SolutionCategory;
import cn.solleza.projectfoundation.help.SolutionStep;
import cn.solleza.projectfoundation.help.WordingInfo;
import cn.solleza.projectfoundation.utils.TemplateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public abstract class BaseSolutionAdapter extends RecyclerView.Adapter<SolutionViewHolder> {


    /**
     * Starts true, so an empty list counts as loading until hideLoading runs.
     */
    protected boolean loading = true;
    protected List<HelpDetail> bubbles = new ArrayList<>();
    protected List<SolutionCategory> categories;
    protected SparseArray<SolutionStep> solutionCache = new SparseArray<>();

    private String fillTemplate(String template, HashMap<String, String> params) {
        return TemplateUtils.fillPlaceholders(template, params);
    }

    /**
     * No bubbles gives one placeholder item, and one bubble gives 1 item. Two or more bubbles give
     * n + 1 items, with the extra position wrapping to bubble 0, so 3 bubbles give 4 items.
     */
    @Override
    public int getItemCount() {
        if (bubbles.size() == 0) {
            return 1;
        } else {
            return bubbles.size() + ((bubbles.size() <= 1) ? 0 : 1);
        }
    }

    /**
     * 0 marks the empty placeholder; with any bubbles, every position is type 1.
     */
    @Override
    public int getItemViewType(int position) {
        if (bubbles.size() == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Returns a copy of the first template whose category type and status both match the bubble,
     * ignoring case, so filling never edits the shared template. Returns null when nothing
     * matches.
     */
    public SolutionStep findSolution(HelpDetail bubble) {
        SolutionStep solution = null;
        for (SolutionCategory category : categories) {
            if (StringUtils.equalsIgnoreCase(bubble.getType(), category.getType())) {
                for (SolutionStep step : category.getStatusTemplates()) {
                    if (StringUtils.equalsIgnoreCase(step.getStatus(), bubble.getStatus())) {
                        solution = step.copy();
                        return solution;
                    }
                }
            }
        }
        return solution;
    }

    /**
     * Replaces placeholders in both content wordings, the title, the description, the URL, and the
     * action text and URL, using the bubble's details map. A null step is replaced by a new one
     * first.
     */
    public SolutionStep fillSolution(SolutionStep solution, HelpDetail bubble) {
        HashMap<String, String> map = bubble.getDetails();

        if (solution == null) {
            solution = new SolutionStep();
        }

        WordingInfo content = solution.getContent();
        content.setMainWording(fillTemplate(content.getMainWording(), map));
        content.setMainWordingDesp(fillTemplate(content.getMainWordingDesp(), map));
        solution.setContent(content);

        solution.setTitle(fillTemplate(solution.getTitle(), map));
        solution.setDesp(fillTemplate(solution.getDesp(), map));
        solution.setUrl(fillTemplate(solution.getUrl(), map));

        ActionLink action = solution.getAction();
        action.setText(fillTemplate(action.getText(), map));
        action.setUrl(fillTemplate(action.getUrl(), map));
        solution.setAction(action);
        return solution;
    }

    public HelpDetail getBubble(int position) {
        return (bubbles.size() == 0) ? null : bubbles.get(position % bubbles.size());
    }

    /**
     * The cache is keyed by position, not by bubble, so a wrapped position gets its own entry.
     * clearCache must run whenever bubbles or categories change.
     */
    public SolutionStep getSolution(int position) {
        HelpDetail bubble = getBubble(position);
        SolutionStep solution;
        if (solutionCache.indexOfKey(position) < 0) {
            solution = fillSolution(findSolution(bubble), bubble);
            solutionCache.put(position, solution);
        } else {
            solution = solutionCache.get(position);
        }

        return solution;
    }

    public void showLoading() {
        loading = true;
        notifyDataSetChanged();
    }


    public void hideLoading() {
        loading = false;
        notifyDataSetChanged();
    }

    public List<HelpDetail> getBubbles() {
        return bubbles;
    }

    public void clearCache() {
        solutionCache.clear();
    }
}
