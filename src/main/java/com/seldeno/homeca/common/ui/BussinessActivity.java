/*
 * Builds five CommonMenu cells in the order listed and hands them to a CommonGridAdapter on the
 * grid; pressing a cell opens the Activity class stored in it.
 */
package com.seldeno.homeca.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.seldeno.homeca.common.bean.CommonMenu;
import com.seldeno.homeca.gd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Business home, opened after the business login: a grid of the business jobs (place an order,
 * orders, follow-up orders, change password, payment accounts), each opening its screen.
 */
public class BussinessActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bussiness);
        getSupportActionBar().setTitle(R.string.biz_home);
        List<CommonMenu<?>> items = new ArrayList<CommonMenu<?>>();
        items.add(menu(R.string.insertorder, R.drawable.biz_order_add, InsertOrderActivity.class));
        items.add(menu(R.string.orderserach, R.drawable.biz_order_list, OrderListActivity.class));
        items.add(menu(R.string.fllowordersearch, R.drawable.biz_follow_order, FllowOrderListActivity.class));
        items.add(menu(R.string.modifypw, R.drawable.biz_password, ChangePasswordActivity.class));
        items.add(menu(R.string.privateinformation, R.drawable.biz_payinfo, PrivateInfoActivity.class));
        ((GridView) findViewById(R.id.grid)).setAdapter(new CommonGridAdapter(this, items));
    }

    /** A cell titled by the string, with the drawable as icon, that opens the screen. */
    private CommonMenu<Class<?>> menu(int title, int icon, Class<?> screen) {
        // The icon goes as the drawable id in decimal text. The screen class is stored as the
        // menu's content, which the press action reads back.
        return new CommonMenu<Class<?>>(getString(title), null, null, String.valueOf(icon), screen,
                new CommonMenu.CommonMenuAction<Class<?>>() {
                    @Override
                    public void menuPressed(CommonMenu<Class<?>> menu) {
                        // Starts a plain Intent with no extras, so each screen opens with its own
                        // defaults.
                        startActivity(new Intent(BussinessActivity.this, menu.content));
                    }
                });
    }
}
