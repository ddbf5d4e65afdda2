/*
 * Stand-in for the SenseTime ID-card SDK (not served): the text read off an ID card.
 */
package com.sensetime.idcard;

import android.os.Parcel;
import android.os.Parcelable;

public class IDCard implements Parcelable {

    private final String[] fields; // name, id, address, authority, validity

    public IDCard(String name, String id, String address, String authority, String validity) {
        fields = new String[]{name, id, address, authority, validity};
    }

    public String getStrName() { return fields[0]; }

    public String getStrID() { return fields[1]; }

    public String getStrAddress() { return fields[2]; }

    public String getStrAuthority() { return fields[3]; }

    public String getStrValidity() { return fields[4]; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(fields);
    }

    public static final Creator<IDCard> CREATOR = new Creator<IDCard>() {
        @Override
        public IDCard createFromParcel(Parcel source) {
            String[] f = source.createStringArray();
            return new IDCard(f[0], f[1], f[2], f[3], f[4]);
        }

        @Override
        public IDCard[] newArray(int size) {
            return new IDCard[size];
        }
    };
}
