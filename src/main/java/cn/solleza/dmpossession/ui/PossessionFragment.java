/*
 * Shows the signed-in user's assets and notices, and reloads them over HTTP when the view is
 * created, when the fragment is unhidden, and on resume if `visible` or `needRefresh` is set. The
 * asset response fills a summary row and refills `items`, one list that feeds both a horizontal
 * card pager and a three-column grid. The notice response fills announcement rows and a task row.
 * When it reports new messages, a Timer drives a Handler that replays the avatar GIF. A style
 * switch cross-fades between pager and grid, and a scroll listener toggles a shadow over the grid.
 * initJoinPoints must run before either load, because both callbacks write into the views it
 * assigns.
 */
package cn.solleza.dmpossession.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.solleza.dmpossession.R;
import cn.solleza.dmpossession.adapter.AssetCardAdapter;
import cn.solleza.dmpossession.adapter.GridAdapter;
import cn.solleza.dmpossession.decoration.SpacingItemDecoration;
import cn.solleza.foundation.customview.recyclerviewpager.RecyclerViewPager;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.HttpClient;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.ScreenUtils;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.api.ApiUrls;
import cn.solleza.projectfoundation.asset.AssetGroup;
import cn.solleza.projectfoundation.asset.AssetItem;
import cn.solleza.projectfoundation.asset.AssetNotice;
import cn.solleza.projectfoundation.asset.AssetStatus;
import cn.solleza.projectfoundation.channel.ConfigManager;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.model.ActionLink;
import cn.solleza.projectfoundation.model3.Event;
import cn.solleza.projectfoundation.model3.Result;
import cn.solleza.projectfoundation.model3.Status;
import cn.solleza.projectfoundation.model3.Version;
import cn.solleza.projectfoundation.ui.BaseFragment;
import cn.solleza.projectfoundation.utils.RequestUtils;
import cn.solleza.projectfoundation.utils.TemplateUtils;

