package cn.solleza.projectfoundation.channel;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ closure for clearUserInfo
 * <p>Runs the original clearUserInfo body on the provider
 */
public class ClearUserInfoInvocation extends AroundClosure {

    /**
     * Constructs the closure from its captured state
     * 
     * @param arguments provider and join point
     */
    public ClearUserInfoInvocation(Object[] arguments) {
        // The state array must be {provider, joinPoint}, in that order.
        super(arguments);
    }

    /**
     * Executes the user information clearing operation
     * 
     * @return always null
     */
    @Override
    public Object run(Object[] arguments) {
        // Uses the captured state and ignores the arguments passed to run. The indexes must match
        // the array built in UserInfoProvider.clearUserInfo.
        Object[] args = state;
        UserInfoProvider.resetUserInfo((UserInfoProvider) args[0], (JoinPoint) args[1]);
        return null;
    }
}
