/*
 * An AspectJ around-closure: run unpacks its state array as the activity, the Bundle and the
 * JoinPoint, passes them to AddCreditCardActivity.performOnCreate and returns null.
 */
package com.beldevel.ui.debit;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AddCreditCardOnCreateCall extends AroundClosure {
    public AddCreditCardOnCreateCall(Object[] keys) {
        super(keys);
    }

    @Override
    public Object run(Object[] args) {
        Object[] closureState = this.state;
        AddCreditCardActivity.performOnCreate((AddCreditCardActivity) closureState[0], (Bundle) closureState[1], (JoinPoint) closureState[2]);
        return null;
    }
}
