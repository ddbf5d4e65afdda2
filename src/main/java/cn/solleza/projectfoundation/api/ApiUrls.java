/*
 * Builds the full request addresses for the backend as string constants, each joining one of nine
 * host prefixes with a fixed path. The hosts are read once from the ApiEndpoints singleton when
 * ApiUrls is first loaded. Every URL below is concatenated from them during that same static
 * initialization, so the addresses never follow later changes to the endpoint settings. Many paths
 * carry placeholders in four different styles ({$}, numbered {$1}/{$2}/{$3}, a bare $, and %s),
 * and callers fill them in before sending. The upper-case constants in the trans group add no new
 * paths; they reuse earlier addresses under second names.
 */
package cn.solleza.projectfoundation.api;

import cn.solleza.projectfoundation.channel.ApiEndpoints;

/**
 * Every member is static. Because the URL fields depend on non-constant host fields, they are not
 * compile-time constants: their values are computed top to bottom when the class is initialized,
 * not inlined into callers.
 */
public class ApiUrls {
    /*server configurations begin*/
    private static String clientHost = ApiEndpoints.getInstance().clientFaceUrl;
    /**
     * Hosts must stay above the URLs that use them, because Java rejects a simple-name reference
     * to a static field declared further down. If an ApiEndpoints field is still null when this
     * class loads, concatenation turns it into the text "null", giving an address such as
     * "null/news/marketIndexes".
     */
    private static String newsHost = ApiEndpoints.getInstance().newsUrl;
    private static String commentHost = ApiEndpoints.getInstance().commentUrl;
    private static String pushHost = ApiEndpoints.getInstance().pushUrl;
    private static String financeHost = ApiEndpoints.getInstance().financeUrl;
    private static String financeWebHost = ApiEndpoints.getInstance().financeWebUrl;
    private static String privateBankHost = ApiEndpoints.getInstance().privateBankUrl;
    private static String spareHost = ApiEndpoints.getInstance().campaignUrl;
    private static String transHost = ApiEndpoints.getInstance().transUrl;
    /*server configurations end*/
    /*--------------------------------------------------------------------------------------------*/
    /*clientapp defined inferce begin*/

    public static final String configurationsUrl = clientHost + "/clientface/configurations";
    public static final String startClientUrl = clientHost + "/clientface/startClient";
    public static final String securityServiceStartUrl = clientHost + "/clientface/f/securityservice/start";
    public static final String loginUrl = clientHost + "/clientface/user/login";
    public static final String logoutUrl = clientHost + "/clientface/f/user/logout";
    public static final String bindExAccountUrl = clientHost + "/clientface/user/bindExAccount";
    public static final String unbindExAccountUrl = clientHost + "/clientface/f/user/unbindExAccount";
    /**
     * Ends in a slash so a caller appends the next path segment directly, e.g. userPathUrl +
     * value. avatarsUrl below, and columnPagesUrl, channelInfoUrl and subjectDetailsUrl in the
     * news group, follow the same convention.
     */
    public static final String userPathUrl = clientHost + "/clientface/f/user/users/";
    public static final String avatarsUrl = clientHost + "/clientface/user/avatars/";
    public static final String vcodeUrl = clientHost + "/clientface/f/user/vcode";
    public static final String setLoginPwdUrl = clientHost + "/clientface/f/user/setLoginPwd";
    public static final String bindMobileUrl = clientHost + "/clientface/f/user/bindMobile";
    public static final String splashScreenUrl = clientHost + "/clientface/splashScreen";
    public static final String feedbacksUrl = clientHost + "/clientface/feedbacks";
    public static final String submitFeedbackUrl = clientHost + "/clientface/feedbacks/submit";
    public static final String statisticDataUrl = clientHost + "/clientface/statisticDataWithRandom";

    public static final String savePkUrl = clientHost + "/clientface/savePk";

    public static final String trustedLoginUrl = clientHost + "/clientface/f/user/trustedLogin";
    public static final String faqsUrl = clientHost + "/clientface/faqs";

