/*
 * Keeps one manager per process that feeds retry models to HttpImpl and mirrors chosen ones in
 * EvdelixRetryDb. The first init opens the database, starts HttpImpl and re-queues every stored
 * model, so later pushes join work saved by earlier runs. The two listeners are plain fields that
 * other code reads back through the getters.
 */
package com.evdelix.net_retry;

import android.content.Context;

import com.evdelix.net_retry.callback.IRetryBeforeListener;
import com.evdelix.net_retry.callback.IRetryListener;
import com.evdelix.net_retry.http.HttpImpl;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Process-wide singleton that queues retry models into HttpImpl, optionally persisting them in
 * EvdelixRetryDb. init must run before push, or push throws.
 */
public class EvdelixRetryManager {


    private static EvdelixRetryManager INSTANCE;
    private EvdelixRetryDb mEvdelixRetryDb;
    private IRetryListener mRetryListener;

    private IRetryBeforeListener mRetryBeforeListener;
    private static final ReentrantLock mLock = new ReentrantLock();


    /**
     * Creates the single instance lazily under the static lock, so two threads calling at once
     * still get the same object.
     */
    public static EvdelixRetryManager getInstance() {
        try {
            mLock.lock();
            if (INSTANCE == null) {
                INSTANCE = new EvdelixRetryManager();
            }
        } catch (Throwable e) {
        }
        mLock.unlock();
        return INSTANCE;
    }


    /**
     * The listener is replaced on every call, but the database is created and start runs only on
     * the first call; later calls with another context reuse the first database.
     */
    public void init(Context context, IRetryBeforeListener listener) {
        mRetryBeforeListener = listener;
        if (mEvdelixRetryDb == null) {
            mEvdelixRetryDb = new EvdelixRetryDb(context);
            start();
        }

    }

    public void init(Context context) {
        init(context, null);
    }

    /**
     * HttpImpl is started before the saved models are added back, so stored work is queued on a
     * running HttpImpl; the saved rows are not rewritten here.
     */
    private void start() {
        //将以前的数据从数据库中取出加入队列
        HttpImpl.start();
        List<EvdelixRetryModel> list = mEvdelixRetryDb.getAll();
        for (EvdelixRetryModel m : list) {
            HttpImpl.addRetryModel(m);
        }
    }


    public void push(EvdelixRetryModel model) {
        push(model, false);
    }

    /**
     * 需要数据库中保存，请添加到队列时保存到数据库中
     */
    public void push(EvdelixRetryModel model, boolean saveDb) {
        checkNull();
        // A destroyed model is dropped before anything is saved or queued, so it never reaches the
        // database.
        if (model.isDestroy()) {
            return;
        }
        if (saveDb) {
            mEvdelixRetryDb.add(model);
        }
        HttpImpl.addRetryModel(model);
    }

    private void checkNull() {
        if (mEvdelixRetryDb == null) {
            throw new NullPointerException("未调用init");
        }
    }

    private EvdelixRetryManager() {

    }

    public void deleteTask(long id) {
        mEvdelixRetryDb.delete(id);
    }

    public IRetryBeforeListener getRetryBeforeListener() {
        return mRetryBeforeListener;
    }

    public IRetryListener getRetryListener() {
        return mRetryListener;
    }

    public void setRetryBeforeListener(IRetryBeforeListener retryBeforeListener) {
        mRetryBeforeListener = retryBeforeListener;
    }

    public void setRetryListener(IRetryListener retryListener) {
        mRetryListener = retryListener;
    }
}
