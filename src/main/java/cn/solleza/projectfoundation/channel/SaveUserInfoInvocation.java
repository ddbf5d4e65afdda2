package cn.solleza.projectfoundation.channel;

import cn.solleza.projectfoundation.model.UserProfile;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ closure for saveUserInfo
 * <p>Runs the original saveUserInfo body on the provider
 */
public class SaveUserInfoInvocation extends AroundClosure {

    /**
     * Constructs the closure from its captured state
     * 
     * @param arguments provider, user profile and join point
     */
    public SaveUserInfoInvocation(Object[] arguments) {
        super(arguments);
    }

    /**
     * Executes the user information save operation
     * 
     * @return always null
     */
    @Override
    public Object run(Object[] arguments) {
        Object[] args = state;
        // State is {provider, profile, joinPoint}. The indexes must match the array built in
        // saveUserInfo, or the casts throw ClassCastException.
        UserInfoProvider.applyUserInfo((UserInfoProvider) args[0], (UserProfile) args[1], (JoinPoint) args[2]);
        return null;
    }
}
