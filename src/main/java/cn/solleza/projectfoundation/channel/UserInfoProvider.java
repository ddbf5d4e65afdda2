/*
 * Keeps the signed-in user's identity and profile. Session id, user token, trust token and gesture
 * password are stored in SecurePrefs and also cached in fields, while profile data and
 * descriptions go to PrefsStore under the held Context. setContext must run first: it initializes
 * SecurePrefs, moves legacy plain credentials into it once, and loads the cache. Saving, clearing
 * and reading the user id each build an AspectJ join point and hand CjjTraceAspect a closure that
 * calls the matching static body.
 */
package cn.solleza.projectfoundation.channel;

import android.content.Context;

import cn.solleza.foundation.preferences.PrefsStore;
import cn.solleza.foundation.preferences.SecurePrefs;
import cn.solleza.projectfoundation.model.TrackedInvocation;
import cn.solleza.projectfoundation.model.UserProfile;
import cn.solleza.projectfoundation.asset.AssetGroup;

import com.veltefen.cjjanalytics.aspect.CjjTraceAspect;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class UserInfoProvider {

    private static UserInfoProvider instance = null;

    private Context context;

    /**
     * Cached copies of SecurePrefs values; getters return these fields without rereading storage,
     * so they stay empty until setContext loads them.
     */
    private String userToken = "";

    private String sessionId = "";

    private String trustToken = "";

    private String gesturePassword = "";

    /**
     * Held only in memory and never persisted; null until set, reset to empty by clearUserInfo.
     */
    private String extraInfo;

    private boolean loginRequired;

    /**
     * When non-empty, getDisplayMobile returns this instead of the stored mobile.
     */
    private String mobileOverride;

    private String altMobile;

    static {
        // The join point fields declared further down have no initializer, so the values assigned
        // here are not overwritten when static initialization reaches them.
        initJoinPoints();
    }

    private UserInfoProvider() {
        // Private constructor
    }

    public static synchronized UserInfoProvider getInstance() {
        if (instance == null) {
            instance = new UserInfoProvider();
        }
        return instance;
    }

    /**
     * Runs only until the migratedToSecurePref flag is set. Each non-empty plain value is copied
     * to SecurePrefs and then blanked in PrefsStore, while empty ones are skipped; the flag is set
     * afterwards even if nothing was moved.
     */
    private void migrateLegacyPreferences() {
        //将原有的sessionId和userToken迁移到securePref中
        if (!SecurePrefs.getInstance().getBoolean("migratedToSecurePref", false)) {
            String tempSessionId = PrefsStore.getString(context, "sessionId", "");
            if (StringUtils.isNotEmpty(tempSessionId)) {
                SecurePrefs.getInstance().putString("sessionId", tempSessionId);
                PrefsStore.putString(context, "sessionId", "");
            }
            String tempUserToken = PrefsStore.getString(context, "userToken", "");
            if (StringUtils.isNotEmpty(tempUserToken)) {
                SecurePrefs.getInstance().putString("userToken", tempUserToken);
                PrefsStore.putString(context, "userToken", "");
            }
            SecurePrefs.getInstance().putBoolean("migratedToSecurePref", true);
        }
    }

    // 初始化AspectJ的连接点静态信息
    private static void initJoinPoints() {
        // Builds the static join point parts that saveUserInfo, clearUserInfo and getUserId pass
        // to Factory.makeJP.
        Factory factory = new Factory("UserInfoProvider.java", UserInfoProvider.class);
        saveUserInfoJp = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "saveUserInfo", "cn.solleza.projectfoundation.provider.UserInfoProvider",
                        "cn.solleza.projectfoundation.bean.UserInfo", "userInfo", "", "void"), 47);
        clearUserInfoJp = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "clearUserInfo", "cn.solleza.projectfoundation.provider.UserInfoProvider", "", "", "", "void"),
                69);
        getUserIdJp = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getUserId", "cn.solleza.projectfoundation.provider.UserInfoProvider", "", "", "",
                        "java.lang.String"), 116);
    }

    public void setContext(Context context) {
        this.context = context;

        // Order matters: context is stored before getMobile reads PrefsStore, and SecurePrefs is
        // initialized before the migration and the cache reads use it.
        SecurePrefs.getInstance().init(context);
        //将sessionId和userToken迁移到SecurePref
        migrateLegacyPreferences();
        //从SecurePref读取并缓存数据
        sessionId = SecurePrefs.getInstance().getString("sessionId", "");
        trustToken = SecurePrefs.getInstance().getString("trustToken", "");
        userToken = SecurePrefs.getInstance().getString("userToken", "");
        // The gesture password is keyed by the stored mobile, e.g. mobile m1 reads
        // gesturePassword_m1.
        gesturePassword = SecurePrefs.getInstance().getString("gesturePassword_" + getMobile(), "");
    }

    private static /* synthetic */ JoinPoint.StaticPart saveUserInfoJp;

    public void saveUserInfo(UserProfile userProfile) {
        // The join point records this provider as both this and target, with the profile as its
        // argument. The closure state is ordered provider, profile, join point, matching the casts
        // in SaveUserInfoInvocation.run.
        JoinPoint joinPoint = Factory.makeJP(saveUserInfoJp, this, this, userProfile);
        CjjTraceAspect aspect = CjjTraceAspect.getInstance();
        Object[] _args = new Object[]{this, userProfile, joinPoint};
        // No profile data is written here; that happens in applyUserInfo when the closure runs.
        aspect.traceUserIdentity(new SaveUserInfoInvocation(_args).linkClosureAndJoinPoint(69648));
    }

    /**
     * Writes each profile field, with display data going to PrefsStore and tokens going to
     * SecurePrefs and the cache. The mobile is written before the gesture password is reloaded at
     * the end, so the password read belongs to the new user's number.
     */
    final static void applyUserInfo(UserInfoProvider provider, UserProfile userProfile, JoinPoint joinPoint) {
        //头像
        PrefsStore.putString(provider.context, "avatar", userProfile.getAvatar());
        //手机号
        PrefsStore.putString(provider.context, "mobile", userProfile.getMobile());
        //昵称
        PrefsStore.putString(provider.context, "nickName", userProfile.getNickname());
        //签名
        PrefsStore.putString(provider.context, "signature", userProfile.getSignature());
        //用户ID
        PrefsStore.putString(provider.context, "userId", userProfile.getUid());
        //用户Token
        provider.userToken = userProfile.getUserToken();
        // Token and session id are cached in the fields as well as written to SecurePrefs, so
        // getUserToken and getSessionId see them without a read.
        SecurePrefs.getInstance().putString("userToken", userProfile.getUserToken());
        //会话ID
        provider.sessionId = userProfile.getSessionId();
        SecurePrefs.getInstance().putString("sessionId", userProfile.getSessionId());
        //第三方平台认证信息
        Gson gson = new Gson();

        // Serialized with an explicit List<TrackedInvocation> type so getThirdParties can read it
        // back with the same type.
        String thirdPartiesJson = gson.toJson(userProfile.getThirdParties(), new TypeToken<List<TrackedInvocation>>() {
        }.getType());
        PrefsStore.putString(provider.context, "thirdParties", thirdPartiesJson);

        // 保存hbSessionId
        SecurePrefs.getInstance().putString("hbSessionId", userProfile.getHbSessionId());

        // 保存tip
        PrefsStore.putString(provider.context, "tip", userProfile.getTip());

        // An empty trust token in the profile leaves the previous one in place instead of clearing
        // it.
        if (StringUtils.isNotEmpty(userProfile.getTrustToken())) {
            SecurePrefs.getInstance().putString("trustToken", userProfile.getTrustToken());
            provider.trustToken = userProfile.getTrustToken();
        }

        provider.gesturePassword = SecurePrefs.getInstance().getString("gesturePassword_" + provider.getMobile(), "");
    }

    private static /* synthetic */ JoinPoint.StaticPart clearUserInfoJp;

    public void clearUserInfo() {
        // Closure state is provider then join point, the order that ClearUserInfoInvocation.run
        // casts.
        JoinPoint joinPoint = Factory.makeJP(clearUserInfoJp, this, this);
        CjjTraceAspect aspect = CjjTraceAspect.getInstance();
        Object[] _args = new Object[]{this, joinPoint};
        aspect.traceUserIdentity(new ClearUserInfoInvocation(_args).linkClosureAndJoinPoint(69648));
    }

    /**
     * Clears identity, session, third parties, finance info, tip and coupon state, plus in-memory
     * extras. Avatar, mobile, nickname, signature, trust token and the gesture password are not
     * touched, so gesture settings keyed by mobile survive this reset.
     */
    final static void resetUserInfo(UserInfoProvider provider, JoinPoint joinPoint) {
        //用户ID
        PrefsStore.putString(provider.context, "userId", "");
        //用户Token
        provider.userToken = "";
        SecurePrefs.getInstance().putString("userToken", "");
        //第三方平台认证信息
        PrefsStore.putString(provider.context, "thirdParties", "");
        //会话ID
        provider.sessionId = "";
        SecurePrefs.getInstance().putString("sessionId", "");
        //财务概况
        PrefsStore.putString(provider.context, "financeInfo", "");
        //tip标识
        PrefsStore.putString(provider.context, "tip", "");
        //是否有未领取的卡券
        PrefsStore.putString(provider.context, "unreceiveCouponsDes", "");
        // The coupon flag is reset to false, matching the default of hasUnreceiveCoupons.
        PrefsStore.putBoolean(provider.context, "hasUnreceiveCoupons", false);

        //内存中的额外信息
        provider.extraInfo = "";
        provider.mobileOverride = "";
        provider.altMobile = "";

        provider.loginRequired = false;
    }

    /**
     * 标记手势密码已经加锁
     */
    public void setGesturePasswordLocked(boolean lock) {
        // Gesture flags are stored per mobile number, so changing the stored mobile switches which
        // flags are read.
        PrefsStore.putBoolean(context, "isGesturePasswordLocked_" + getMobile(), lock);
    }

    /**
     * 手势密码是否已加锁
     */
    public boolean isGesturePasswordLocked() {
        return PrefsStore.getBoolean(context, "isGesturePasswordLocked_" + getMobile(), false);
    }

    /**
     * 记录是否展示过手势密码设置
     */
    public void setShowGestureSettingBefore(boolean showGestureSettingBefore) {
        PrefsStore.putBoolean(context, "showGestureSettingBefore_" + getMobile(), showGestureSettingBefore);
    }

    /**
     * 是否展示过手势密码设置
     */
    public boolean isShowGestureSettingBefore() {
        return PrefsStore.getBoolean(context, "showGestureSettingBefore_" + getMobile(), false);
    }

    /**
     * 获取手势密码
     */
    public String getGesturePassword() {
        // Returns the cached value; setMobile does not reload it, only setContext and saveUserInfo
        // do.
        return gesturePassword;
    }

    /**
     * 设置手势密码
     */
    public void setGesturePassword(String gesturePassword) {
        this.gesturePassword = gesturePassword;
        // Written under the current mobile's key, so the mobile must be saved first.
        SecurePrefs.getInstance().putString("gesturePassword_" + getMobile(), gesturePassword);
    }

    /**
     * 获取昵称
     */
    public String getNickName() {
        return PrefsStore.getString(context, "nickName", "");
    }

    /**
     * 保存昵称
     */
    public void setNickName(String nickName) {
        PrefsStore.putString(context, "nickName", nickName);
    }

    /**
     * 保存签名
     */
    public void setSignature(String signature) {
        PrefsStore.putString(context, "signature", signature);
    }

    /**
     * 获取签名
     */
    public String getSignature() {
        return PrefsStore.getString(context, "signature", "");
    }

    /**
     * 保存头像
     */
    public void setAvatar(String avatar) {
        PrefsStore.putString(context, "avatar", avatar);
    }

    /**
     * 获取头像
     */
    public String getAvatar() {
        return PrefsStore.getString(context, "avatar", "");
    }

    /**
     * 保存手机号码
     */
    public void setMobile(String mobile) {
        PrefsStore.putString(context, "mobile", mobile);
    }

    /**
     * 获取手机号码
     */
    public String getMobile() {
        // Returns empty when unset; gesture keys and the cached gesture password are derived from
        // this value.
        return PrefsStore.getString(context, "mobile", "");
    }

    private static /* synthetic */ JoinPoint.StaticPart getUserIdJp;

    /**
     * 获取用户ID
     */
    public String getUserId() {
        // Routes through the aspect like saveUserInfo; the aspect's return value is cast to
        // String, and GetUserIdInvocation.run returns the result of readUserId.
        JoinPoint joinPoint = Factory.makeJP(getUserIdJp, this, this);
        CjjTraceAspect aspect = CjjTraceAspect.getInstance();
        Object[] _args = new Object[]{this, joinPoint};
        return (String) aspect.traceUserIdentity(new GetUserIdInvocation(_args).linkClosureAndJoinPoint(69648));
    }

    final static String readUserId(UserInfoProvider provider, JoinPoint joinPoint) {
        // Returns empty when no user id was stored, including after clearUserInfo.
        return PrefsStore.getString(provider.context, "userId", "");
    }

    /**
     * 获取会话ID
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * 设置会话ID
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
        SecurePrefs.getInstance().putString("sessionId", sessionId);
    }

    public void setPossessionCardsSize(int size) {
        PrefsStore.putInt(context, "possessionCardsSize", size);
    }

    /**
     * 获取用户Token
     */
    public String getUserToken() {
        return userToken;
    }

    /**
     * 设置用户Token
     */
    public void setUserToken(String userToken) {
        this.userToken = userToken;
        SecurePrefs.getInstance().putString("userToken", userToken);
    }

    /**
     * 保存财务概况JSON串
     */
    public void setFinanceInfo(String financeInfo) {
        PrefsStore.putString(context, "financeInfo", financeInfo);
    }

    /**
     * 获取财务概况JSON串
     */
    public String getFinanceInfo() {
        return PrefsStore.getString(context, "financeInfo", "");
    }

    /**
     * 保存tip标识
     */
    public void setTip(String tip) {
        PrefsStore.putString(context, "tip", tip);
    }

    /**
     * 获取tip标识
     */
    public String getTip() {
        return PrefsStore.getString(context, "tip", "");
    }

    /**
     * 保存couponDes描述
     */
    public void setCouponDes(String couponDes) {
        PrefsStore.putString(context, "couponDes", couponDes);
    }

    /**
     * 保存couponDesType描述类型
     */
    public void setCouponDesType(String couponDesType) {
        PrefsStore.putString(context, "couponDesType", couponDesType);
    }

    /**
     * 保存bnnkCardDes描述
     */
    public void setBnnkCardDes(String bnnkCardDes) {
        PrefsStore.putString(context, "bnnkCardDes", bnnkCardDes);
    }

    /**
     * 保存bnnkCardDesType描述类型
     */
    public void setBnnkCardDesType(String bnnkCardDesType) {
        PrefsStore.putString(context, "bnnkCardDesType", bnnkCardDesType);
    }

    /**
     * 保存inviteFriendDes描述
     */
    public void setInviteFriendDes(String inviteFriendDes) {
        PrefsStore.putString(context, "inviteFriendDes", inviteFriendDes);
    }

    /**
     * 保存inviteFriendDesType描述类型
     */
    public void setInviteFriendDesType(String inviteFriendDesType) {
        PrefsStore.putString(context, "inviteFriendDesType", inviteFriendDesType);
    }

    /**
     * 保存messagesDes表示消息的描述
     */
    public void setMessagesDes(String messagesDes) {
        PrefsStore.putString(context, "messagesDes", messagesDes);
    }

    /**
     * 保存messagesDesType表示消息的描述类型
     */
    public void setMessagesDesType(String messagesDesType) {
        PrefsStore.putString(context, "messagesDesType", messagesDesType);
    }

    public String getBnnkCardDes() {
        // Unlike most getters here these default to null; after clearDescriptions they return an
        // empty string instead.
        return PrefsStore.getString(context, "bnnkCardDes", null);
    }

    public String getBnnkCardDesType() {
        return PrefsStore.getString(context, "bnnkCardDesType", null);
    }

    /**
     * 获取userDynamicDes描述
     */
    public String getUserDynamicDes() {
        return PrefsStore.getString(context, "userDynamicDes", null);
    }

    public int getPossessionCardsSize() {
        // Returns -1 when no size was ever stored, distinguishing that from a stored zero.
        return PrefsStore.getInt(context, "possessionCardsSize", -1);
    }

    public void setHasUnreceiveCoupons(boolean hasUnreceiveCoupons) {
        PrefsStore.putBoolean(context, "hasUnreceiveCoupons", hasUnreceiveCoupons);
    }

    public boolean hasUnreceiveCoupons() {
        return PrefsStore.getBoolean(context, "hasUnreceiveCoupons", false);
    }

    public String getUnreceiveCouponsDes() {
        return PrefsStore.getString(context, "unreceiveCouponsDes", null);
    }

    public void setUnreceiveCouponsDes(String unreceiveCouponsDes) {
        PrefsStore.putString(context, "unreceiveCouponsDes", unreceiveCouponsDes);
    }


    /**
     * 获取记录的第三方平台认证信息
     */
    public List<TrackedInvocation> getThirdParties() {
        // Returns null when nothing is stored, including after clearUserInfo writes an empty
        // string; otherwise parses the JSON list written by saveUserInfo or removeThirdParty.
        String thirdPartiesJson = PrefsStore.getString(context, "thirdParties", "");
        if (!StringUtils.isEmpty(thirdPartiesJson)) {
            Gson gson = new Gson();

            List<TrackedInvocation> trackedInvocations = gson.fromJson(thirdPartiesJson, new TypeToken<List<TrackedInvocation>>() {
            }.getType());

            return trackedInvocations;
        }
        return null;
    }

    /**
     * 从缓存中删除第三方平台认证信息
     */
    public void removeThirdParty(String id) {
        // Requires a stored list and a non-null id, since the list is iterated and id.equals is
        // called directly. Null entries are dropped and every entry with a matching id is removed;
        // e.g. [A(id 1), null, B(id 2)] with id 1 saves [B].
        List<TrackedInvocation> trackedInvocations = getThirdParties();

        List<TrackedInvocation> trackedInvocationsNew = new ArrayList<TrackedInvocation>();
        // 遍历，删除
        for (int i = 0, count = trackedInvocations.size(); i < count; i++) {
            // 对于空数据给与过滤
            if (trackedInvocations.get(i) == null) {
                continue;
            }
            if (!id.equals(trackedInvocations.get(i).getId())) {
                trackedInvocationsNew.add(trackedInvocations.get(i));
            }
        }

        // 保存
        Gson gson = new Gson();

        // The filtered list is rewritten whole, so an empty result stores [] rather than an empty
        // string, and getThirdParties then returns an empty list.
        String thirdPartiesJson = gson.toJson(trackedInvocationsNew, new TypeToken<List<TrackedInvocation>>() {
        }.getType());
        PrefsStore.putString(context, "thirdParties", thirdPartiesJson);
    }

    /**
     * 获取信任令牌
     */
    public String getTrustToken() {
        return trustToken;
    }

    /**
     * 保存信任令牌
     */
    public void setTrustToken(String trustToken) {
        // Unlike saveUserInfo, this stores the value even when it is empty.
        this.trustToken = trustToken;
        SecurePrefs.getInstance().putString("trustToken", trustToken);
    }

    /**
     * 设置手势轨迹
     */
    public void setGestureTrack(boolean gestureTrack) {
        // Keyed by user id, and getUserId goes through the tracing aspect on each call.
        PrefsStore.putBoolean(context, "gestureTrack_" + getUserId(), gestureTrack);
    }

    /**
     * 获取手势密码轨迹
     */
    public boolean isGestureTrackEnabled() {
        // Defaults to true when this user id has no stored value.
        return PrefsStore.getBoolean(context, "gestureTrack_" + getUserId(), true);
    }

    /**
     * 保存额外信息
     */
    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getDisplayMobile() {
        // Prefers the in-memory override; after clearUserInfo resets it to empty, the stored
        // mobile is returned again.
        return StringUtils.isEmpty(mobileOverride) ? getMobile() : mobileOverride;
    }

    public void setMobileOverride(String mobileOverride) {
        this.mobileOverride = mobileOverride;
    }

    /**
     * 获取额外信息
     */
    public String getExtraInfo() {
        return extraInfo;
    }

    public boolean isLoginRequired() {
        return loginRequired;
    }

    /**
     * Blanks the description texts only; the matching type keys are left as they are.
     */
    public void clearDescriptions() {
        PrefsStore.putString(context, "couponDes", "");
        PrefsStore.putString(context, "bnnkCardDes", "");
        PrefsStore.putString(context, "inviteFriendDes", "");
        PrefsStore.putString(context, "messagesDes", "");
        PrefsStore.putString(context, "userDynamicDes", "");
    }

    public void setAssetResult(AssetGroup assetResult) {
        // A null result stores an empty string rather than removing the key.
        if (assetResult != null) {
            Gson gson = new Gson();
            String assetResultJson = gson.toJson(assetResult);
            PrefsStore.putString(context, "assetResult", assetResultJson);
        } else {
            PrefsStore.putString(context, "assetResult", "");
        }
    }

}
