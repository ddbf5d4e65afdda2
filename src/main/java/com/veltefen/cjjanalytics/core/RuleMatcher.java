package com.veltefen.cjjanalytics.core;

import expr.core.Expression;

import android.text.TextUtils;

import com.veltefen.cjjanalytics.request.rules.RulesConfig;

import java.util.ArrayList;
import java.util.HashMap;

public class RuleMatcher
{
    private static RuleMatcher instance;

    public static synchronized RuleMatcher getInstance()
    {
        if (instance == null)
            instance = new RuleMatcher();
        return instance;
    }

    private boolean matchesRule(RulesConfig.Predicate paramPredicate, HashMap<String, RulesConfig.Predicate> paramHashMap, HashMap<String, String> paramHashMap1)
    {
        String str1 = paramPredicate.getWhere();
        if (TextUtils.isEmpty(str1))
        {
            RulesConfig.Predicate localPredicate = paramHashMap.get(paramPredicate.getBasedOn());
            if (localPredicate != null)
                str1 = localPredicate.getWhere();
        }
        HashMap<String, String> localArgs = paramPredicate.getArgs();
        boolean bool = false;
        try
        {
            bool = Expression.compile(str1).evaluate(paramHashMap1, localArgs) > 0.0D;
        }
        catch (Exception localException)
        {
        }
        return bool;
    }

    private String findMatchingRuleName(RulesConfig.Predicate paramPredicate, HashMap<String, RulesConfig.Predicate> paramHashMap, HashMap<String, String> paramHashMap1)
    {
        String str1 = paramPredicate.getWhere();
        if (TextUtils.isEmpty(str1))
        {
            RulesConfig.Predicate localPredicate1 = paramHashMap.get(paramPredicate.getBasedOn());
            if (localPredicate1 != null)
                str1 = localPredicate1.getWhere();
        }
        HashMap<String, String> localArgs = paramPredicate.getArgs();
        int i = 0;
        try
        {
            i = Expression.compile(str1).evaluate(paramHashMap1, localArgs) > 0.0D ? 1 : 0;
        }
        catch (Exception localException)
        {
        }
        if (i != 0)
        {
            for (String str4 : paramPredicate.getSubPredicates().keySet())
            {
                int k = 1;
                // every listed sub-predicate has to exist and match
                for (String str5 : (ArrayList<String>)(ArrayList)paramPredicate.getSubPredicates().get(str4))
                {
                    if (!paramHashMap.containsKey(str5))
                    {
                        k = 0;
                        break;
                    }
                    k = !matchesRule(paramHashMap.get(str5), paramHashMap, paramHashMap1) ? 0 : k;
                }
                if (k != 0)
                    return str4;
            }
        }
        return "";
    }

    public String buildEventName(HashMap<String, String> paramHashMap, RulesConfig.PageConfig paramPageConfig)
    {
        String str1 = paramPageConfig.getName();
        String str2 = paramPageConfig.getNameSuffix();
        if ((!TextUtils.isEmpty(str2)) && (str2.startsWith("$params.")))
        {
            String str4 = str2.replace("$params.", "");
            if (paramHashMap.containsKey(str4))
                str2 = paramHashMap.get(str4);
            else
                str2 = "";
        }
        return str1 + (TextUtils.isEmpty(str2) ? "" : str2);
    }

    public String resolvePageName(HashMap<String, String> paramHashMap, RulesConfig.Rule paramRule)
    {
        String str;
        if (TextUtils.isEmpty(paramRule.getExpression()))
        {
            HashMap<String, RulesConfig.Predicate> localHashMap = paramRule.getPredicates();
            for (RulesConfig.Predicate localPredicate : localHashMap.values())
            {
                if (!TextUtils.isEmpty(localPredicate.getPage()))
                {
                    if (matchesRule(localPredicate, localHashMap, paramHashMap))
                        return localPredicate.getPage();
                }
                else if ((localPredicate.getSubPredicates() != null) && (localPredicate.getSubPredicates().size() > 0))
                {
                    str = findMatchingRuleName(localPredicate, localHashMap, paramHashMap);
                    if (!TextUtils.isEmpty(str))
                        return str;
                }
            }
            return "";
        }
        str = paramRule.getExpression();
        return str;
    }

    public String resolveEventValue(HashMap<String, String> paramHashMap, RulesConfig.PageConfig paramPageConfig)
    {
        String str;
        if (TextUtils.isEmpty(paramPageConfig.getIdSuffix()))
        {
            str = "";
        }
        else
        {
            str = paramPageConfig.getIdSuffix();
            if ((!TextUtils.isEmpty(str)) && (str.startsWith("$params.")))
            {
                String str3 = str.replace("$params.", "");
                if (paramHashMap.containsKey(str3))
                    str = paramHashMap.get(str3);
                else
                    str = "";
            }
            if (TextUtils.isEmpty(str))
                str = "";
        }
        return str;
    }

    public HashMap<String, String> buildParamMapping(HashMap<String, String> paramHashMap, RulesConfig.PageConfig paramPageConfig)
    {
        HashMap localHashMap;
        if ((paramPageConfig.getKeyParamPaths() != null) && (!paramPageConfig.getKeyParamPaths().isEmpty()))
        {
            localHashMap = new HashMap();
            for (String str : paramPageConfig.getKeyParamPaths().keySet())
            {
                if ((!TextUtils.isEmpty(str)) && (str.startsWith("params.")))
                    localHashMap.put(paramPageConfig.getKeyParamPaths().get(str), paramHashMap.get(str.replace("params.", "")));
            }
        }
        else
        {
            localHashMap = null;
        }
        return localHashMap;
    }
}
