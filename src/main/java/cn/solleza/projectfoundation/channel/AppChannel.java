/*
 * Decides whether the running app is the HUANBEI or LATTE build by comparing its package name with
 * a string resource. The answer is kept in a static field, so a lazily created singleton hands
 * every caller the same channel for the life of the process.
 */
package cn.solleza.projectfoundation.channel;

import android.content.Context;

import cn.solleza.projectfoundation.R;

import org.apache.commons.lang3.StringUtils;

public class AppChannel {
    private static AppChannel instance;
    private static Channel channel = null;

    public static enum Channel {
        LATTE("LATTE"),
        HUANBEI("HUANBEI");
        private String name;

        private Channel(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return this.name;
        }
    }

    private AppChannel() {
    }

    public static AppChannel getInstance() {
        if (null == instance) {
            instance = new AppChannel();
        }
        return instance;
    }

    public Channel getChannel(Context context) {
        if (null == channel) {
            // The match ignores case, and any other package name gives LATTE. The first Context
            // passed fixes the value for all later calls.
            if (StringUtils.equalsIgnoreCase(context.getString(R.string.huanbei_app_id), context.getPackageName())) {
                channel = Channel.HUANBEI;
            } else {
                channel = Channel.LATTE;
            }
        }
        return channel;
    }
}
