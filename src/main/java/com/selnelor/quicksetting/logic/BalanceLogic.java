/*
 * Passes only BALANCE to AudioLogic, which builds one level row of 0..100 shown with an offset of
 * -50.
 */
package com.selnelor.quicksetting.logic;

import android.content.Context;

/**
 * Audio row 2: balance, shown -50..+50.
 */
public class BalanceLogic extends AudioLogic {

    public BalanceLogic(Context context) {
        super(context, BALANCE);
    }
}
