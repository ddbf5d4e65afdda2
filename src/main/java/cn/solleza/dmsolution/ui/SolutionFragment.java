/*
 * Shows a row of robot avatars, one per configured help group, above a vertical carousel of
 * solution bubbles for the selected group, with a bottom action button. Selecting a group sets
 * currentSolution, updates the titles and requests solutions for that group's distinct category
 * types. A successful response builds a new adapter, adjusts the scroll view's top margin and
 * resets the carousel. The carousel's position callback writes currentPosition, which
 * bindBottomButton reads to label the button. EventBus events, showing the fragment again and
 * resuming all refetch the current group.
 */
package cn.solleza.dmsolution.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.solleza.dmsolution.R;
import cn.solleza.dmsolution.ui.a.BaseSolutionAdapter;
import cn.solleza.dmsolution.ui.a.SolutionAdapter;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.ScreenUtils;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.channel.ConfigManager;
import cn.solleza.projectfoundation.help.HelpDetail;
import cn.solleza.projectfoundation.help.HelpPage;
import cn.solleza.projectfoundation.help.HelpSection;
import cn.solleza.projectfoundation.help.SolutionCategory;
import cn.solleza.projectfoundation.help.SolutionStep;
import cn.solleza.projectfoundation.model3.Callback2;
import cn.solleza.projectfoundation.model3.Event;
import cn.solleza.projectfoundation.network.support.SolutionsRequest;
import cn.solleza.projectfoundation.ui.BaseFragment;

