/*
 * Dialog that lists candidate phone numbers. The constructor only stores the list and the click
 * listener; onCreate then sets the layout, sets a fixed title and binds the list through
 * PhoneNumAdapter. Row clicks go straight to the caller's listener, so handling the chosen number
 * and closing the dialog are left to the caller.
 */
package com.beldevel.ui.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.solleza.foundation.customview.AutoExpandedListView;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.channel.UserInfoProvider;

import com.beldevel.R;
import com.beldevel.ui.adapter.PhoneNumAdapter;

import java.util.ArrayList;

public class PhoneNumberDialog extends Dialog {
    Context context;
    private AutoExpandedListView phoneListView;
    PhoneNumAdapter phoneAdapter;
    ArrayList<String> phoneNumbers = new ArrayList<String>();
    AdapterView.OnItemClickListener itemClickListener;
    TextView phoneText;
    /**
     * 显示指定手机号对话框
     *
     * @param phoneNumbers 可选的手机号列表
     */
    public PhoneNumberDialog(Context context, ArrayList<String> phoneNumbers,
                             AdapterView.OnItemClickListener itemClickListener) {
        super(context);
        // The caller's list replaces the empty default, so the adapter reads the same list object
        // the caller passed in.
        this.phoneNumbers = phoneNumbers;
        this.context = context;
        this.itemClickListener = itemClickListener;
    }

    /**
     * This must run after setContentView, because the list view is looked up by id inside that
     * layout. Before then findViewById returns null.
     */
    private void setupList() {
        phoneListView = (AutoExpandedListView) this.findViewById(R.id.DialogPhoneNum_numList);
        phoneAdapter = new PhoneNumAdapter(phoneNumbers, context);
        phoneListView.setAdapter(phoneAdapter);
        phoneListView.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_phonenum);
        this.setTitle("\u8bf7\u9009\u62e9\u4e00\u4e2a\u624b\u673a\u53f7");
        setupList();
    }

    private AdapterView.OnItemClickListener internalItemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LinearLayout layout = (LinearLayout) view;
            String phone = (String) layout.getChildAt(0).getTag();
            if(UserInfoProvider.getInstance().getMobile().equalsIgnoreCase(phone))
            {
                ToastUtil.showToast(context,"\u8bf7\u9009\u62e9\u975e\u672c\u4eba\u624b\u673a\u53f7", Toast.LENGTH_LONG);
            }
            else {
                phoneText.setText(phone);
            }
            dismiss();

        }
    };
}
