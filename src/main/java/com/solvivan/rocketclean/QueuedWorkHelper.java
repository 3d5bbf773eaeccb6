/*
 * Uses reflection on the framework class android.app.QueuedWork to route its queued work into this
 * class's own background thread. replaceQueuedWorkExecutor swaps the executor inside the object
 * returned by singleThreadExecutor for one whose execute hands each task to enqueue. It then
 * replaces the static finishers collection with a queue that drops every addition. enqueue appends
 * to pendingTasks and posts message 1 to a lazily started HandlerThread, where WorkHandler drains
 * the whole batch in order. pendingLock guards the task list and handler creation, and syncLock
 * keeps batches from overlapping.
 */
package com.solvivan.rocketclean;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class QueuedWorkHelper {

    // Cached after the first successful lookup, so each reflection lookup runs at most once per
    // process.
    private static Class queuedWorkClass;
    private static Field finishersField;
    private static Object syncLock = new Object();
    private static Handler workHandler = null;
    // Tasks waiting for the next message 1; they are read and written only while pendingLock is
    // held.
    private static final LinkedList<Runnable> pendingTasks = new LinkedList<>();
    private static final Object pendingLock = new Object();

    // add reports success without storing anything, and poll always returns null, so the
    // collection stays empty whatever the framework puts into it.
    static final class DiscardingLinkedQueue<E> extends LinkedList<E> {

        @Override
        public final boolean add(E e) {
            return true;
        }

        @Override
        public final E poll() {
            return null;
        }
    }

    // The same discarding behavior, for the ConcurrentLinkedQueue type installed before O.
    static final class DiscardingConcurrentQueue<E> extends ConcurrentLinkedQueue<E> {

        @Override
        public final boolean add(E e) {
            return true;
        }

        @Override
        public final E poll() {
            return null;
        }
    }

    static final class WorkHandler extends Handler {

        WorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            // Only message 1 is handled. Every enqueue sends one, but a single run drains all
            // pending tasks.
            if (msg.what == 1) {
                long t = 0;
                if (DebugFlags.isDebug()) t = System.currentTimeMillis();
                synchronized (syncLock) {
                    LinkedList<Runnable> list;
                    synchronized (pendingLock) {
                        // Copying and clearing under pendingLock, then removing the remaining
                        // message 1 posts, collapses several enqueues into one batch. The tasks
                        // then run outside pendingLock, so enqueue is not blocked while they
                        // execute, and they run in the order they were added.
                        list = (LinkedList<Runnable>) pendingTasks.clone();
                        pendingTasks.clear();
                        getWorkHandler().removeMessages(1);
                    }
                    if (list.size() > 0) {
                        // An exception from one task ends the loop, and the rest of the batch is
                        // not run because it was already removed from pendingTasks.
                        for (Runnable runnable : list) runnable.run();
                        if (DebugFlags.isDebug()) {
                            StringBuilder builder = new StringBuilder();
                            builder.append("processing ")
                                    .append(list.size()).append(" items took ")
                                    .append(System.currentTimeMillis() - t).append(" ms");
                        }
                    }
                }
            }
        }
    }

    private static void makeFinishersAccessible()
            throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
        loadQueuedWorkClass();
        // The field is looked up and made writable only on the first call; later calls reuse
        // finishersField. From O on, the field name is sFinishers.
        if (finishersField == null) {
            String name = "sPendingWorkFinishers";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                name = "sFinishers";
            }
            Field field = queuedWorkClass.getDeclaredField(name);
            field.setAccessible(true);
            finishersField = field;
            // 0x10 is the final modifier bit, cleared so the field can be replaced
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From M on, the modifier bits sit in Field.accessFlags. On Lollipop and Lollipop
                // MR1 they live on the backing java.lang.reflect.ArtField, and below Lollipop they
                // are left unchanged.
                Field flagsField = Field.class.getDeclaredField("accessFlags");
                flagsField.setAccessible(true);
                flagsField.setInt(field, field.getModifiers() & ~0x00000010);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Field artFieldField = Field.class.getDeclaredField("artField");
                artFieldField.setAccessible(true);
                Object artField = artFieldField.get(field);
                Class cls = Class.forName("java.lang.reflect.ArtField");
                Field accessFlagsField = cls.getDeclaredField("accessFlags");
                accessFlagsField.setAccessible(true);
                accessFlagsField.set(artField, field.getModifiers() & ~0x00000010);
            }
        }
    }

    @SuppressLint("PrivateApi")
    private static void loadQueuedWorkClass() throws ClassNotFoundException {
        if (queuedWorkClass == null) {
            Class cls = Class.forName("android.app.QueuedWork");
            queuedWorkClass = cls;
        }
    }

    // Calls a no-argument static method by name with access checks turned off. Returns null if the
    // class, the method or the call fails.
    private static Object invokeStaticMethod(String className, String methodName) {
        Object result = null;
        try {
            Class clazz = Class.forName(className);
            Method method = clazz.getDeclaredMethod(methodName);
            method.setAccessible(true);
            result = method.invoke(null);
        } catch (Exception ignored) {
        }
        return result;
    }

    public static void replaceQueuedWorkExecutor() {
        Object handler = invokeStaticMethod
                ("android.app.QueuedWork", "singleThreadExecutor");
        try {
            // The executor is stored in a field named e, declared by the superclass of the
            // returned object. If the lookup above returned null or the field is missing, the
            // exception is swallowed and the finishers step below still runs.
            Field field = handler.getClass().getSuperclass().getDeclaredField("e");
            field.setAccessible(true);
            // A single-thread pool whose execute is overridden, so its own threads never run
            // anything; every task goes through enqueue to the queued-work-looper thread.
            field.set(handler, new ThreadPoolExecutor
                    (1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>()) {
                @Override
                public final void execute(Runnable runnable) {
                    enqueue(runnable);
                }
            });
        } catch (Exception ignored) {
        }
        try {
            loadQueuedWorkClass();
            // Both branches make the field writable first, then install the discarding LinkedList
            // subclass from O on, or the discarding ConcurrentLinkedQueue subclass before O.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                makeFinishersAccessible();
                finishersField.set(null, new DiscardingLinkedQueue());
            } else {
                makeFinishersAccessible();
                finishersField.set(null, new DiscardingConcurrentQueue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void enqueue(Runnable runnable) {
        // Fetched before locking; getWorkHandler synchronizes on pendingLock itself, and Java
        // monitors are reentrant.
        final Handler workHandler = getWorkHandler();
        synchronized (pendingLock) {
            pendingTasks.add(runnable);
            workHandler.sendEmptyMessage(1);
        }
    }

    // Starts the HandlerThread on first use and reuses it afterwards, so all queued work runs on
    // one thread in submission order.
    private static Handler getWorkHandler() {
        synchronized (pendingLock) {
            if (workHandler == null) {
                HandlerThread thread = new HandlerThread("queued-work-looper", -2);
                thread.start();
                workHandler = new WorkHandler(thread.getLooper());
            }
            return workHandler;
        }
    }
}