import com.veltefen.cjjanalytics.core.EventFlusher;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class PossessionFragment extends BaseFragment {

	private View rootView;
	private LinearLayout assetLayout;
	private LinearLayout notificationLayout;
	private RecyclerViewPager viewPager;
	private AssetCardAdapter pagerAdapter;
	private GridAdapter gridAdapter;
	private RecyclerView gridRecyclerView;
	private View taskLayout;
	private TextView taskText;
	private TextView taskNum;
	private ImageView layoutStyleSwitch;
	private RecyclerView.LayoutManager layoutManager;
	/**
	 * Last asset response; updateAssets does nothing while this is null, so the summary and lists
	 * only change after a load succeeds.
	 */
	private AssetGroup possessionData;
	private AssetNotice notificationData;
	/**
	 * The one list instance handed to both adapters; updateAssets clears and refills it in place,
	 * so both views see the same data after a refresh without being given a new list.
	 */
	private List<AssetStatus> items;

	private ImageView shadowImage;
	private GifImageView avatarIcon;
	/**
	 * Remembers whether the grid shadow was showing, so switching back from the pager to the grid
	 * can restore it.
	 */
	private boolean shadowVisible;

	/**
	 * Set by any of the three EventBus handlers and cleared by onResume once it has reloaded.
	 */
	private boolean needRefresh;
	private Timer refreshTimer;
	private TimerTask refreshTask;

	public PossessionFragment() {
		items = new ArrayList<AssetStatus>();
	}

	/**
	 * Looks up and wires every view the loaders and listeners later touch, so it needs rootView to
	 * be inflated first and must finish before loadPossessionData or loadNotifications run.
	 */
	private void initJoinPoints() {
		// 小拿 跳转
		avatarIcon = (GifImageView) rootView.findViewById(R.id.message_avatar_icon);
		// setLoopCount(1) makes the GIF play once; the click stops the replay timer and then opens
		// the private-message screen with this tab's name as moduleName, which
		// PrivateMessageActivity reads for its back event.
		try {
			final GifDrawable gifDrawable = (GifDrawable) avatarIcon.getDrawable();
			gifDrawable.setLoopCount(1);
			avatarIcon.setImageDrawable(gifDrawable);
			avatarIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					stopRefreshTimer();
					EventFlusher.trackFragmentEvent(PossessionFragment.this, "资产卡片_小拿对话");
					ModuleLauncher.getInstance().launch(getActivity(), "huanbei://privateMessage?moduleName=" + getString(R.string.tab_log_possession));
				}

			});
		} catch (Exception e) {
			// the avatar drawable is not a GIF; leave it static
		}

		// 我的资产
		assetLayout = (LinearLayout) rootView.findViewById(R.id.assetLayout);
		assetLayout.setOnClickListener(assetClickListener);
		notificationLayout = (LinearLayout) rootView.findViewById(R.id.notificationLayout);

		shadowImage = (ImageView) rootView.findViewById(R.id.image_shadow);

		gridRecyclerView = (RecyclerView) rootView.findViewById(R.id.gridRecyclerView);
		gridRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
		gridRecyclerView.addItemDecoration(new SpacingItemDecoration(getContext()));
		gridAdapter = new GridAdapter(getContext(), items);
		gridRecyclerView.setAdapter(gridAdapter);
		// Cached here for onDelayedShow, which reads it again before use.
		layoutManager = gridRecyclerView.getLayoutManager();

		taskLayout = rootView.findViewById(R.id.taskLayout);
		taskText = (TextView) rootView.findViewById(R.id.taskText);
		taskNum = (TextView) rootView.findViewById(R.id.taskNum);

		//跑马灯ViewPager
		viewPager = (RecyclerViewPager) rootView.findViewById(R.id.viewpager);
		LinearLayoutManager layout = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
		viewPager.setLayoutManager(layout);

		pagerAdapter = new AssetCardAdapter(getActivity(), viewPager, items, this);
		// Posted 100 ms later so the content view has been laid out and reports a real height;
		// short mode is on when that height is at most 613 dp.
		viewPager.postDelayed(new Runnable() {

			@Override
			public void run() {
				pagerAdapter.setShortMode(ScreenUtils.pxToDp(getContext(), getActivity().getWindow().findViewById(android.R.id.content).getHeight()) <= 613);
			}
		}, 100);

		viewPager.setAdapter(pagerAdapter);
		viewPager.setHasFixedSize(true);
		viewPager.setLongClickable(true);
		viewPager.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
				// Scales cards by their distance from the centred slot. hidePlace is the left edge
				// of a centred card; e.g. for a 1080 px pager with 900 px cards it is 90. A card
				// at left 90 gets alpha 0 and scale 1. The next card at left 990 gets alpha
				// (990−90−990)/900 = 0, so its scale is 0.95. Halfway, at left 540, alpha is 0.5
				// and the scale is 0.975. Cards past the left edge shrink toward 0.95 in the same
				// way.
				final int size = viewPager.getChildCount();
				if (size == 0) {
					return;
				}

				int right = viewPager.getChildAt(0).getWidth();
				int hidePlace = (viewPager.getWidth() - right) / 2;

				for (int i = 0; i < size; i++) {
					View child = recyclerView.getChildAt(i);
					float alpha = 0f;
					if (child.getLeft() <= hidePlace) {
						if (child.getLeft() >= hidePlace - child.getWidth()) {
							alpha = (hidePlace - child.getLeft()) * 1.0f / child.getWidth();
						} else {
							alpha = 1f;
						}
						child.setScaleY(1 - alpha * 0.05f);
						child.setScaleX(1 - alpha * 0.05f);
					} else {
						if (child.getLeft() <= recyclerView.getWidth() - hidePlace) {
							alpha = (recyclerView.getWidth() - hidePlace - child.getLeft()) * 1.0f / child.getWidth();
						}
						child.setScaleY(0.95f + alpha * 0.05f);
						child.setScaleX(0.95f + alpha * 0.05f);
					}
				}
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			}
		});
		viewPager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {

			@Override
			public void onPageChanged(int oldPosition, int newPosition) {
			}
		});
		viewPager.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				// onScrolled has not run after a fresh layout, so side cards are set to 0.95 here.
				// With fewer than three children, the side card is index 1 when page 0 is current
				// and index 0 otherwise. With three, indexes 0 and 2 are the sides.
				if (viewPager.getChildCount() < 3) {
					if (viewPager.getChildAt(1) != null) {
						if (viewPager.getCurrentPosition() == 0) {
							View v1 = viewPager.getChildAt(1);
							v1.setScaleY(0.95f);
							v1.setScaleX(0.95f);
						} else {
							View v1 = viewPager.getChildAt(0);
							v1.setScaleY(0.95f);
							v1.setScaleX(0.95f);
						}
					}
				} else {
					if (viewPager.getChildAt(0) != null) {
						View v0 = viewPager.getChildAt(0);
						v0.setScaleY(0.95f);
						v0.setScaleX(0.95f);
					}

					if (viewPager.getChildAt(2) != null) {
						View v2 = viewPager.getChildAt(2);
						v2.setScaleY(0.95f);
						v2.setScaleX(0.95f);
					}
				}

			}
		});

		layoutStyleSwitch = (ImageView) rootView.findViewById(R.id.layoutStyleSwitch);
		layoutStyleSwitch.setOnClickListener(styleSwitchListener);

		onViewsInitialized();

		// Any scroll change in the grid's view tree reports the grid's visible bottom again
		// through onDelayedShow.
		gridRecyclerView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

			@Override
			public void onScrollChanged() {
				onDelayedShow();
			}
		});
		ShadowScrollListener shadowScrollListener = new ShadowScrollListener();
		gridRecyclerView.addOnScrollListener(shadowScrollListener);

	}

	/**
	 * Needs both the UI config and possessionData. It builds one summary row per configured asset,
	 * filling each value by looking up the item's value key in the response summary and showing
	 * "--" when that lookup fails. Rows are rebuilt only when the configured list is non-empty, so
	 * an empty config keeps the old rows. The style switch appears only for more than two assets,
	 * e.g. three assets show it and two hide it.
	 */
	private void updateAssets() {

		if (ConfigManager.getInstance().getUiConfPossession() == null || possessionData == null) {
			return;
		}

		List<AssetItem> assets = ConfigManager.getInstance().getUiConfPossession().getAssets();

		if (assets != null && !assets.isEmpty()) {
			assetLayout.removeAllViews();
			for (AssetItem item : assets) {
				View divider = LayoutInflater.from(getContext()).inflate(R.layout.layout_item_asset, assetLayout, false);
				TextView titleText = (TextView) divider.findViewById(R.id.title);
				titleText.setText(item.getTitle());
				TextView valueText = (TextView) divider.findViewById(R.id.value);
				valueText.setText(TemplateUtils.lookupOr(item.getValue(), possessionData.getSummary(), "--"));
				assetLayout.addView(divider);
			}
		}

		if (possessionData.getAssets() != null) {
			if (possessionData.getAssets().size() > 2) {
				layoutStyleSwitch.setVisibility(View.VISIBLE);
			} else {
				layoutStyleSwitch.setVisibility(View.GONE);
			}
			// Refill before refreshing, since both adapters read this same list.
			items.clear();
			items.addAll(possessionData.getAssets());
			pagerAdapter.refresh();
			gridAdapter.refresh();
		}
	}

	/**
	 * GETs the assets URL with "{$}" replaced by the user id, plus the common request params.
	 */
	private void loadPossessionData() {
		HashMap<String, String> params = new HashMap<String, String>();
		RequestUtils.putCommonParams(getActivity(), params);
		HttpClient.get(ApiUrls.assetsUrl.replace("{$}", UserInfoProvider.getInstance().getUserId()), params, new HttpCallback<AssetGroup>() {

			@Override
			public void onSuccess(AssetGroup data) {
				possessionData = data;
				updateAssets();
				// A null or empty asset list is announced with a Status event on the default bus.
				if (possessionData == null || possessionData.getAssets() == null || possessionData.getAssets().isEmpty()) {
					EventBus.getDefault().post(new Status());
				}
			}

			@Override
			public void onFailure(final Request request, final Exception e, HttpError httpError) {
				// The server message is toasted, and for either of the two listed error codes the
				// login module is also opened with the user's mobile number. Without an HttpError,
				// only a generic network toast is shown.
				if (httpError != null) {
					ToastUtil.showToast(getContext(), httpError.getMessage(), Toast.LENGTH_SHORT);
					if (httpError.getCode() == 1006 || httpError.getCode() == 6008) {
						ModuleLauncher.getInstance().launch(getContext(), "dmlife://login?isGoBack=true&mobile=" + UserInfoProvider.getInstance().getMobile());
					}
				} else {
					ToastUtil.showToast(getContext(), "网络不给力，请稍后再试", Toast.LENGTH_SHORT);
				}
			}
		});
	}

	/**
	 * Rebuilds the announcement rows and the task row from the notices endpoint. A failed request
	 * leaves the previous rows in place.
	 */
	private void loadNotifications() {
		HashMap<String, String> params = new HashMap<String, String>();
		RequestUtils.putCommonParams(getContext(), params);
		HttpClient.get(ApiUrls.attentionsUrl.replace("{$}", UserInfoProvider.getInstance().getUserId()), params, new HttpCallback<AssetNotice>() {

			@Override
			public void onSuccess(AssetNotice data) {
				notificationData = data;
				notificationLayout.removeAllViews();
				if (notificationData != null && notificationData.getAnnouncements() != null && !notificationData.getAnnouncements().isEmpty()) {
					for (int i = 0; i < notificationData.getAnnouncements().size(); ++i) {
						final ActionLink action = notificationData.getAnnouncements().get(i);
						final View divider = LayoutInflater.from(getContext()).inflate(R.layout.layout_item_notification, notificationLayout, false);
						// With more than one announcement, each row gets weight 1 so the rows
						// share the width equally; a single row keeps its inflated width.
						if (notificationData.getAnnouncements().size() > 1) {
							divider.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
							((LinearLayout.LayoutParams) divider.getLayoutParams()).weight = 1.0f;
						}
						TextView textView = (TextView) divider.findViewById(R.id.text);
						textView.setText(action.getText());
						// The forward arrow and the click handler are added only when the
						// announcement has a non-empty URL.
						if (StringUtils.isNotEmpty(action.getUrl())) {
							divider.findViewById(R.id.forward).setVisibility(View.VISIBLE);
							divider.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									ModuleLauncher.getInstance().launch(getContext(), action.getUrl());
								}
							});
						} else {
							divider.findViewById(R.id.forward).setVisibility(View.GONE);
						}
						
						final View v = divider;
						// drop the text padding once the last line is ellipsized
						divider.post(new Runnable() {
							
							@Override
							public void run() {
								TextView title = (TextView) v.findViewById(R.id.text);
								if(null != title) {
									Layout layout = title.getLayout();
									if(layout != null) {
										int lines = layout.getLineCount();
										if(lines > 0) {
											
											if (layout.getEllipsisCount(lines-1) > 0){
												title.setPadding(0, 0, 0, 0);
										      
											}
										}
									}
								}
							}
						});
						notificationLayout.addView(divider);
					}
				}

				// Shows only the first task's text, with the total task count beside it. A click
				// logs the text, opens the first task's URL and hides the row one second later.
				if (notificationData != null && notificationData.getTasks() != null && !notificationData.getTasks().isEmpty()) {
					taskLayout.setVisibility(View.VISIBLE);
					taskText.setText(notificationData.getTasks().get(0).getText());
					taskNum.setText("" + notificationData.getTasks().size());
					taskLayout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							EventFlusher.trackFragmentEvent(PossessionFragment.this, "资产卡片_{$}".replace("{$}", taskText.getText()));
							ModuleLauncher.getInstance().launch(getContext(), notificationData.getTasks().get(0).getUrl());
							taskLayout.postDelayed(new Runnable() {

								@Override
								public void run() {
									taskLayout.setVisibility(View.GONE);
								}
							}, 1000l);
						}

					});
				} else {
					taskLayout.setVisibility(View.GONE);
				}
				// A hasNewMsg of exactly 1 starts the GIF replay timer; any other value leaves it
				// as it is.
				if(notificationData != null && notificationData.getHasNewMsg() == 1){
					startRefreshTimer();
				}
			}

			@Override
			public void onFailure(final Request request, final Exception e, HttpError httpError) {

			}
		});
	}

	/**
	 * Stops any running timer first, so at most one exists. The task fires at once and then every
	 * 3000 ms on the Timer's own thread, which is why it only posts a message to animationHandler
	 * instead of touching the view.
	 */
	private void startRefreshTimer(){
		this.stopRefreshTimer();

		refreshTimer = new Timer();
		refreshTask = new TimerTask() {

			@Override
			public void run() {
				animationHandler.sendEmptyMessage(0);
			}
		};
		refreshTimer.schedule(refreshTask, 0, 3000);  
	}

	private void stopRefreshTimer(){
		// Resetting the count lets the next start replay the GIF three more times.
		animationCount = 0;
		if(refreshTask != null){
			refreshTask.cancel();
			refreshTask = null;
		}
		if(refreshTimer != null){
			refreshTimer.cancel();
			refreshTimer.purge();
			refreshTimer = null;
		}
	}

	private View.OnClickListener assetClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			EventFlusher.trackFragmentEvent(PossessionFragment.this, "资产卡片_我的资产");
			ModuleLauncher.getInstance().launch(getActivity(), "dmlife://assets");
		}
	};

	/**
	 * When the grid is showing, it fades out while scaling to 2.2x over 50 ms and the pager fades
	 * in. Otherwise the pager fades and shrinks to 0.45 while the grid fades in. The switch is
	 * made unclickable while the animation runs. The shadow is hidden for the pager and restored
	 * from shadowVisible for the grid.
	 */
	private View.OnClickListener styleSwitchListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			EventFlusher.trackFragmentEvent(PossessionFragment.this, "资产卡片_切换视图");
			if (gridRecyclerView.getVisibility() == View.VISIBLE) {
				shadowImage.setVisibility(View.INVISIBLE);
				AnimationSet set = new AnimationSet(true);
				AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
				ScaleAnimation animation = new ScaleAnimation(1, 2.2f, 1, 2.2f);
				set.addAnimation(alphaAnimation);
				set.addAnimation(animation);
				set.setDuration(50);
				set.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						gridRecyclerView.setVisibility(View.GONE);
						viewPager.setVisibility(View.VISIBLE);
						layoutStyleSwitch.setImageResource(R.drawable.ic_grid_style);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});
				gridRecyclerView.startAnimation(set);
				AlphaAnimation animation1 = new AlphaAnimation(0, 1);
				animation1.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						layoutStyleSwitch.setClickable(false);
						viewPager.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						layoutStyleSwitch.setClickable(true);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});
				animation1.setDuration(50);
				viewPager.startAnimation(animation1);
			} else {

				if (shadowVisible) {
					shadowImage.setVisibility(View.VISIBLE);
				}
				AnimationSet set = new AnimationSet(true);
				AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
				ScaleAnimation animation = new ScaleAnimation(1, 0.45f, 1, 0.45f);
				set.addAnimation(alphaAnimation);
				set.addAnimation(animation);
				set.setDuration(50);
				set.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						layoutStyleSwitch.setClickable(false);
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						layoutStyleSwitch.setClickable(true);
						gridRecyclerView.setVisibility(View.VISIBLE);
						viewPager.setVisibility(View.GONE);
						layoutStyleSwitch.setImageResource(R.drawable.ic_list_style);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});
				viewPager.startAnimation(set);
				AlphaAnimation animation1 = new AlphaAnimation(0, 1);
				animation1.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						gridRecyclerView.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationEnd(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});
				animation1.setDuration(50);
				gridRecyclerView.startAnimation(animation1);
			}

		}
	};

	/**
	 * Replays made since the timer last stopped; only the main-thread Handler and stopRefreshTimer
	 * change it.
	 */
	private int animationCount = 0;

	/**
	 * Created with no looper argument, so it runs on the thread that constructs the fragment, the
	 * same thread that owns avatarIcon.
	 */
	private Handler animationHandler = new Handler() {  
		@Override  
		public void handleMessage(Message msg) {  
			// Each message restarts the GIF for one loop. With three messages the count reaches 3,
			// and the fourth message stops the timer.
			if(animationCount < 3){
				GifDrawable gifDrawable = (GifDrawable) avatarIcon.getDrawable();
				gifDrawable.reset();
				gifDrawable.setLoopCount(1);
				gifDrawable.start();
				animationCount ++;
			}else {
				stopRefreshTimer();
			}
		}  
	};  

	/**
	 * Scrolling down shows the shadow. Scrolling up hides it only when item 0 is first and its top
	 * is at or below the grid's top padding, i.e. the grid is back at its start. The cast holds
	 * for the grid because GridLayoutManager extends LinearLayoutManager.
	 */
	private class ShadowScrollListener extends RecyclerView.OnScrollListener  {

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);

			final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
			int firstPosition = layoutManager.findFirstVisibleItemPosition();

			View firstView = recyclerView.getChildAt(0);
			if (firstView == null) {
				return;
			}
			int topY = firstView.getTop();
			int pT = recyclerView.getPaddingTop();
			if(dy > 0) {
				showShadow();
			}else if(dy < 0) {
				if(firstPosition == 0 && topY >= pT) {
					hideShadow();
				}
			}
		}

		public void showShadow() {
			shadowImage.setVisibility(View.VISIBLE);
			shadowVisible = true;
		}

		public void hideShadow() {
			shadowImage.setVisibility(View.GONE);
			shadowVisible = false;
		}
	}

	/**
	 * Reports a y position to the base listener. When the grid is visible and has children, and
	 * the last child is the last item, the value is its screen bottom plus the grid's bottom
	 * padding; e.g. a top of 1200 plus a height of 300 plus a padding of 20 gives 1520. If more
	 * items lie below, 5000 is reported. A hidden or empty grid reports 0.
	 */
	@Override
	protected void onDelayedShow() {
		if(listener != null) {
			if(gridRecyclerView.getVisibility() == View.VISIBLE && gridRecyclerView.getChildCount() > 0){
				final int[] localXY = new int[2];
				layoutManager = gridRecyclerView.getLayoutManager();
				int lastPos = ((GridLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
				View lastView = gridRecyclerView.getChildAt(gridRecyclerView.getChildCount()-1);
				lastView.getLocationOnScreen(localXY);
				int lastLocalY = localXY[1];

				if(gridRecyclerView.getLayoutManager().getPosition(lastView) == gridRecyclerView.getLayoutManager().getItemCount()-1) {
					listener.onResult(lastLocalY+lastView.getHeight()+gridRecyclerView.getPaddingBottom());
				}else{
					if(lastPos < (gridRecyclerView.getLayoutManager().getItemCount()-1)) {
						listener.onResult(5000);
					}

				}
			}else{
				listener.onResult(0);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Order matters: views are wired before both loads start, and EventBus registration is
		// undone in onDestroy.
		rootView = inflater.inflate(R.layout.fragment_possession, container, false);
		initJoinPoints();
		loadPossessionData();
		loadNotifications();
		EventBus.getDefault().register(this);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Any of these three event types only marks the data stale; the reload happens on the next
	 * onResume.
	 */
	public void onEvent(final Event event) {
		needRefresh = true;
	}

	public void onEvent(final Version version) {
		needRefresh = true;
	}

	public void onEvent(final Result result) {
		needRefresh = true;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Becoming unhidden always reloads both assets and notices.
		if (!hidden) {
			loadPossessionData();
			loadNotifications();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared only after both loads have been started.
		if (visible || needRefresh) {
			loadPossessionData();
			loadNotifications();
			needRefresh = false;
		}
	}

}
