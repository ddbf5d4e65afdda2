/*
 * Holds the business tracking rules, which are parsed once per process from the raw resource
 * a_lba_biz_rules and kept in a synchronized singleton. Gson fills pages and supplementRules by
 * default, but the rules object goes through RuleMapAdapter. Each entry there is either an object
 * of named predicates or a bare string expression, and both forms end up as a Rule.
 */
package com.veltefen.cjjanalytics.request.rules;

import android.content.Context;

import com.veltefen.cjjanalytics.R;
import com.veltefen.cjjanalytics.util.ResourceReader;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class RulesConfig {

    private static RulesConfig instance;

    /**
     * The context is used only on the first call. If loading yields null, for example because Gson
     * returns null for empty JSON, instance stays null and the next call tries again.
     */
    public static synchronized RulesConfig getInstance(Context context) {
        if (instance == null) {
            instance = loadRules(context);
        }
        return instance;
    }

    //  load rule by loadRules() at first time
    @SerializedName("rules")
    RuleMap rules;

    /**
     * Keyed by page; each value is bound field by field through SerializedName.
     */
    @SerializedName("pages")
    HashMap<String,PageConfig> pages;

    @SerializedName("supplementRules")
    HashMap<String,String> supplementRules;

    public RuleMap getRules() {
        return rules;
    }

    public HashMap<String, PageConfig> getPages() {
        return pages;
    }

    public HashMap<String, String> getSupplementRules() {
        return supplementRules;
    }

    /**
     * A concrete subclass is needed so that the adapter registered for RuleMap.class matches the
     * declared type of the rules field.
     */
    public static class RuleMap extends HashMap<String, Rule> {

    }

    /**
     * The object form sets only predicates and the string form sets only expression, so the other
     * field stays null.
     */
    public static class Rule {
        // supplement rule expression is a string
        private String expression;

        public String getExpression() {
            return expression;
        }

        public void setExpression(String expression) {
            this.expression = expression;
        }

        private HashMap<String, Predicate> predicates;

        public void setPredicates(HashMap<String, Predicate> predicates) {
            this.predicates = predicates;
        }

        public HashMap<String, Predicate> getPredicates() {
            return predicates;
        }

    }

    public static class RuleAdapter extends TypeAdapter<Rule> {

        @Override
        public void write(JsonWriter writer, Rule value) {
            writeRule(writer, value);
        }

        @Override
        public Rule read(JsonReader reader) throws IOException {
            return readRule(reader);
        }

        /**
         * A JSON null is consumed and gives a null Rule. An object is parsed as a predicate map by
         * a plain Gson without the registered adapters. A string token is read as the expression.
         */
        public Rule readRule(JsonReader reader) throws IOException {

            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return null;
            }
            Rule rule = new Rule();

            if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                Type type = new TypeToken<HashMap<String, Predicate>>() {
                }.getType();
                Gson gson = new Gson();
                HashMap<String, Predicate> predicates = gson.fromJson(reader, type);
                rule.setPredicates(predicates);
            }

            if (reader.peek() == JsonToken.STRING) {
                String rule_expression = reader.nextString();
                rule.setExpression(rule_expression);
            }
            return rule;
        }

        public void writeRule(JsonWriter writer, Rule value) {

        }
    }

    public static class RuleMapAdapter extends TypeAdapter<RuleMap> {

        @Override
        public void write(JsonWriter writer, RuleMap value) {
            writeRuleMap(writer, value);
        }

        @Override
        public RuleMap read(JsonReader reader) throws IOException {
            return readRuleMap(reader);
        }

        /**
         * Reads the rules object one name at a time. A later duplicate name replaces the earlier
         * rule.
         */
        public RuleMap readRuleMap(JsonReader reader) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return null;
            }
            RuleMap ruleMap = new RuleMap();

            // read rule map  start
            reader.beginObject();
            while (reader.hasNext()) {
                if (reader.peek() == JsonToken.NAME) {
                    String ruleTokenToPath = reader.nextName();
                    if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                        Rule rule = new RuleAdapter().readRule(reader);
                        ruleMap.put(ruleTokenToPath, rule);
                    } else if (reader.peek() == JsonToken.STRING) {
                        // suppliment rule, just key value， ruleToken : xxx
                        String rule_expression = reader.nextString();
                        Rule rule = new Rule();
                        rule.setExpression(rule_expression);
                        ruleMap.put(ruleTokenToPath, rule);
                    } else {
                        reader.nextString();
                    }

                }
            }
            reader.endObject();

            return ruleMap;
        }

        public void writeRuleMap(JsonWriter writer, RuleMap value) {

        }
    }

    /**
     * Gson fills this by default through the field names given in SerializedName; subPredicates
     * maps each name to a list of strings.
     */
    public static class Predicate {

        @SerializedName("basedOn")
        private String basedOn;

        @SerializedName("where")
        private String where;

        @SerializedName("page")
        private String page;

        @SerializedName("args")
        private HashMap<String, String> args;

        @SerializedName("subPredicates")
        private HashMap<String, ArrayList<String>> subPredicates;

        public String getBasedOn() {
            return basedOn;
        }

        public String getWhere() {
            return where;
        }

        public String getPage() {
            return page;
        }

        public HashMap<String, String> getArgs() {
            return args;
        }

        public HashMap<String, ArrayList<String>> getSubPredicates() {
            return subPredicates;
        }
    }

    public static class PageConfig {

        @SerializedName("name")
        private String name;

        @SerializedName("idSuffix")
        private String idSuffix;

        @SerializedName("nameSuffix")
        private String nameSuffix;

        @SerializedName("keyParamPaths")
        private HashMap<String,String> keyParamPaths;

        public String getName() {
            return name;
        }

        public String getIdSuffix() {
            return idSuffix;
        }

        public String getNameSuffix() {
            return nameSuffix;
        }

        public HashMap<String, String> getKeyParamPaths() {
            return keyParamPaths;
        }
    }

    /**
     * Only RuleMap gets a custom adapter here; every other field of RulesConfig uses Gson's
     * default binding.
     */
    private static RulesConfig loadRules(Context context) {
        String json = ResourceReader.getInstance().readRawResource(context, R.raw.a_lba_biz_rules);
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(RuleMap.class, new RuleMapAdapter());
        Gson gson = builder.create();
        RulesConfig rules = gson.fromJson(json, RulesConfig.class);
        return rules;
    }
}
