/*
 * Every value is sent as trimmed text, and an empty field goes as "" rather than being left out.
 */
package com.talvonex.hry.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talvonex.hry.R;

/**
 * The goods filter: keyword, price range and sort. Confirming returns result code 2 with the
 * filter and the page that was shown when it opened.
 */
public class ScreenGoodsActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_goods);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    private String text(int id) {
        return ((TextView) findViewById(id)).getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        // Needs one sort button checked and each button's tag to be a String, since the checked
        // button's tag is cast and sent as the sort.
        int sort = ((RadioGroup) findViewById(R.id.rg_sort)).getCheckedRadioButtonId();
        Intent data = new Intent();
        data.putExtra("keyword", text(R.id.et_keyword));
        data.putExtra("low_price", text(R.id.et_low_price));
        data.putExtra("high_price", text(R.id.et_high_price));
        data.putExtra("sort", (String) findViewById(sort).getTag());
        data.putExtra("cid", "");
        // The page index comes back as text: a lastPositon of 3 gives "3", and without that extra
        // it is "0".
        data.putExtra("position", String.valueOf(getIntent().getIntExtra("lastPositon", 0)));
        setResult(2, data);
        finish();
    }
}
