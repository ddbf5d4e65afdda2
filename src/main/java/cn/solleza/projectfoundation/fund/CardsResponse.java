/*
 * Holds the JSON array under "cards" as a list of BankCard2, which is null if the key is absent.
 */
package cn.solleza.projectfoundation.fund;

import cn.solleza.projectfoundation.model.BankCard2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CardsResponse implements Serializable {
    @SerializedName("cards")
    private List<BankCard2> cards;

    public List<BankCard2> getCards() {
        return cards;
    }
}
