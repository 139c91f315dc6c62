package com.cymetro.common.ui;

import android.content.Context;

import com.sydatix.datamanager.network.hessian.HessianServiceFactory;

/**
 * ServiceInvoker bound to HessianServiceFactory; the overrides only forward to super.
 */
public class HessianRequestFragment extends ServiceInvoker {

    public HessianRequestFragment(Context context) {
        // No service object is passed.
        this(context, null);
    }

    public HessianRequestFragment(Context context, Object service) {
        super(HessianServiceFactory.class, context, service);
    }

    @Override
    public ServiceInvoker setShowDialog(boolean cancelable) {
        return super.setShowDialog(cancelable);
    }

    @Override
    public ServiceInvoker setShowToast(boolean showToast) {
        return super.setShowToast(showToast);
    }

}
