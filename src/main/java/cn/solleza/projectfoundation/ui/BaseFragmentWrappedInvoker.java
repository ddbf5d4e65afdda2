/*
 * Around-closure holding a BaseFragment, a boxed boolean and a JoinPoint in state. run unboxes
 * state[1] with Conversions.booleanValue, passes all three to BaseFragment.wrappedArgAdvice and
 * returns null.
 */
package cn.solleza.projectfoundation.ui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BaseFragmentWrappedInvoker extends AroundClosure {

    public BaseFragmentWrappedInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        BaseFragment.wrappedArgAdvice((BaseFragment) state[0], Conversions.booleanValue(state[1]), (JoinPoint) (state[2]));
        return null;
    }
}
