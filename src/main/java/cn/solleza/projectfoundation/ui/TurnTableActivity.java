package cn.solleza.projectfoundation.ui;

/**
 * 分享活动回调后打开的大转盘抽奖页, extra turnTableLotteryType 为回调返回的状态(1 或 2);
 * 抽奖页的内容不在本工程中, 这里只有页面本身
 */
public class TurnTableActivity extends BaseActivity {
}
