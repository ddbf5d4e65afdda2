/*
 * Maps an activity or fragment to a PageInfo holding a page name, an event name and key
 * parameters. It looks up a RulesConfig rule by the class's simple name, flattens the intent's URI
 * query and extras into a parameter map, and lets RuleMatcher evaluate the rule and page config.
 * Only fully resolved PageInfos are cached, keyed by hashCode in an LRU cache. Misses return an
 * empty PageInfo and are recomputed on every call. The activity path also tries a supplementary
 * rule and appends an ID suffix; the fragment path does neither.
 */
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
    /**
     * Keyed by the object's hashCode and capped at 50 entries, so the least recently used entry is
     * evicted first; two objects with equal hash codes share an entry.
     */
    private LruCache<Integer, PageInfo> pageInfoCache = new LruCache(50);

    public static synchronized PageResolver getInstance()
    {
        if (instance == null)
            instance = new PageResolver();
        return instance;
    }

    private HashMap<String, String> extractParams(Intent intent)
    {
        HashMap<String, String> params = new HashMap<>();
        if ((intent.getData() != null) && (intent.getData().isHierarchical()))
        {
            for (String key : intent.getData().getQueryParameterNames())
                params.put(key, intent.getData().getQueryParameter(key));
            params.put("host", intent.getData().getHost());
        }
        if (intent.getExtras() != null)
        {
            for (String key : intent.getExtras().keySet())
            {
                // Skips extras whose value is null.
                if ((intent.getExtras().containsKey(key)) && (intent.getExtras().get(key) != null))
                    params.put(key, intent.getExtras().get(key).toString());
            }
        }
        return params;
    }

    public PageInfo resolveActivity(Activity activity)
    {
        PageInfo pageInfo;
        // A hit returns the same cached instance, so a caller's changes to it appear in later
        // results.
        if (this.pageInfoCache.get(activity.hashCode()) != null)
        {
            pageInfo = this.pageInfoCache.get(activity.hashCode());
        }
        else
        {
            HashMap<String, String> params = extractParams(activity.getIntent());
            pageInfo = new PageInfo();
            RulesConfig.Rule rule = RulesConfig.getInstance(activity).getRules().get(activity.getClass().getSimpleName());
            // A class with no rule gets a PageInfo whose fields are all null; it is not cached.
            if (rule == null)
            {
                pageInfo = new PageInfo();
            }
            else
            {
                // With no expression the predicates choose the name; otherwise the expression
                // itself is the page name.
                if (TextUtils.isEmpty(rule.getExpression()))
                    pageInfo.setPageName(RuleMatcher.getInstance().resolvePageName(params, rule));
                else
                    pageInfo.setPageName(rule.getExpression());
                // If the predicates matched nothing, the supplementary rule for this class is
                // used, and it may also be absent.
                if (TextUtils.isEmpty(pageInfo.getPageName()))
                    pageInfo.setPageName(RulesConfig.getInstance(activity).getSupplementRules().get(activity.getClass().getSimpleName()));
                // Looked up by the resolved page name before any suffix is added.
                RulesConfig.PageConfig pageConfig = RulesConfig.getInstance(activity).getPages().get(pageInfo.getPageName());
                if ((pageConfig != null) && (pageConfig.getName() != null))
                {
                    // Appends the ID suffix: page "detail" with idSuffix "$params.id" and id=5
                    // becomes "detail5".
                    pageInfo.setPageName(pageInfo.getPageName() + RuleMatcher.getInstance().resolveEventValue(params, pageConfig));
                    pageInfo.setEventName(RuleMatcher.getInstance().buildEventName(params, pageConfig));
                    pageInfo.setParams(RuleMatcher.getInstance().buildParamMapping(params, pageConfig));
                    // The only place an activity result is cached.
                    this.pageInfoCache.put(activity.hashCode(), pageInfo);
                }
                else
                {
                    // Drops the page name found above and returns an empty PageInfo.
                    pageInfo = new PageInfo();
                }
            }
        }
        return pageInfo;
    }

    public PageInfo resolveFragment(Fragment fragment)
    {
        PageInfo pageInfo;
        if (this.pageInfoCache.get(fragment.hashCode()) != null)
        {
            pageInfo = this.pageInfoCache.get(fragment.hashCode());
        }
        else
        {
            // Reads the hosting activity's intent, so the fragment must be attached when this
            // runs.
            HashMap<String, String> params = extractParams(fragment.getActivity().getIntent());
            pageInfo = new PageInfo();
            RulesConfig.Rule rule = RulesConfig.getInstance(fragment.getActivity()).getRules().get(fragment.getClass().getSimpleName());
            if (rule == null)
            {
                pageInfo = new PageInfo();
            }
            else
            {
                // Same naming as the activity path, but with no supplementary fallback and no ID
                // suffix.
                if (TextUtils.isEmpty(rule.getExpression()))
                    pageInfo.setPageName(RuleMatcher.getInstance().resolvePageName(params, rule));
                else
                    pageInfo.setPageName(rule.getExpression());
                // Keyed by the rule's expression, not by the name resolved just above; the two
                // agree only when the expression is set.
                RulesConfig.PageConfig pageConfig = RulesConfig.getInstance(fragment.getActivity()).getPages().get(rule.getExpression());
                // Requires a non-empty config name, whereas the activity path only requires it to
                // be non-null.
                if ((pageConfig != null) && (!TextUtils.isEmpty(pageConfig.getName())))
                {
                    pageInfo.setEventName(RuleMatcher.getInstance().buildEventName(params, pageConfig));
                    pageInfo.setParams(RuleMatcher.getInstance().buildParamMapping(params, pageConfig));
                    this.pageInfoCache.put(fragment.hashCode(), pageInfo);
                }
                else
                {
                    pageInfo = new PageInfo();
                }
            }
        }
        return pageInfo;
    }

    /**
     * Result holder. getPageId and getKeyParams return the same values as pageName and params.
     */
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

        public void setPageName(String pageName)
        {
            this.pageName = pageName;
        }

        public void setParams(HashMap<String, String> params)
        {
            this.params = params;
        }

        public String getEventName()
        {
            return this.eventName;
        }

        public void setEventName(String eventName)
        {
            this.eventName = eventName;
        }

        public HashMap<String, String> getParams()
        {
            return this.params;
        }
    }
}
