/*
 * Lets AspectJ around advice resume hiddenChangedImpl on a FinanceFragment with the stored
 * fragment, flag and JoinPoint.
 */
package cn.solleza.dmfinance.ui;

// call method run to execute the join point
public class FinanceFragmentArgInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public FinanceFragmentArgInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] args2 = this.state;
        // The flag is stored boxed in the Object array, so Conversions.booleanValue turns slot 1
        // into a primitive boolean.
        FinanceFragment.hiddenChangedImpl(
            (FinanceFragment) args2[0],
            org.aspectj.runtime.internal.Conversions.booleanValue(args2[1]),
            (org.aspectj.lang.JoinPoint) args2[2]);
        return null;
    }

}
