package cn.solleza.projectfoundation.model2;

import java.io.Serializable;

public class HuanbeiAvoidBanks implements Serializable {
}
