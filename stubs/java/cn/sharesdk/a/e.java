// Stand-in for ShareSDK OnekeyShare's PlatformListFakeActivity, for its OnShareButtonClickListener (a_2), under the ProGuard names the callers use (not served).
package cn.sharesdk.a;

import android.view.View;

import java.util.List;

public class e {

    public interface a_2 {
        void a(View view, List<Object> checkedPlatforms);
    }
}
