package cn.solleza.projectfoundation.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;

import cn.solleza.projectfoundation.fund.CertificateInfo;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A card of the server's answer crosses screens as the "investCard" extra and is read back as the one card type. */
@RunWith(RobolectricTestRunner.class)
public class BankCardExtraTest {

    @Test
    public void investCardSurvivesTheIntentExtra() {
        String json = "{\"certificateNo\":\"110101199001011234\",\"investCards\":[{\"cardId\":\"c-9\",\"bankName\":\"招商银行\","
                + "\"lastNum\":\"6789\",\"logoUrl\":\"http://img.example/cmb.png\",\"startColor\":\"#FF0000\",\"status\":1}]}";
        // Parsed through CertificateInfo so the card has exactly the fields Gson fills from the
        // server's JSON.
        BankCard2 sent = new Gson().fromJson(json, CertificateInfo.class).getInvestCards().get(0);
        Bundle bundle = new Bundle();
        bundle.putSerializable("investCard", sent);
        Parcel parcel = Parcel.obtain();
        // Writing the whole Intent to a Parcel forces the Serializable extra through
        // serialization. A Bundle read back directly would return the same object.
        new Intent().putExtras(bundle).writeToParcel(parcel, 0);
        // Rewind before reading, or createFromParcel starts past the written data.
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        BankCard2 card = (BankCard2) received.getSerializableExtra("investCard");
        // A different instance shows the card really was serialized and read back, not passed by
        // reference.
        assertNotSame(sent, card);
        // getCardTail and getBankPicUrl must give the same values as lastNum and logoUrl in the
        // JSON.
        assertEquals("6789", card.getCardTail());
        assertEquals("6789", card.getLastNum());
        assertEquals("http://img.example/cmb.png", card.getBankPicUrl());
        assertEquals("招商银行", card.getBankName());
        assertEquals("c-9", card.getCardId());
        assertEquals("#FF0000", card.getStartColor());
        assertEquals(1, card.getStatus());
    }
}
