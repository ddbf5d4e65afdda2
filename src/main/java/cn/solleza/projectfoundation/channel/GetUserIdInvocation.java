package cn.solleza.projectfoundation.channel;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ closure for getUserId
 * <p>Runs the original getUserId body on the provider
 */
public class GetUserIdInvocation extends AroundClosure {

    /**
     * Constructs the closure from its captured state
     * 
     * @param arguments provider and join point
     */
    public GetUserIdInvocation(Object[] arguments) {
        super(arguments);
    }

    /**
     * Executes the user ID retrieval operation
     * 
     * @return User identifier string
     */
    @Override
    public Object run(Object[] arguments) {
        Object[] args = state;
        // State is {provider, joinPoint}. The stored user id returned here is what the aspect
        // hands back to getUserId.
        return UserInfoProvider.readUserId((UserInfoProvider) args[0], (JoinPoint) args[1]);
    }
}