    /**
     * {$} marks the one segment a caller replaces before use. These two paths differ only in the
     * users or apps segment in front of it.
     */
    public static final String userBadgesUrl = clientHost + "/clientface/users/{$}/badges";
    public static final String appBadgesUrl = clientHost + "/clientface/apps/{$}/badges";

    /**
     * Here the placeholder comes straight after /clientface/ rather than after a users or apps
     * segment, so the substituted value is the first path segment for assets, msgs and attentions
     * alike.
     */
    public static final String assetsUrl = clientHost + "/clientface/{$}/assets";
    public static final String msgsUrl = clientHost + "/clientface/{$}/msgs";
    public static final String attentionsUrl = clientHost + "/clientface/{$}/attentions";
    /**
     * Same base as faqsUrl plus a module segment that still has to be filled in.
     */
    public static final String faqsModuleUrl = clientHost + "/clientface/faqs/module/{$}";

    /*clientapp defined inferce end*/
    /*--------------------------------------------------------------------------------------------*/
    /*newshandler defined inferce begin*/

    public static final String marketIndexesUrl = newsHost + "/news/marketIndexes";
    public static final String stockIndexesUrl = newsHost + "/news/stockIndexes";
    /**
     * Uses a bare $ without braces, so code that replaces the literal text "{$}" would leave this
     * path unchanged. The same holds for the column lists and the push message paths that use the
     * bare form.
     */
    public static final String appNavigatorUrl = newsHost + "/news/apps/$/navigator";
    public static final String userNavigatorUrl = newsHost + "/news/users/$/navigator";
    public static final String channelContentsUrl = newsHost + "/news/channelContents";
    public static final String articlePagesUrl = newsHost + "/news/articlePages";
    public static final String columnPagesUrl = newsHost + "/news/columnPages/";
    public static final String appColumnsUrl = newsHost + "/news/apps/$/columns";
    public static final String userColumnsUrl = newsHost + "/news/users/$/columns";
    /**
     * The numbered slots are ordered. {$1} follows apps/ and {$2} follows columns/, and the users
     * variant below has the same layout.
     */
    public static final String appColumnDetailUrl = newsHost + "/news/apps/{$1}/columns/{$2}";
    public static final String userColumnDetailUrl = newsHost + "/news/users/{$1}/columns/{$2}";
    public static final String columnCategoriesUrl = newsHost + "/news/columnCategories";
    public static final String categoryColumnsUrl = newsHost + "/news/category/columns";
    public static final String columnsUrl = newsHost + "/news/columns";
    /**
     * The %s slot suits String.format: String.format(userFavoritesUrl, "42") yields newsHost
     * followed by "/news/users/42/favorites".
     */
    public static final String userFavoritesUrl = newsHost + "/news/users/%s/favorites";
    public static final String userFavoritesListUrl = newsHost + "/news/users/%s/favorites";
    public static final String channelInfoUrl = newsHost + "/news/channelInfo/";
    public static final String subjectDetailsUrl = newsHost + "/news/subjectDetails/";
    public static final String searchWordsUrl = newsHost + "/news/searchwords";

    public static final String customChannelsUrl = newsHost + "/news/customchannels";

    public static final String searchUrl = newsHost + "/news/search";


