/*
 * Hosts the tabbed home screen: a RadioGroup footer whose checked button's tag names a fragment
 * class, with one fragment per tab kept in content_holder and switched by hide and show rather
 * than replace. onCreate hands its body to CjjTraceAspect through a MainActivityCall closure, and
 * onCreateBody inflates the layout, picks the start tab from the launch URI and creates its
 * fragment, and only then installs tabCheckListener. The possession tab shows PossessionFragment
 * only for a user with an id and asset cards, else MessageFragment, and Status events swap between
 * the two. Signal events apply server-configured tab icons, and other events start CommonRequest
 * uploads.
 */
package com.veltefen.huanbei.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.solleza.dmpossession.ui.MessageFragment;
import cn.solleza.dmpossession.ui.PossessionFragment;
import cn.solleza.dmprofile.ui.PortraitFragment;
import cn.solleza.dmsolution.ui.SolutionFragment;
import cn.solleza.foundation.util.ScreenUtils;
import cn.solleza.projectfoundation.CommonRequest;
import cn.solleza.projectfoundation.channel.ConfigManager;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.model.ImageSet;
import cn.solleza.projectfoundation.model3.Callback2;
import cn.solleza.projectfoundation.model3.Event;
import cn.solleza.projectfoundation.model3.Signal;
import cn.solleza.projectfoundation.model3.Status;
import cn.solleza.projectfoundation.model3.Version;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.ui.BaseFragment;
import cn.solleza.projectfoundation.ui.OnResultListener;

