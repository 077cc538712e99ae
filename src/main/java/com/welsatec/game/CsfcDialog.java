package com.welsatec.game;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ck.sdk.utils.UniR;
import com.solrirex.cityracing3d.R;
import com.welsatec.util.g;

/**
 * The Q-coin dialog ("GetQBi"): the player types a QQ number; confirm hands a non-empty number to
 * the game as typed text, close dismisses.
 */
public class CsfcDialog extends Dialog implements View.OnClickListener {

    private EditText mQQ;

    public CsfcDialog(Activity activity) {
        super(activity, R.style.CsfcDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(UniR.getLayoutId("csfc_dialog"));
        mQQ = (EditText) findViewById(R.id.etCsfcQQ);
        findViewById(R.id.btnConfirm).setOnClickListener(this);
        findViewById(R.id.imCsfcClose).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnConfirm) {
            String qq = mQQ.getText().toString();
            // An empty field hands nothing and the dialog stays open.
            if (qq.length() <= 0)
                return;
            g.OnInputText(qq, qq.length());
        }
        dismiss();
    }
}