    /**
     * Holds exactly the same string as userFavoritesUrl and userFavoritesListUrl, so choosing
     * among the three changes nothing in the request address.
     */
    public static final String userFavoritesAllUrl = newsHost + "/news/users/%s/favorites";
    /*newshandler defined inferce end*/
    /*--------------------------------------------------------------------------------------------*/
    /*commenthandler defined inferce begin*/
    public static final String commentsUrl = commentHost + "/comment/comments";
    public static final String commentNumUrl = commentHost + "/comment/commentNum";
    public static final String commentUrl = commentHost + "/comment/comment";
    public static final String praiseCommentUrl = commentHost + "/comment/praiseComment";
    public static final String accusationOptionsUrl = commentHost + "/comment/accusationOptions";
    public static final String accuseUrl = commentHost + "/comment/accuse";
    /**
     * The social and topic endpoints share the /comment/social/ prefix on commentHost, so they
     * change whenever the comment host changes.
     */
    public static final String socialStatusUrl = commentHost + "/comment/social/status";
    public static final String socialHomepageUrl = commentHost + "/comment/social/homepage";
    public static final String socialFollowUrl = commentHost + "/comment/social/follow";
    public static final String socialUnfollowUrl = commentHost + "/comment/social/unfollow";
    public static final String socialFollowsUrl = commentHost + "/comment/social/follows";
    public static final String socialFollowersUrl = commentHost + "/comment/social/followers";
    public static final String topicPraisesUrl = commentHost + "/comment/social/topicPraises";
    public static final String topicCommentsUrl = commentHost + "/comment/social/topicComments";
    public static final String feedTopicsUrl = commentHost + "/comment/social/feedTopics";

    public static final String socialTopicUrl = commentHost + "/comment/social/topic";
    public static final String commentTopicUrl = commentHost + "/comment/social/commentTopic";
    public static final String praiseTopicUrl = commentHost + "/comment/social/praiseTopic";
    public static final String deleteTopicUrl = commentHost + "/comment/social/deleteTopic";
    /*commenthandler defined inferce end*/
    /*--------------------------------------------------------------------------------------------*/
    /*pushhandler defined inferce begin*/
    public static final String pushAppNewsUrl = pushHost + "/push/apps/%s/news";
    public static final String pushUserNewsUrl = pushHost + "/push/users/%s/news";
    public static final String pushAppMessagesUrl = pushHost + "/push/apps/$/messages";
    public static final String pushUserMessagesUrl = pushHost + "/push/users/$/messages";
    public static final String pushAppMessageUrl = pushHost + "/push/apps/$/message";
    public static final String pushUserMessageUrl = pushHost + "/push/users/$/message";
    public static final String pushDevicesUrl = pushHost + "/push/devices";
    public static final String pushMessageStatusUrl = pushHost + "/push/messages/status";
    /**
     * Has the same path as pushAppMessageUrl apart from the placeholder style: this one takes %s
     * for String.format, while that one uses a bare $. A value substituted in one style will not
     * fill the other. pushUserMessageSendUrl and pushUserMessageUrl pair up the same way.
     */
    public static final String pushAppMessageSendUrl = pushHost + "/push/apps/%s/message";
    public static final String pushUserMessageSendUrl = pushHost + "/push/users/%s/message";
    /*pushhandler defined inferce end*/
    /*--------------------------------------------------------------------------------------------*/
    /*financehandler defined inferce begin*/
    public static final String financeHomepageUrl = financeHost + "/finance/homepage";
    public static final String currentProductsUrl = financeHost + "/finance/currentproducts";
    public static final String currentPaymentUrl = financeHost + "/finance/current/payment";
    public static final String availableBanksUrl = financeHost + "/finance/availablebanks";
    public static final String verifyCardUrl = financeHost + "/finance/verifycard";
    public static final String bindCardUrl = financeHost + "/finance/bindcard";
    public static final String userCardsUrl = financeHost + "/finance/user/cards";
    /**
     * Recharge, withdraw and hqb transfer each come as an apply path plus a confirm path under the
     * same /finance/fund/trade/ prefix. The upper-case aliases in the trans group expose these
     * pairs as PURCHASE, REDEEM and SUBSCRIBE.
     */
    public static final String rechargeApplyUrl = financeHost + "/finance/fund/trade/rechargeapply";
    public static final String rechargeConfirmUrl = financeHost + "/finance/fund/trade/rechargeconfirm";
    public static final String withdrawApplyUrl = financeHost + "/finance/fund/trade/withdrawapply";
    public static final String withdrawConfirmUrl = financeHost + "/finance/fund/trade/withdrawconfirm";
    public static final String hqbTransferApplyUrl = financeHost + "/finance/fund/trade/hqbtransferapply";
    public static final String hqbTransferConfirmUrl = financeHost
            + "/finance/fund/trade/hqbtransferconfirm";
    public static final String v2AssetsUrl = financeHost + "/finance/v2/assets/{$}";
    public static final String notifyFlagUrl = financeHost + "/finance/user/notifyFlag";
    public static final String tradeListUrl = financeHost + "/finance/trade/list";
    public static final String tradeListV2Url = financeHost + "/finance/trade/listV2";
    public static final String tradeDetailV2Url = financeHost + "/finance/trade/detailV2";
    /**
     * The only constant built on financeWebHost. It therefore resolves against the financeWebUrl
     * setting, unlike its neighbours, which use financeUrl.
     */
    public static final String fundInfoUrl = financeWebHost + "/financeweb/fundInfo/{$}";