import com.veltefen.cjjanalytics.core.EventFlusher;
import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;
import com.veltefen.huanbei.R;
import com.beldevel.util.DiskCacheUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MainActivity extends BaseActivity {
    /**
     * Static description of the onCreate execution, set once by initJoinPoints from the static
     * initializer and combined with each instance and bundle in onCreate.
     */
    private static org.aspectj.lang.JoinPoint.StaticPart joinPoint = null;
    private RadioGroup tabFooter;
    /**
     * Fragment now visible in content_holder; it is hidden before the next tab's fragment is shown
     * and is read by trackTabClick and onEvent(Status). It stays null until selectDefaultTab runs.
     */
    private BaseFragment currentFragment;
    private RelativeLayout rootLayout;
    private View tabBackground;
    private View portraitMask;

    /**
     * True when onCreate received a saved state; passed as isRecovered to each fragment that
     * tabCheckListener creates.
     */
    private boolean recovered = false;
    /**
     * Set on the fragment each time it becomes current; it ignores the result code.
     */
    private OnResultListener fragmentCallback = new OnResultListener() {
        @Override
        public void onResult(int resultCode) {
        }
    };

    /**
     * Selects a tab from the intent's data URI rather than copying anything into extras. The key
     * is the first path segment unless the _tab_name query parameter is non-empty; p, o and s in
     * either case pick the portrait, possession and solution tabs, and any other key is tried as a
     * child index. From onCreateBody the listener is not yet installed, so only the checked button
     * changes; from onNewIntent the listener switches fragments, unless that tab is already
     * checked, which RadioGroup.check ignores.
     */
    private void copyQueryToExtras(Intent intent) {

        if (intent.getData() != null) {
            List<String> paths = intent.getData().getPathSegments();

            String tabName = intent.getData().getQueryParameter("_tab_name");

            // A URI without path segments, such as one carrying only ?_tab_name=s, is ignored even
            // though it names a tab.
            if (paths != null && paths.size() > 0) {
                String key = paths.get(0);
                if( StringUtils.isNotEmpty(tabName))
                    key = tabName;

                switch (key) {
                    case "p":
                    case "P":
                        tabFooter.check(R.id.tab_portrait);
                        break;

                    case "o":
                    case "O":
                        tabFooter.check(R.id.tab_possession);
                        break;

                    case "s":
                    case "S":
                        tabFooter.check(R.id.tab_solution);
                        break;
                    default:
                        try {
                            // The index is parsed from the first path segment, not from _tab_name.
                            // With three tabs, /2 checks child 2 and /5 falls back to child 0; /x
                            // throws NumberFormatException, and a negative number makes getChildAt
                            // return null, so both end in the catch with the tab unchanged.
                            int index = Integer.parseInt(paths.get(0));
                            if( tabFooter != null && tabFooter.getChildCount() > index)
                                tabFooter.check(tabFooter.getChildAt(index).getId());
                            else
                                tabFooter.check(tabFooter.getChildAt(0).getId());
                        }
                        catch(Exception e) {
                            // not a usable tab index, keep the current tab
                        }
                }
            }
        }
    }

    /**
     * Must run after setContentView because it looks the views up in the inflated activity_main
     * layout; checking the first child here gives selectDefaultTab a checked tab even when the URI
     * picks none.
     */
    private void bindViews() {
        tabFooter = (RadioGroup) findViewById(R.id.tab_footer);
        rootLayout = (RelativeLayout) findViewById(R.id.mainRootView);
        tabBackground = findViewById(R.id.tab_background);

        // check the first tab by default
        ((RadioButton)tabFooter.getChildAt(0)).setChecked(true);
    }

    /**
     * Creates the start fragment for whichever button is checked after bindViews and
     * copyQueryToExtras. The button's tag is a fragment class name, used both as the class to
     * instantiate and as the fragment tag; no lookup is done first.
     */
    private void selectDefaultTab() {
        View button = findViewById(tabFooter.getCheckedRadioButtonId());
        String tag = (String)button.getTag();

        currentFragment = createFragment(tag, null);
        currentFragment.setListener(fragmentCallback);
    }

    /**
     * Returns the fragment already added for a tab, or null when the caller must create it. For
     * the possession tab it first applies createFragment's rule: with a user id and a non-zero
     * card count it removes any MessageFragment and looks up PossessionFragment; otherwise it
     * removes any PossessionFragment and looks up MessageFragment. So only the fragment matching
     * the current state survives a visit to this tab.
     */
    private BaseFragment resolveFragment(String tag) {
        BaseFragment fragment = null;

        // possession 需要根据用户是否登录、是否有资产卡片等条件，替换成小拿对话
        if ("cn.solleza.dmpossession.ui.PossessionFragment".equalsIgnoreCase(tag)) {
            if (!StringUtils.isEmpty(UserInfoProvider.getInstance().getUserId()) && UserInfoProvider.getInstance().getPossessionCardsSize() != 0) {

                fragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag("cn.solleza.dmpossession.ui.MessageFragment");
                if (fragment != null) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.remove(fragment).commit();

                    fragment = null;
                }

            } else {
                fragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(tag);
                if (fragment != null) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.remove(fragment).commit();
                }
                tag = "cn.solleza.dmpossession.ui.MessageFragment";
                fragment = null;
            }
        }

        fragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(tag);

        return fragment;
    }

    /**
     * Instantiates the class named by tag with the given arguments and adds it to content_holder
     * under that tag, which is what resolveFragment later finds. For the possession tag, an empty
     * user id or a card count of 0 swaps in MessageFragment, the complement of resolveFragment's
     * test: a user id with 3 cards keeps PossessionFragment, while no user id with 3 cards gives
     * MessageFragment.
     */
    private BaseFragment createFragment(String tag, Bundle bundle) {
        BaseFragment fragment;

        // possession 需要根据用户是否登录、是否有资产卡片等条件，替换成小拿对话
        if ("cn.solleza.dmpossession.ui.PossessionFragment".equalsIgnoreCase(tag)) {
            if (StringUtils.isEmpty(UserInfoProvider.getInstance().getUserId()) || UserInfoProvider.getInstance().getPossessionCardsSize() == 0) {
                tag = "cn.solleza.dmpossession.ui.MessageFragment";
            }
        }

        fragment = (BaseFragment)BaseFragment.instantiate(this, tag, bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.content_holder, fragment, tag).commit();

        return fragment;
    }

    /**
     * i is the checked button's id and radioGroup is never read, which is why onEvent(Status) can
     * call this with null. A button whose tag is empty or null changes nothing.
     */
    private RadioGroup.OnCheckedChangeListener tabCheckListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            // hide old one
            String tag = (String)findViewById(i).getTag();

            if (StringUtils.isNotEmpty(tag)) {
                // The click is tracked before currentFragment is replaced, so the event names the
                // fragment being left; with no current fragment nothing is tracked or hidden.
                if (currentFragment != null) {
                    trackTabClick(i);

                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.hide(currentFragment).commit();
                }

                if( i == R.id.tab_portrait)
                    if( portraitMask != null)
                        portraitMask.setVisibility(View.INVISIBLE);
                // show new one
                BaseFragment fragment = resolveFragment(tag);
                // A newly created fragment gets isRecovered, and HuanbeiMineFragment also gets
                // isBindDebitCard holding isLoginRequired; a fragment found again is only shown
                // and keeps its original arguments.
                if (fragment == null) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isRecovered", recovered);

                    if( tag.equalsIgnoreCase("cn.solleza.dmhuanbei.ui.HuanbeiMineFragment") )
                    {
                        bundle.putBoolean("isBindDebitCard", UserInfoProvider.getInstance().isLoginRequired());
                    }

                    fragment = createFragment(tag, bundle);
                } else {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.show(fragment).commit();
                }

                // The listener is set again on every switch, including for fragments found again.
                currentFragment = fragment;
                currentFragment.setListener(fragmentCallback);
            }
        }
    };

    /**
     * Records a transition keyed by the fragment being left and the tab clicked; a fragment's own
     * tab and any unlisted pair record nothing. Leaving SolutionFragment for the portrait tab
     * records 方案_我tab, while leaving MessageFragment for the possession tab records nothing.
     */
    private void trackTabClick(int tabId) {
        if (currentFragment instanceof MessageFragment) {
            if (tabId == R.id.tab_solution)
                EventFlusher.trackFragmentEvent(currentFragment, "小拿对话_方案tab");
            else if (tabId == R.id.tab_portrait)
                EventFlusher.trackFragmentEvent(currentFragment, "小拿对话_我tab");
        } else if (currentFragment instanceof PossessionFragment) {
            if (tabId == R.id.tab_solution)
                EventFlusher.trackFragmentEvent(currentFragment, "资产卡片_方案tab");
            else if (tabId == R.id.tab_portrait)
                EventFlusher.trackFragmentEvent(currentFragment, "资产卡片_我tab");
        } else if (currentFragment instanceof SolutionFragment) {
            if (tabId == R.id.tab_possession)
                EventFlusher.trackFragmentEvent(currentFragment, "方案_私人tab");
            else if (tabId == R.id.tab_portrait)
                EventFlusher.trackFragmentEvent(currentFragment, "方案_我tab");
        } else if (currentFragment instanceof PortraitFragment) {
            if (tabId == R.id.tab_possession)
                EventFlusher.trackFragmentEvent(currentFragment, "我_私人tab");
            else if (tabId == R.id.tab_solution)
                EventFlusher.trackFragmentEvent(currentFragment, "我_方案tab");
        }
    }

    /**
     * Back moves the whole task to the background instead of finishing, so this activity and its
     * fragments stay alive.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    /**
     * 20 dp to pixels, rounded by adding 0.5 before truncation: density 3.0 gives 60.5, cast to
     * 60.
     */
    private int getTabIconSize() {
        return (int) ((20.0F * getResources().getDisplayMetrics().density) + 0.5);
    }

    /**
     * True only when the portrait, possession and solution entries all exist and each has both a
     * normal and a checked icon URL; titles are optional because applyTabIcons sets them only when
     * non-empty.
     */
    private boolean isConfigComplete(ImageSet tabIconConfig){

        boolean isConfigComplete = true;

        if (tabIconConfig.getPortrait() == null || StringUtils.isEmpty(tabIconConfig.getPortrait().getNormalIconUrl()) || StringUtils.isEmpty(tabIconConfig.getPortrait().getCheckedIconUrl())){
            isConfigComplete = false;
        }

        if (tabIconConfig.getPossession() == null || StringUtils.isEmpty(tabIconConfig.getPossession().getNormalIconUrl()) || StringUtils.isEmpty(tabIconConfig.getPossession().getCheckedIconUrl())){
            isConfigComplete = false;
        }


        if (tabIconConfig.getSolution() == null || StringUtils.isEmpty(tabIconConfig.getSolution().getNormalIconUrl()) || StringUtils.isEmpty(tabIconConfig.getSolution().getCheckedIconUrl())){
            isConfigComplete = false;
        }

        return isConfigComplete;
    }

    /**
     * Returns true only if all six icon URLs are in the disk cache. With isNeedDownload it
     * requests a download for each missing URL, but the flag is already false by then, so a call
     * that requests downloads still returns false.
     */
    private boolean cacheConfigImages(ImageSet imageSet,boolean isNeedDownload){
        boolean isConfigImagesCache = true;

        if (!DiskCacheUtils.DiskCache.getInstance(this).isCached(imageSet.getPortrait().getNormalIconUrl())){
            isConfigImagesCache = false;
            if (isNeedDownload){
                DiskCacheUtils.downloadImage(this,imageSet.getPortrait().getNormalIconUrl());
            }
        }

        if (!DiskCacheUtils.DiskCache.getInstance(this).isCached(imageSet.getPortrait().getCheckedIconUrl())){
            isConfigImagesCache = false;
            if (isNeedDownload){
                DiskCacheUtils.downloadImage(this,imageSet.getPortrait().getCheckedIconUrl());
            }
        }



        if (!DiskCacheUtils.DiskCache.getInstance(this).isCached(imageSet.getSolution().getNormalIconUrl())){
            isConfigImagesCache = false;
            if (isNeedDownload){
                DiskCacheUtils.downloadImage(this,imageSet.getSolution().getNormalIconUrl());
            }
        }

        if (!DiskCacheUtils.DiskCache.getInstance(this).isCached(imageSet.getSolution().getCheckedIconUrl())){
            isConfigImagesCache = false;
            if (isNeedDownload){
                DiskCacheUtils.downloadImage(this,imageSet.getSolution().getCheckedIconUrl());
            }
        }



        if (!DiskCacheUtils.DiskCache.getInstance(this).isCached(imageSet.getPossession().getNormalIconUrl())){
            isConfigImagesCache = false;
            if (isNeedDownload){
                DiskCacheUtils.downloadImage(this,imageSet.getPossession().getNormalIconUrl());
            }
        }

        if (!DiskCacheUtils.DiskCache.getInstance(this).isCached(imageSet.getPossession().getCheckedIconUrl())){
            isConfigImagesCache = false;
            if (isNeedDownload){
                DiskCacheUtils.downloadImage(this,imageSet.getPossession().getCheckedIconUrl());
            }
        }

        return isConfigImagesCache;
    }

    /**
     * Replaces the three tab buttons' top drawables and, where given, their titles with the
     * configured icons. A null or incomplete config changes nothing; if any image is not cached,
     * the call only requests downloads, and only when isNeedDownload is set.
     */
    private void applyTabIcons(boolean isNeedDownload){
        ImageSet tabIconConfig = ConfigManager.getInstance().getTabIconConfig();

        if (tabIconConfig == null || !isConfigComplete(tabIconConfig))
            return;

        boolean isConfigImageCache = cacheConfigImages(tabIconConfig,isNeedDownload);

        if (isConfigImageCache) {

            // Each StateListDrawable maps the checked state to the checked icon and the negated
            // attribute, meaning unchecked, to the normal icon, so the RadioButton swaps images as
            // it is checked; bitmaps are sized from getTabIconSize through
            // ScreenUtils.toPixelSize.
            StateListDrawable stateListDrawable = new StateListDrawable();

            stateListDrawable.addState(new int[]{android.R.attr.state_checked}, new BitmapDrawable(DiskCacheUtils.loadBitmap(this, tabIconConfig.getPossession().getCheckedIconUrl(), ScreenUtils.toPixelSize(this, getTabIconSize()), ScreenUtils.toPixelSize(this, getTabIconSize()))));
            stateListDrawable.addState(new int[]{-android.R.attr.state_checked}, new BitmapDrawable(DiskCacheUtils.loadBitmap(this, tabIconConfig.getPossession().getNormalIconUrl(), ScreenUtils.toPixelSize(this, getTabIconSize()), ScreenUtils.toPixelSize(this, getTabIconSize()))));
            ((RadioButton) findViewById(R.id.tab_possession)).setCompoundDrawablesWithIntrinsicBounds(null, stateListDrawable, null, null);


            if(StringUtils.isNotEmpty(tabIconConfig.getPossession().getTitle())) ((RadioButton) findViewById(R.id.tab_possession)).setText(tabIconConfig.getPossession().getTitle());

            stateListDrawable = new StateListDrawable();

            stateListDrawable.addState(new int[]{android.R.attr.state_checked}, new BitmapDrawable(DiskCacheUtils.loadBitmap(this, tabIconConfig.getSolution().getCheckedIconUrl(), ScreenUtils.toPixelSize(this, getTabIconSize()), ScreenUtils.toPixelSize(this, getTabIconSize()))));
            stateListDrawable.addState(new int[]{-android.R.attr.state_checked}, new BitmapDrawable(DiskCacheUtils.loadBitmap(this, tabIconConfig.getSolution().getNormalIconUrl(), ScreenUtils.toPixelSize(this, getTabIconSize()), ScreenUtils.toPixelSize(this, getTabIconSize()))));
            ((RadioButton) findViewById(R.id.tab_solution)).setCompoundDrawablesWithIntrinsicBounds(null, stateListDrawable, null, null);

            if(StringUtils.isNotEmpty(tabIconConfig.getSolution().getTitle())) ((RadioButton) findViewById(R.id.tab_solution)).setText(tabIconConfig.getSolution().getTitle());

            stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{android.R.attr.state_checked}, new BitmapDrawable(DiskCacheUtils.loadBitmap(this, tabIconConfig.getPortrait().getCheckedIconUrl(), ScreenUtils.toPixelSize(this, getTabIconSize()), ScreenUtils.toPixelSize(this, getTabIconSize()))));
            stateListDrawable.addState(new int[]{-android.R.attr.state_checked}, new BitmapDrawable(DiskCacheUtils.loadBitmap(this, tabIconConfig.getPortrait().getNormalIconUrl(), ScreenUtils.toPixelSize(this, getTabIconSize()), ScreenUtils.toPixelSize(this, getTabIconSize()))));
            ((RadioButton) findViewById(R.id.tab_portrait)).setCompoundDrawablesWithIntrinsicBounds(null, stateListDrawable, null, null);

            if(StringUtils.isNotEmpty(tabIconConfig.getPortrait().getTitle())) ((RadioButton) findViewById(R.id.tab_portrait)).setText(tabIconConfig.getPortrait().getTitle());
        }
    }

    /**
     * Builds a join point for this call and passes a closure over this activity, the bundle and
     * the join point to CjjTraceAspect.traceActivity; the setup itself is in onCreateBody, which
     * the closure's run invokes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        org.aspectj.lang.JoinPoint thisJoinPoint = org.aspectj.runtime.reflect.Factory.makeJP(joinPoint, this, this, savedInstanceState);
        CjjTraceAspect.aspectOf().traceActivity(new MainActivityCall(new Object[]{this, savedInstanceState, thisJoinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Lets the static onCreateBody reach BaseActivity.onCreate, since static code cannot call
     * through super.
     */
    private void callSuperOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * The order follows the views' needs: layout, view binding, start tab from the URI, start
     * fragment, then the tab listener, so neither the URI check nor the default check in bindViews
     * triggers the listener.
     */
    static final void onCreateBody(MainActivity mainActivity, Bundle savedInstanceState, org.aspectj.lang.JoinPoint thisJoinPoint) {
        // The superclass gets null instead of the saved bundle, so it has nothing to restore; the
        // saved state only sets recovered below.
        mainActivity.callSuperOnCreate(null);
        if (savedInstanceState != null)
            mainActivity.recovered = true;

        mainActivity.setContentView(R.layout.activity_main);

        mainActivity.bindViews();

        Intent intent = mainActivity.getIntent();
        mainActivity.copyQueryToExtras(intent);

        mainActivity.selectDefaultTab();

        mainActivity.tabFooter.setOnCheckedChangeListener(mainActivity.tabCheckListener);

        mainActivity.swipeBackEnabled = false;

        // Undone in onDestroy; between the two, the onEvent methods receive posted events.
        EventBus.getDefault().register(mainActivity);

        mainActivity.showStartupDialog();
    }

    /**
     * greenrobot EventBus calls onEvent on the posting thread, so the icon update is moved to the
     * UI thread before views are touched; true lets missing icons be requested.
     */
    public void onEvent(Signal event){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageSet imageSet = ConfigManager.getInstance().getTabIconConfig();

                applyTabIcons(true);
            }
        });
    }

    /**
     * Runs on the posting thread and starts the device-info, silent asset refresh and push-token
     * requests.
     */
    public void onEvent(Event event) {
        CommonRequest.uploadDeviceInfo(this);
        CommonRequest.refreshUserAssetsSilently(MainActivity.this);
        CommonRequest.reportPushTokens(this);
    }

    /**
     * Same as the Event handler except that the asset refresh is not started.
     */
    public void onEvent(Callback2 event) {
        CommonRequest.uploadDeviceInfo(this);
        CommonRequest.reportPushTokens(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Raises the stored card count to at least 1: 0 or -2 become 1, while 3 stays 3.
     */
    public void onEvent(Version event) {
        int size = UserInfoProvider.getInstance().getPossessionCardsSize();
        if (size <= 0)
            size = 1;
        UserInfoProvider.getInstance().setPossessionCardsSize(size);
    }

    /**
     * Reconciles the possession tab with the card count by calling tabCheckListener directly with
     * tab_possession, bypassing RadioGroup so it runs even when that tab is already checked. A
     * count above 0 while MessageFragment is current moves to PossessionFragment if a user id is
     * set; a count of 0 while PossessionFragment is current moves to MessageFragment. No tab click
     * is recorded, as trackTabClick has no possession-tab case for these fragments, and
     * currentFragment must already be non-null.
     */
    public void onEvent(Status event) {
        if (UserInfoProvider.getInstance().getPossessionCardsSize() > 0 && "cn.solleza.dmpossession.ui.MessageFragment".equalsIgnoreCase(currentFragment.getTag())) {
            EventFlusher.trackFragmentEvent(currentFragment, "切换到_资产卡片");
            tabCheckListener.onCheckedChanged(null, R.id.tab_possession);
        } else if (UserInfoProvider.getInstance().getPossessionCardsSize() == 0 && "cn.solleza.dmpossession.ui.PossessionFragment".equalsIgnoreCase(currentFragment.getTag())) {
            EventFlusher.trackFragmentEvent(currentFragment, "切换到_小拿对话");
            tabCheckListener.onCheckedChanged(null, R.id.tab_possession);
        }
    }

    /**
     * Run once from the static initializer, so joinPoint is set before any instance's onCreate
     * builds its join point from it.
     */
    private static void initJoinPoints() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("MainActivity.java", MainActivity.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.veltefen.huanbei.ui.MainActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 63);
    }

    /**
     * Reapplies the tab choice from the new intent's URI; unlike during onCreate, the listener is
     * installed, so a different tab switches fragments at once.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        copyQueryToExtras(intent);

    }

    @Override
    protected void onResume() {
        super.onResume();
        com.tendcloud.appcpa.a_2.a();
    }

    static {
        initJoinPoints();
    }
}
