/*
 * Evaluates a rule's predicates against page parameters with compiled Expression objects to choose
 * a page name, and builds event names, ID suffixes and key-parameter maps from a PageConfig.
 * References of the form "$params.x" are resolved from the parameter map. A predicate with an
 * empty where clause borrows the clause of the predicate named by its basedOn. An expression
 * result above zero means a match, and any exception means no match. The shared instance holds no
 * state.
 */
package com.veltefen.cjjanalytics.core;

import expr.core.Expression;

import android.text.TextUtils;

import com.veltefen.cjjanalytics.request.rules.RulesConfig;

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

    private boolean matchesRule(RulesConfig.Predicate predicate, HashMap<String, RulesConfig.Predicate> predicates, HashMap<String, String> params)
    {
        String where = predicate.getWhere();
        // Follows basedOn one level only. If no such predicate exists, the empty clause is passed
        // on to compile.
        if (TextUtils.isEmpty(where))
        {
            RulesConfig.Predicate basedOn = predicates.get(predicate.getBasedOn());
            if (basedOn != null)
                where = basedOn.getWhere();
        }
        HashMap<String, String> args = predicate.getArgs();
        boolean matched = false;
        try
        {
            // A result of 1.0 matches, while 0.0 or a negative value does not. Exceptions from
            // compile or evaluate are swallowed and leave the result false.
            matched = Expression.compile(where).evaluate(params, args) > 0.0D;
        }
        catch (Exception e)
        {
        }
        return matched;
    }

    /**
     * Checks the predicate's own clause first, then returns the first sub-predicate key, in map
     * iteration order, whose listed predicates all exist and all match.
     */
    private String findMatchingRuleName(RulesConfig.Predicate predicate, HashMap<String, RulesConfig.Predicate> predicates, HashMap<String, String> params)
    {
        String where = predicate.getWhere();
        if (TextUtils.isEmpty(where))
        {
            RulesConfig.Predicate basedOn = predicates.get(predicate.getBasedOn());
            if (basedOn != null)
                where = basedOn.getWhere();
        }
        HashMap<String, String> args = predicate.getArgs();
        int matched = 0;
        try
        {
            matched = Expression.compile(where).evaluate(params, args) > 0.0D ? 1 : 0;
        }
        catch (Exception e)
        {
        }
        if (matched != 0)
        {
            for (String ruleName : predicate.getSubPredicates().keySet())
            {
                int allMatch = 1;
                // every listed sub-predicate has to exist and match
                for (String subName : predicate.getSubPredicates().get(ruleName))
                {
                    if (!predicates.containsKey(subName))
                    {
                        allMatch = 0;
                        break;
                    }
                    // For a list [a, b] where a matches and b fails, the flag ends at 0. A missing
                    // name stops the inner loop, but a failed match does not. An empty list keeps
                    // the flag at 1, so that key is returned.
                    allMatch = !matchesRule(predicates.get(subName), predicates, params) ? 0 : allMatch;
                }
                if (allMatch != 0)
                    return ruleName;
            }
        }
        // An empty string means no match, and callers test for it with TextUtils.isEmpty.
        return "";
    }

    public String buildEventName(HashMap<String, String> params, RulesConfig.PageConfig pageConfig)
    {
        String name = pageConfig.getName();
        String suffix = pageConfig.getNameSuffix();
        // Resolves a "$params." suffix: name "view_" with suffix "$params.type" and type=list
        // gives "view_list". A missing or empty parameter gives just "view_".
        if ((!TextUtils.isEmpty(suffix)) && (suffix.startsWith("$params.")))
        {
            String paramName = suffix.replace("$params.", "");
            if (params.containsKey(paramName))
                suffix = params.get(paramName);
            else
                suffix = "";
        }
        return name + (TextUtils.isEmpty(suffix) ? "" : suffix);
    }

    public String resolvePageName(HashMap<String, String> params, RulesConfig.Rule rule)
    {
        String ruleName;
        if (TextUtils.isEmpty(rule.getExpression()))
        {
            HashMap<String, RulesConfig.Predicate> predicates = rule.getPredicates();
            // Returns the first hit in the map's iteration order. A predicate with a page returns
            // that page when its clause matches; one without a page but with sub-predicates
            // returns the matching sub-rule key; any other predicate is ignored.
            for (RulesConfig.Predicate predicate : predicates.values())
            {
                if (!TextUtils.isEmpty(predicate.getPage()))
                {
                    if (matchesRule(predicate, predicates, params))
                        return predicate.getPage();
                }
                else if ((predicate.getSubPredicates() != null) && (predicate.getSubPredicates().size() > 0))
                {
                    ruleName = findMatchingRuleName(predicate, predicates, params);
                    if (!TextUtils.isEmpty(ruleName))
                        return ruleName;
                }
            }
            return "";
        }
        return rule.getExpression();
    }

    public String resolveEventValue(HashMap<String, String> params, RulesConfig.PageConfig pageConfig)
    {
        String value;
        // The result is never null: no suffix gives "", a literal suffix is used as is, and
        // "$params.x" becomes the value of x, or "" if x is missing or empty.
        if (TextUtils.isEmpty(pageConfig.getIdSuffix()))
        {
            value = "";
        }
        else
        {
            value = pageConfig.getIdSuffix();
            if ((!TextUtils.isEmpty(value)) && (value.startsWith("$params.")))
            {
                String paramName = value.replace("$params.", "");
                if (params.containsKey(paramName))
                    value = params.get(paramName);
                else
                    value = "";
            }
            if (TextUtils.isEmpty(value))
                value = "";
        }
        return value;
    }

    public HashMap<String, String> buildParamMapping(HashMap<String, String> params, RulesConfig.PageConfig pageConfig)
    {
        HashMap mapping;
        // Each key of the form "params.x" maps the configured value to the parameter x:
        // "params.id" with value "productId" gives {productId: params["id"]}, whose value is null
        // if id is absent. Other keys are skipped, and with no paths configured the result is null
        // rather than an empty map.
        if ((pageConfig.getKeyParamPaths() != null) && (!pageConfig.getKeyParamPaths().isEmpty()))
        {
            mapping = new HashMap();
            for (String key : pageConfig.getKeyParamPaths().keySet())
            {
                if ((!TextUtils.isEmpty(key)) && (key.startsWith("params.")))
                    mapping.put(pageConfig.getKeyParamPaths().get(key), params.get(key.replace("params.", "")));
            }
        }
        else
        {
            mapping = null;
        }
        return mapping;
    }
}