    public static final String userFavoriteUrl = financeHost + "/finance/user/favorite";
    public static final String v2AssetsProductUrl = financeHost + "/finance/v2/assets/product";
    public static final String fundDetailUrl = financeHost + "/finance/assets/fund/detail";
    /**
     * Two ordered slots: {$1} follows portfolios/ and {$2} follows redemption/.
     */
    public static final String portfolioRedemptionUrl = financeHost
            + "/finance/v2/assets/portfolios/{$1}/redemption/{$2}";
    public static final String hqbAssetsUrl = financeHost + "/finance/assets/hqb";
    public static final String topicRecommendUrl = financeHost + "/finance/topicRecommend";
    public static final String topicDetailUrl = financeHost + "/finance/topicDetail/{$}";
    public static final String riskAssessmentUrl = financeHost + "/finance/user/risk/assessment";
    /**
     * setDividendApplyUrl and setDividendConfirmUrl form another apply/confirm pair. They are
     * exposed later as BONUS_SWITCH_VCODE_URL, reached through MODIFY_DIVIDEND_URL, and
     * BONUS_SWITCH_URL.
     */
    public static final String setDividendConfirmUrl = financeHost + "/finance/user/setDividendConfirm";
    public static final String setDividendApplyUrl = financeHost + "/finance/user/setDividendApply";
    public static final String fundProductsUrl = financeHost + "/finance/fundproducts";
    public static final String allFundsUrl = financeHost + "/finance/getAllFund";
    public static final String advertisementUrl = financeHost + "/finance/advertisement";

    //批量
    public static final String rechargeApplyBatchUrl = financeHost
            + "/finance/fund/trade/rechargeapply/batch";
    /**
     * These batch versions of the recharge apply/confirm pair back PORTFOLIO_PURCHASE_VCODE_URL
     * and PORTFOLIO_PURCHASE_URL.
     */
    public static final String rechargeConfirmBatchUrl = financeHost
            + "/finance/fund/trade/rechargeconfirm/batch";

    public static final String notCompletedPortfoliosUrl= financeHost
            + "/finance/notCompletedPortfolios";
    public static final String portfolioComplementInfoUrl= financeHost
            + "/finance/fund/trade/portfolio/{$}/complementInfo";
    public static final String portfolioDetailUrl = financeHost
            + "/finance/trade/portfolio/detail";

    public static final String portfolioAdditionalBuyUrl = financeHost
            + "/finance/assets/portfolios/{$}/additionalBuy";

    public static final String shareFundInfoUrl = financeHost + "/finance/shareFundInfo/{$}";



    /**
     * In the card group every path ends in a {$} value except verifyHbCardUrl, which has no
     * placeholder.
     */
    public static final String cardsUrl = financeHost + "/finance/card/cards/{$}";
    public static final String investCardsAndBanksUrl = financeHost + "/finance/card/invest/bind/availableCardsAndBanks/{$}";
    public static final String loanCardsUrl = financeHost + "/finance/card/loan/bind/availableCards/{$}";
    public static final String verifyHbCardUrl = financeHost + "/finance/card/verifyHbCard";
    public static final String cardsBriefUrl = financeHost + "/finance/card/cardsbrief/{$}";