import com.azoft.carousellayoutmanager.CarouselLayoutManager;
import com.veltefen.cjjanalytics.core.EventFlusher;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class SolutionFragment extends BaseFragment {
    private RecyclerView bubbleContainer;
    private LinearLayout robotContainer;
    private TextView titleView;
    private TextView subTitleView;
    private TextView bottomButton;

    private ScrollView scrollView;

    /**
     * Group last passed to bindSolution; while it is null, bindSolutions and the event handlers do
     * nothing.
     */
    private HelpSection currentSolution;
    private SolutionsRequest loadedSolutions;

    /**
     * Replaced on every bindSolutions call, and still null if no group has been bound yet.
     */
    private BaseSolutionAdapter adapter;
    private GifImageView robotView;
    private RelativeLayout container;
    private HelpPage solutionGroup;

    private ImageView questionMark;

    /**
     * Existing scroll listeners are cleared first, so repeated calls from bindSolutions on the
     * same RecyclerView do not stack listeners.
     */
    private void setupCarousel(RecyclerView recyclerView, CarouselLayoutManager layoutManager, final BaseSolutionAdapter adapter) {
        layoutManager.a(new com.azoft.carousellayoutmanager.b(layoutManager));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new com.azoft.carousellayoutmanager.c());

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Once scrolling stops, the button is rebound 100 ms later using whatever
                // currentPosition holds at that moment.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bindBottomButton(adapter);
                        }
                    }, 100);
                }
            }
        });

        // Each position reported through this callback is stored in currentPosition, which starts
        // at 0.
        layoutManager.a(new CarouselLayoutManager.c() {
            @Override
            public void a(int position) {
                currentPosition = position;
            }
        });

        // Cached steps are keyed by adapter position, so they are dropped before the full rebind
        // to keep steps built for older data from showing.
        adapter.clearCache();
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    int currentPosition = 0;

    /**
     * Labels the button with the action text of the step at currentPosition and makes it open that
     * action's URL and log the button text and URL. With no bubbles, the method returns without
     * touching the button. Because getBubble wraps positions, position 3 with 3 bubbles still maps
     * to bubble 0.
     */
    private void bindBottomButton(final BaseSolutionAdapter adapter) {
        if (adapter.getBubbles() != null && !adapter.getBubbles().isEmpty()) {
            final SolutionStep step = adapter.getSolution(currentPosition);
            bottomButton.setVisibility(View.VISIBLE);
            bottomButton.setText(step.getAction().getText());
            bottomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ModuleLauncher.getInstance().launch(getActivity(), step.getAction().getUrl());

                    HashMap<String, String> map = new HashMap<>();
                    map.put("buttonName", bottomButton.getText().toString());
                    map.put("redirectUrl", step.getAction().getUrl());
                    EventFlusher.trackFragmentEvent(SolutionFragment.this, "方案_点击底部按钮", map);
                }
            });
        }
    }

    /**
     * Reports the screen Y of the container's bottom edge to listener. For example, a container at
     * y=400 px with a height of 600 px gives 1000. The scroll listener also calls this on every
     * scroll.
     */
    @Override
    protected void onDelayedShow() {
        if (listener != null) {
            int []location = new int[2];
            container.getLocationOnScreen(location);
            int containerY = location[1];
            listener.onResult(containerY + container.getHeight());
        }
    }

    /**
     * Returns the distinct category types in first-seen order, so types A, B, A give [A, B]. A
     * null group gives an empty list.
     */
    private List<String> collectCategoryNames(HelpSection solution) {
        List<String> categories;
        if (solution == null) {
            categories = new ArrayList<>();
        } else {
            categories = new ArrayList<>();
            for (SolutionCategory category : solution.getSolutions()) {
                if (!categories.contains(category.getType())) {
                    categories.add(category.getType());
                }
            }
        }
        return categories;
    }

    private List<ImageView> robotViews = new ArrayList<>();

    /**
     * On success, the response replaces loadedSolutions and the carousel is rebuilt. On failure,
     * an existing adapter with no bubbles has its loading flag cleared, so its placeholder
     * switches from progress to the failure tip.
     */
    private void requestSolutions(HelpSection solution) {
        SolutionsRequest request = new SolutionsRequest().buildParams(collectCategoryNames(solution));
        request.requestResource(getActivity(), new HttpCallback<SolutionsRequest>() {
            @Override
            public void onSuccess(SolutionsRequest solutionsRequest) {
                loadedSolutions = solutionsRequest;
                bindSolutions(loadedSolutions);
            }

            @Override
            public void onFailure(Request request, Exception e, HttpError httpError) {
                if (adapter != null) {
                    if (adapter.getBubbles().isEmpty()) {
                        adapter.hideLoading();
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_solution, container, false);
        bubbleContainer = (RecyclerView) view.findViewById(R.id.bubble_container);
        robotContainer = (LinearLayout) view.findViewById(R.id.winkle_robot_container);
        titleView = (TextView) view.findViewById(R.id.explanation_title);
        subTitleView = (TextView) view.findViewById(R.id.explanation_sub_title);

        bottomButton = (TextView) view.findViewById(R.id.bottom_button);
        scrollView = (ScrollView) view.findViewById(R.id.solution_scrollview);
        this.container = (RelativeLayout) view.findViewById(R.id.solution_container);

        questionMark = (ImageView) view.findViewById(R.id.question_mark);
        questionMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModuleLauncher.getInstance().launch(getActivity(), ConfigManager.getInstance().getUrlHelpCenter());

                EventFlusher.trackFragmentEvent(SolutionFragment.this, "方案_帮助中心");
            }
        });

        scheduleShow();

        // Keeps the reported container bottom current while the scroll view moves.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                onDelayedShow();
            }
        });

        // The bus is unregistered in onDestroyView, so the onEvent handlers run only while this
        // view exists.
        EventBus.getDefault().register(this);
        initJoinPoints();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds one 70 dp avatar per group, each tagged with its group so a click binds that group.
     * Only default groups get the robot image. It then binds the first default group, which sets
     * currentSolution and starts its request. Finally it binds an empty result, so the carousel
     * shows its single loading placeholder until the request succeeds. If no group was bound, this
     * last step does nothing.
     */
    private void initJoinPoints() {
        // draw join points
        solutionGroup = ConfigManager.getInstance().getUiConfGroup();
        if (solutionGroup != null && solutionGroup.getGroups() != null) {
            for (HelpSection group : solutionGroup.getGroups()) {
                robotView = new GifImageView(getActivity());
                robotView.setTag(R.id.group_tag_key, group);
                robotViews.add(robotView);
                robotView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bindSolution((HelpSection) v.getTag(R.id.group_tag_key));
                    }
                });

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(getActivity(), 70), ScreenUtils.dpToPx(getActivity(), 70));
                params.weight = 1;
                robotView.setLayoutParams(params);
                if (group.isDefault()) {
                    robotView.setImageResource(R.drawable.ic_robot_avatar);
                }

                robotContainer.addView(robotView);
            }

            for (HelpSection group : solutionGroup.getGroups()) {
                if (group.isDefault()) {
                    bindSolution(group);
                    break;
                }
            }
        }

        SolutionsRequest loadedSolutions = new SolutionsRequest();
        loadedSolutions.setSolutions(new ArrayList<HelpDetail>());
        bindSolutions(loadedSolutions);
    }

    /**
     * currentSolution is set before the request, because bindSolutions ignores responses while it
     * is null.
     */
    private void bindSolution(HelpSection solution) {
        currentSolution = solution;
        titleView.setText(currentSolution.getTitle());
        subTitleView.setText(currentSolution.getSubTitle());

        requestSolutions(solution);

    }

    /**
     * The new adapter pairs the response's bubbles with the categories of the group that is
     * current at bind time.
     */
    private void bindSolutions(SolutionsRequest loadedSolutions) {
        if (currentSolution != null) {
            adapter = new SolutionAdapter(getActivity(),
                    loadedSolutions.getSolutions(),
                    currentSolution.getSolutions(), this);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
            if (params == null) {
                params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
            // The top margin is -27 dp, pulled up 15 dp more for each item short of three. One
            // item gives -27 + (1-3)*15 = -57 dp, two items give -42 dp, and three or more stay at
            // -27 dp. The other margins are kept.
            params.setMargins(
                    params.leftMargin,
                    ScreenUtils.dpToPx(getActivity(), -27) + ((adapter.getItemCount() < 3) ? (adapter.getItemCount() - 3) * ScreenUtils.dpToPx(getActivity(), 15) : 0),
                    params.rightMargin,
                    params.bottomMargin);
            scrollView.setLayoutParams(params);

            setupCarousel(bubbleContainer, new CarouselLayoutManager(CarouselLayoutManager.VERTICAL, true), adapter);
            bindBottomButton(adapter);
        }
    }

    /**
     * Posted when the placeholder is tapped after a failed load; this shows progress again and
     * refetches the current group.
     */
    public void onEvent(SolutionAdapter.ArrowClickEvent event) {
        adapter.showLoading();
        if (currentSolution != null) {
            bindSolution(currentSolution);
        }
    }

    /**
     * Any Event or Callback2 posted on the default bus refetches the current group.
     */
    public void onEvent(Event event) {
        if (currentSolution != null) {
            bindSolution(currentSolution);
        }
    }

    public void onEvent(Callback2 callback2) {
        if (currentSolution != null) {
            bindSolution(currentSolution);
        }
    }

    /**
     * When the fragment is shown again, it refetches the current group, or builds the avatars and
     * default group if none was bound yet.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (robotView != null) {
            }

            if (currentSolution != null) {
                bindSolution(currentSolution);
            } else {
                initJoinPoints();
            }
        }
    }

    /**
     * Refetches on resume only while visible; a hidden fragment waits for onHiddenChanged instead.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isVisible()) {
            if (currentSolution != null) {
                bindSolution(currentSolution);
            }
        }
    }
}
