package expr.core;

import org.apache.commons.jexl3.JexlBuilder;
import org.apache.commons.jexl3.JexlEngine;
import org.apache.commons.jexl3.JexlExpression;
import org.apache.commons.jexl3.MapContext;

import java.util.HashMap;

/**
 * Stand-in for the expression library of the analytics page rules (expr.core, not served): the rule's
 * "where" text is compiled and evaluated by commons-jexl3, with the page parameters as {@code params} and the
 * rule's arguments as {@code args}. A true or positive result counts as a match.
 */
public class Expression {

    private static final JexlEngine ENGINE = new JexlBuilder().create();

    private final JexlExpression expression;

    private Expression(JexlExpression expression) {
        this.expression = expression;
    }

    public static Expression compile(String source) {
        return new Expression(ENGINE.createExpression(source));
    }

    public double evaluate(HashMap<String, String> params, HashMap<String, String> args) {
        MapContext context = new MapContext();
        context.set("params", params);
        context.set("args", args);
        Object value = expression.evaluate(context);
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }
}