    /*financehandler defined inferce end*/
    /*--------------------------------------------------------------------------------------------*/
    /*transhandler defined inferce begin*/
    public static final String transVcodeUrl = transHost + "/trans/vcode/{$}";
    public static final String redeemCashUrl = transHost + "/trans/paymentTrans/redeemCash";
    /**
     * 组合赎回参数
     */
    public static final String portfolioRedeemParamsUrl = transHost + "/trans/transParams/portfolioRedeem";
    /**
     * 组合赎回订单
     */
    public static final String portfolioRedeemOrdersUrl = transHost + "/trans/orders/portfolioRedeem";
    /**
     * 组合赎回
     */
    public static final String portfolioRedeemTransUrl = transHost + "/trans/trans/portfolioRedeem";

    /*组合追加*/
    public static final String portfolioAppendParamsUrl = transHost + "/trans/transParams/portfolioAppend";

    /**
     * 用户
     */
    public static final String userTradesUrl = transHost + "/trans/users/{$}/trades";
    /**
     * Three ordered slots: {$1} follows users/, and {$2} and {$3} are the last two segments after
     * trades/. The tradeDetails variants below take two slots, with common, portfolio or extra
     * fixed between them.
     */
    public static final String userTradeDetailUrl = transHost + "/trans/users/{$1}/trades/{$2}/{$3}";
    public static final String userCommonTradeDetailUrl = transHost + "/trans/users/{$1}/tradeDetails/common/{$2}";
    public static final String userPortfolioTradeDetailUrl = transHost + "/trans/users/{$1}/tradeDetails/portfolio/{$2}";
    public static final String userExtraTradeDetailUrl = transHost + "/trans/users/{$1}/tradeDetails/extra/{$2}";
    /*资产页面使用的名称*/
    public static final String TRADE_LIST_URL = userTradesUrl;
    /**
     * Each alias copies the string its target holds at initialization, so the target must be
     * declared earlier in the file. TRADE_LIST_URL above already resolves to the same string as
     * userTradesUrl.
     */
    public static final String PRODUCT_TRADE_LIST_URL = userTradeDetailUrl;
    public static final String TRADE_ORDER_DETAIL = userCommonTradeDetailUrl;
    public static final String PORTFOLIO_ORDER_DETAIL = userPortfolioTradeDetailUrl;
    public static final String REDEEM_ORDER_DETAIL = userExtraTradeDetailUrl;
    /**
     * These two aliases point at finance-host addresses even though they sit in the trans group,
     * so they follow financeHost, not transHost.
     */
    public static final String PRODUCT_HOLD_URL = v2AssetsProductUrl;
    public static final String MODIFY_DIVIDEND_URL = setDividendApplyUrl;
    /*短信确认: 申请地址与其确认地址*/
    public static final String PURCHASE_VCODE_URL = rechargeApplyUrl;
    /**
     * Each *_VCODE_URL name is the apply half of a pair and the matching name without VCODE is the
     * confirm half. For purchase this means rechargeApplyUrl, then rechargeConfirmUrl.
     */
    public static final String PURCHASE_URL = rechargeConfirmUrl;
    public static final String SUBSCRIBE_VCODE_URL = hqbTransferApplyUrl;
    public static final String SUBSCRIBE_URL = hqbTransferConfirmUrl;
    public static final String REDEEM_VCODE_URL = withdrawApplyUrl;
    public static final String REDEEM_URL = withdrawConfirmUrl;
    public static final String PORTFOLIO_PURCHASE_VCODE_URL = rechargeApplyBatchUrl;
    public static final String PORTFOLIO_PURCHASE_URL = rechargeConfirmBatchUrl;
    /**
     * The portfolio redeem pair is the only pair whose two halves both live on transHost, as the
     * orders and trans paths. Every other pair maps to finance-host apply/confirm paths.
     */
    public static final String PORTFOLIO_REDEEM_VCODE_URL = portfolioRedeemOrdersUrl;
    public static final String PORTFOLIO_REDEEM_URL = portfolioRedeemTransUrl;
    /**
     * A chained alias: BONUS_SWITCH_VCODE_URL equals MODIFY_DIVIDEND_URL, which equals
     * setDividendApplyUrl, so all three hold one string.
     */
    public static final String BONUS_SWITCH_VCODE_URL = MODIFY_DIVIDEND_URL;
    public static final String BONUS_SWITCH_URL = setDividendConfirmUrl;
    /**
     * Resolves through PURCHASE_VCODE_URL to rechargeApplyUrl, the apply half of the purchase
     * pair.
     */
    public static final String FUND_PURCHASE = PURCHASE_VCODE_URL;
    /**
     * Two slots: {$1} follows users/ and {$2} follows the fixed cards/fundtt/ segments.
     */
    public static final String userFundCardsUrl = transHost + "/trans/users/{$1}/cards/fundtt/{$2}";

