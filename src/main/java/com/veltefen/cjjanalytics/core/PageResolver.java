package com.veltefen.cjjanalytics.core;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.LruCache;

import com.veltefen.cjjanalytics.request.rules.RulesConfig;

import java.util.HashMap;

public class PageResolver
{
    private static PageResolver instance;
    private LruCache<Integer, PageInfo> pageInfoCache = new LruCache(50);

    public static synchronized PageResolver getInstance()
    {
        if (instance == null)
            instance = new PageResolver();
        return instance;
    }

    private HashMap<String, String> extractParams(Intent paramIntent)
    {
        HashMap<String, String> localHashMap = new HashMap<>();
        if ((paramIntent.getData() != null) && (paramIntent.getData().isHierarchical()))
        {
            for (String str : paramIntent.getData().getQueryParameterNames())
                localHashMap.put(str, paramIntent.getData().getQueryParameter(str));
            localHashMap.put("host", paramIntent.getData().getHost());
        }
        if (paramIntent.getExtras() != null)
        {
            for (String str : paramIntent.getExtras().keySet())
            {
                if ((paramIntent.getExtras().containsKey(str)) && (paramIntent.getExtras().get(str) != null))
                    localHashMap.put(str, paramIntent.getExtras().get(str).toString());
            }
        }
        return localHashMap;
    }

    public PageInfo resolveActivity(Activity paramActivity)
    {
        PageInfo localPageInfo;
        if (this.pageInfoCache.get(paramActivity.hashCode()) != null)
        {
            localPageInfo = this.pageInfoCache.get(paramActivity.hashCode());
        }
        else
        {
            HashMap<String, String> localHashMap = extractParams(paramActivity.getIntent());
            localPageInfo = new PageInfo();
            RulesConfig.Rule localRule = RulesConfig.getInstance(paramActivity).getRules().get(paramActivity.getClass().getSimpleName());
            if (localRule == null)
            {
                localPageInfo = new PageInfo();
            }
            else
            {
                if (TextUtils.isEmpty(localRule.getExpression()))
                    localPageInfo.setPageName(RuleMatcher.getInstance().resolvePageName(localHashMap, localRule));
                else
                    localPageInfo.setPageName(localRule.getExpression());
                if (TextUtils.isEmpty(localPageInfo.getPageName()))
                    localPageInfo.setPageName((String)RulesConfig.getInstance(paramActivity).getSupplementRules().get(paramActivity.getClass().getSimpleName()));
                RulesConfig.PageConfig localPageConfig = (RulesConfig.PageConfig)RulesConfig.getInstance(paramActivity).getPages().get(localPageInfo.getPageName());
                if ((localPageConfig != null) && (localPageConfig.getName() != null))
                {
                    localPageInfo.setPageName(localPageInfo.getPageName() + RuleMatcher.getInstance().resolveEventValue(localHashMap, localPageConfig));
                    localPageInfo.setEventName(RuleMatcher.getInstance().buildEventName(localHashMap, localPageConfig));
                    localPageInfo.setParams(RuleMatcher.getInstance().buildParamMapping(localHashMap, localPageConfig));
                    this.pageInfoCache.put(paramActivity.hashCode(), localPageInfo);
                }
                else
                {
                    localPageInfo = new PageInfo();
                }
            }
        }
        return localPageInfo;
    }

    public PageInfo resolveFragment(Fragment paramFragment)
    {
        PageInfo localPageInfo;
        if (this.pageInfoCache.get(paramFragment.hashCode()) != null)
        {
            localPageInfo = this.pageInfoCache.get(paramFragment.hashCode());
        }
        else
        {
            HashMap<String, String> localHashMap = extractParams(paramFragment.getActivity().getIntent());
            localPageInfo = new PageInfo();
            RulesConfig.Rule localRule = RulesConfig.getInstance(paramFragment.getActivity()).getRules().get(paramFragment.getClass().getSimpleName());
            if (localRule == null)
            {
                localPageInfo = new PageInfo();
            }
            else
            {
                if (TextUtils.isEmpty(localRule.getExpression()))
                    localPageInfo.setPageName(RuleMatcher.getInstance().resolvePageName(localHashMap, localRule));
                else
                    localPageInfo.setPageName(localRule.getExpression());
                RulesConfig.PageConfig localPageConfig = (RulesConfig.PageConfig)RulesConfig.getInstance(paramFragment.getActivity()).getPages().get(localRule.getExpression());
                if ((localPageConfig != null) && (!TextUtils.isEmpty(localPageConfig.getName())))
                {
                    localPageInfo.setEventName(RuleMatcher.getInstance().buildEventName(localHashMap, localPageConfig));
                    localPageInfo.setParams(RuleMatcher.getInstance().buildParamMapping(localHashMap, localPageConfig));
                    this.pageInfoCache.put(paramFragment.hashCode(), localPageInfo);
                }
                else
                {
                    localPageInfo = new PageInfo();
                }
            }
        }
        return localPageInfo;
    }

    public static class PageInfo
    {
        private String pageName;
        private String eventName;
        private HashMap<String, String> params;

        public String getPageName()
        {
            return this.pageName;
        }

        public String getPageId() { return getPageName(); }

        public HashMap<String, String> getKeyParams() { return getParams(); }

        public void setPageName(String paramString)
        {
            this.pageName = paramString;
        }

        public void setParams(HashMap<String, String> paramHashMap)
        {
            this.params = paramHashMap;
        }

        public String getEventName()
        {
            return this.eventName;
        }

        public void setEventName(String paramString)
        {
            this.eventName = paramString;
        }

        public HashMap<String, String> getParams()
        {
            return this.params;
        }
    }
}
