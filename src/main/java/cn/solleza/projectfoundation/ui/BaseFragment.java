/*
 * Base Fragment that turns lifecycle callbacks into visibility hooks for subclasses. onCreate and
 * onHiddenChanged each pass CjjTraceAspect an invoker that holds the fragment, the argument and a
 * JoinPoint built from the static parts set up in the class initializer. The matching static
 * methods hold the actual bodies, and they reach the Fragment superclass through the private
 * super$ helpers. setUserVisibleHint maps the hint to onShow or onHide. Un-hiding posts
 * onDelayedShow to a later Handler turn, while hiding drops the result listener.
 */
package cn.solleza.projectfoundation.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class BaseFragment extends Fragment {

    /**
     * Last value given to setUserVisibleHint; false until the first call.
     */
    protected boolean visible;
    /**
     * Filled from the "isRecovered" argument in onCreateAdvice; stays false when there are no
     * arguments, and Bundle.getBoolean also gives false when the key is absent.
     */
    protected boolean recovered = false;
    /**
     * Set to null each time the fragment is hidden, so callers must set it again after the
     * fragment is shown again.
     */
    protected OnResultListener listener;

    protected void onShow() {
    }


    protected void onDelayedShow() {
    }

    protected void onHide() {
    }

    protected void onViewsInitialized() {
    }

    public void setListener(OnResultListener listener) {
        this.listener = listener;
    }

    /**
     * Posting instead of calling makes onDelayedShow run after the current message finishes, on
     * the Looper of the thread that created the Handler.
     */
    protected void scheduleShow() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                onDelayedShow();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Uses the static part prepared in the class initializer, which class loading runs before
        // any instance method.
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        CjjTraceAspect.aspectOf().traceFragment(new BaseFragmentBundleInvoker(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Body of onCreate: the superclass runs first so the Fragment is fully created before its
     * arguments are read.
     */
    static final void onCreateAdvice(BaseFragment fragment, Bundle savedInstanceState, JoinPoint joinPoint) {
        fragment.super$onCreate(savedInstanceState);
        if (fragment.getArguments() != null) {
             fragment.recovered = fragment.getArguments().getBoolean("isRecovered");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        JoinPoint joinPoint = Factory.makeJP(onHiddenChangedJoinPoint, this, this, Conversions.booleanObject(hidden));
        CjjTraceAspect.aspectOf().traceFragmentVisibility(new BaseFragmentWrappedInvoker(new Object[]{this, Conversions.booleanObject(hidden), joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void wrappedArgAdvice(BaseFragment fragment, boolean hidden, JoinPoint joinPoint)
    {
        fragment.super$onHiddenChanged(hidden);
        // Showing schedules the delayed hook; hiding releases the listener instead, so a hidden
        // fragment keeps no reference to its caller.
        if (!hidden)
        {
            fragment.scheduleShow();
        } else
        {
            fragment.listener = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        visible = isVisibleToUser;
        if (visible)
        {
            onShow();

        } else
        {
            onHide();
        }
    }

    /**
     * Static advice methods cannot use super, so these private bridges expose the superclass
     * implementations to them.
     */
    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void super$onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private static JoinPoint.StaticPart onCreateJoinPoint;

    private static JoinPoint.StaticPart onHiddenChangedJoinPoint;

    static {
        Factory factory = new Factory("BaseFragment.java", BaseFragment.class);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreate", "cn.solleza.projectfoundation.ui.BaseFragment", "android.os.Bundle", "savedInstanceState", "", "void"), 40);
        onHiddenChangedJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onHiddenChanged", "cn.solleza.projectfoundation.ui.BaseFragment", "boolean", "hidden", "", "void"), 53);
    }
}