    public static final String portfolioRedeemResultsUrl = transHost
            + "/trans/transResults/portfolio/redeem/{$}";
    /**
     * Shares the /trans/transParams/ prefix with the portfolioRedeem and portfolioAppend parameter
     * paths above; only the last segment differs.
     */
    public static final String purchaseParamsUrl = transHost + "/trans/transParams/purchase";
    public static final String transferParamsUrl = transHost + "/trans/transParams/transfer";
    public static final String redeemParamsUrl = transHost + "/trans/transParams/redeem";

    /*transhandler defined inferce end*/
    /*--------------------------------------------------------------------------------------------*/
    /*privatebankhandler inferce begin*/
    public static final String privateBankMainUrl = privateBankHost + "/privatebank/main";
    public static final String riskEvalQuestionnaireUrl = privateBankHost
            + "/privatebank/portfolio/riskEvalQuestionnaire";
    public static final String riskEvaluationUrl = privateBankHost
            + "/privatebank/portfolio/riskEvaluation";
    public static final String financialStoryUrl = privateBankHost + "/privatebank/financialStory";
    public static final String robotPortfolioUrl = privateBankHost + "/privatebank/portfolio/robotPortfolio";
    public static final String portfolioBuyConfirmUrl = privateBankHost + "/privatebank/portfolio/buyConfirm";
    /**
     * Uses the numbered style on privateBankHost: {$1} follows users/ and {$2} follows favorites/.
     */
    public static final String userFavoriteDetailUrl = privateBankHost + "/privatebank/users/{$1}/favorites/{$2}";
    public static final String favoriteBuyConfirmUrl = privateBankHost + "/privatebank/portfolio/favoriteBuyConfirm";
    /*privatebankhandler inferce end*/
    /*--------------------------------------------------------------------------------------------*/
    /*campaignhandler inferce begin*/
    /**
     * 获取优惠券更新内容
     */
    public static final String couponUpdatesUrl = clientHost + "/clientface/f/campaignnew/coupon/queryUpdates";

    /*campaignhandler inferce end*/
    /*--------------------------------------------------------------------------------------------*/
    /* accountloan begin */
    public static final String bankNameUrl = clientHost + "/clientface/f/loan/bankName";
    /**
     * The loan paths are built on clientHost rather than on a host of their own. Only assets and
     * tradelog end in a {$} value; the other loan and userloan entries have no placeholder.
     */
    public static final String loanAssetsUrl = clientHost + "/clientface/f/loan/assets/{$}";
    public static final String loanTradeLogUrl = clientHost + "/clientface/f/loan/tradelog/{$}";
    public static final String lendPlanUrl = clientHost + "/clientface/f/loan/lendPlan";

    /**
     * The userloan entries use a different path segment from the loan ones above, although they
     * are built on the same clientHost prefix.
     */
    public static final String failedAuditReasonUrl = clientHost + "/clientface/f/userloan/audit/failedReason";
    public static final String userLoanInfoUrl = clientHost + "/clientface/f/userloan/users/info";

    public static final String setRepaymentDayUrl = clientHost + "/clientface/f/loan/setRepaymentDay";

    public static final String setDefaultDebitCardUrl = clientHost + "/clientface/f/loan/setDefaultDebitCard";

    /*accountloan end */
    /*--------------------------------------------------------------------------------------------*/

}
