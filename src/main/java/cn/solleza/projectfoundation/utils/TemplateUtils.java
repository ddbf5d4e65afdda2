/*
 * Fills $name$ placeholders in a template from a map. fillPlaceholders finds each $...$ span with
 * a lazy regex, and lookupOr strips every $ from the span to get the map key.
 */
package cn.solleza.projectfoundation.utils;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * 模版工具类
 */
public class TemplateUtils {

    /**
     * 解析模版
     * EG $应收利息$ 使用$作分隔符
     */
    public static String lookup(String tplKey, Map<String, String> map) {
        return lookupOr(tplKey, map, "");
    }

    /**
     * 查找数据
     */
    public static String lookupOr(String tplKey, Map<String, String> map, String or) {
        // The fallback is returned only when the key is empty or the map is null. A key absent
        // from a non-null map yields null, not the fallback.
        if (StringUtils.isNotEmpty(tplKey) && map != null) {
            return map.get(tplKey.replace("$", ""));
        } else {
            return or;
        }
    }

    /**
     * 填充模版上的数据
     */
    public static String fillPlaceholders(String tpl, Map<String, String> map) {
        // With a null or empty map, the template comes back with its placeholders still in place
        // rather than replaced by --.
        if (StringUtils.isEmpty(tpl) || map == null || map.isEmpty()) {
            return tpl;
        }

        //定义模式，使用$作为分隔符
        Pattern p = Pattern.compile("\\$(.*?)\\$");
        Matcher m = p.matcher(tpl);

        String tmp = tpl;
        while (m.find()) {
            //提取模版字符串，EG：$应收利息$
            String phstr = tpl.substring(m.start(), m.end());
            //从Map中查找实际的数据
            String value = lookupOr(phstr, map, "--");
            // replace swaps every copy of the placeholder at once, and a missing key becomes --.
            // For example, "$a$ and $b$" with {a=1} gives "1 and --".
            tmp = tmp.replace(phstr, value != null ? value : "--");
        }

        return tmp;
    }
}
