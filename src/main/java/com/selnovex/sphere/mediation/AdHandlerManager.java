package com.selnovex.sphere.mediation;

import android.content.Context;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The registered ad sources, in the order they were added.
 */
public class AdHandlerManager {

    private final Context mContext;
    private final ViewGroup mContainer;
    private final OnAdListener mListener;
    private final List<AdHandler> mHandlers = new ArrayList<>();

    public AdHandlerManager(Context context, ViewGroup container, OnAdListener listener) {
        mContext = context;
        mContainer = container;
        mListener = listener;
    }

    /**
     * Creates the handler from its class (constructor taking a Context), initializes it with the
     * given object and hands it the container and the listener.
     */
    public void addHandler(String tag, Class<? extends AdHandler> cls, Object object) {
        try {
            AdHandler handler = cls.getConstructor(Context.class).newInstance(mContext);
            handler.onInit(object);
            handler.setContainer(mContainer);
            handler.setListener(mListener);
            mHandlers.add(handler);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create ad handler " + tag, e);
        }
    }

    public int count() {
        return mHandlers.size();
    }

    public AdHandler getHandler(int index) {
        return mHandlers.get(index);
    }

    public void clear() {
        for (AdHandler handler : mHandlers) {
            handler.destroy();
        }
        mHandlers.clear();
    }
}
