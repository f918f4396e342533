/*
 * Holds one payment type's settings in public mutable fields: code, names, amount limits, rate,
 * texts, a template, and option and bank arrays. Equality compares only code, and the text form
 * lists every field except extraValue1 and extraValue2.
 */
package com.quavidex.sdk.commom;

import java.util.Arrays;

public class ParamString {

    public String code;
    public String payTypeName;
    public int moneyType;
    public int minMoney;
    public int maxMoney;
    public float rate;
    public int extraValue1;
    public int extraValue2;
    public String[] options;
    public String[] banks;
    public String tip;
    public String actionText;
    public String tpl;

    public ParamString() {
        this("", "", 0, 0, 0, "", "", 0.0F, "", null, null, 0, 0);
    }

    /**
     * Parameter order differs from field order: tip and actionText come before rate and tpl, and
     * both arrays are kept by reference.
     */
    public ParamString(String code, String payTypeName, int moneyType, int minMoney, int maxMoney, String tip, String actionText, float rate, String tpl, String[] options, String[] banks, int extraValue1, int extraValue2) {
        this.code = code;
        this.payTypeName = payTypeName;
        this.moneyType = moneyType;
        this.minMoney = minMoney;
        this.maxMoney = maxMoney;
        this.tip = tip;
        this.actionText = actionText;
        this.rate = rate;
        this.tpl = tpl;
        this.options = options;
        this.banks = banks;
        this.extraValue1 = extraValue1;
        this.extraValue2 = extraValue2;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean out = true;
        // The class check uses getClass, so a subclass instance never equals a plain ParamString.
        if (this == obj)
            out = true;
        else if (obj == null)
            out = false;
        else if (getClass() != obj.getClass())
            out = false;
        else {
            ParamString ParamString = (ParamString) obj;
            // Only code decides equality once the classes match; a null code makes this unequal to
            // every other instance, even one whose code is also null.
            if (code == null || !code.equals(ParamString.code))
                out = false;
        }

        return out;
    }

    @Override
    public final String toString() {
        return "LaYouPayType [code=" + code + ", payTypeName=" + payTypeName + ", moneyType=" + moneyType
                + ", minMoney=" + minMoney + ", maxMoney=" + maxMoney + ", tip=" + tip + ", actionText=" + actionText
                + ", rate=" + rate + ", tpl=" + tpl + ", options=" + Arrays.toString(options) + ", banks="
                + Arrays.toString(banks) + "]";
    }
}
