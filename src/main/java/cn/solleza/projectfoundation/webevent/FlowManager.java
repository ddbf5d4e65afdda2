package cn.solleza.projectfoundation.webevent;

/**
 * 记录当前是否处于一个由网页开启的流程中(beginFlow 开始, completeFlow 结束)
 */
public class FlowManager
{
    private static FlowManager instance;
    private boolean inFlow;

    /**
     * Creates the shared instance lazily. It is synchronized so concurrent first calls cannot
     * create two.
     */
    public static synchronized FlowManager getInstance()
    {
        if (instance == null)
        {
            instance = new FlowManager();
        }
        return instance;
    }

    public boolean isInFlow()
    {
        return inFlow;
    }

    public void setInFlow(boolean inFlow)
    {
        this.inFlow = inFlow;
    }
}
