/*
 * An AspectJ around-closure: run unpacks its state array as the activity, the Bundle and the
 * JoinPoint, passes them to AddDebitCardActivity.initOnCreate and returns null.
 */
package com.beldevel.ui.debit;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AddDebitCardOnCreateCall extends AroundClosure {
    public AddDebitCardOnCreateCall(Object[] keys) {
        super(keys);
    }

    @Override
    public Object run(Object[] args) {
        Object[] closureState = this.state;
        AddDebitCardActivity.initOnCreate((AddDebitCardActivity) closureState[0], (Bundle) closureState[1], (JoinPoint) closureState[2]);
        return null;
    }

}
