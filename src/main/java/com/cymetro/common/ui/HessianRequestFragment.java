package com.cymetro.common.ui;

import android.content.Context;

import com.sydatix.datamanager.network.hessian.HessianServiceFactory;

/**
 * ServiceInvoker bound to HessianServiceFactory. The setters return this type so a request reads
 * as one chain: new HessianRequestFragment(ctx).setShowProgress(false).setShowToast(false)
 * .call(args..., "methodName").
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
    public HessianRequestFragment setShowDialog(boolean cancelable) {
        super.setShowDialog(cancelable);
        return this;
    }

    /**
     * The loading dialog is the progress shown while the request runs.
     */
    public HessianRequestFragment setShowProgress(boolean showProgress) {
        return setShowDialog(showProgress);
    }

    @Override
    public HessianRequestFragment setShowToast(boolean showToast) {
        super.setShowToast(showToast);
        return this;
    }

    /**
     * Runs the remote method named by the last argument with the arguments before it; the reply
     * is posted as an EventMessage with what = methodName.hashCode(). Requests run one after
     * another, in the order they are made.
     */
    @SuppressWarnings("unchecked")
    public HessianRequestFragment call(Object... argsThenMethod) {
        executeOnDefaultExecutor(argsThenMethod);
        return this;
    }

    public HessianRequestFragment sendRequest(Object... argsThenMethod) {
        return call(argsThenMethod);
    }

}
