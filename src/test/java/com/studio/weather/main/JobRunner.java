/*
 * Robolectric shadow of the hidden JobSchedulerImpl that records every enqueued job and work item
 * in a static list, then lets the usual shadow handling go on. Tests then hand queued items, one
 * at a time, to the service each one names. The list is static and shared by all tests, so
 * AppHost.startServer clears it.
 */
package com.studio.weather.main;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The system's job runner for JobIntentService work: keeps what is enqueued and, when asked,
 * hands each item of a service to a started instance of it.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class JobRunner extends ShadowJobScheduler.ShadowJobSchedulerImpl {

    static final List<Object[]> work = new ArrayList<>();

    @Implementation
    @Override
    public int enqueue(JobInfo job, JobWorkItem item) {
        work.add(new Object[]{job, item});
        // super still performs the shadow's normal enqueue and supplies the return value.
        return super.enqueue(job, item);
    }

    static void run(Class<?> service) throws Exception {
        for (Iterator<Object[]> it = work.iterator(); it.hasNext(); ) {
            Object[] next = it.next();
            if (((JobInfo) next[0]).getService().getClassName().equals(service.getName())) {
                // The item is removed before it runs, so one that throws is not run again.
                it.remove();
                // getDeclaredMethod searches only the given class, so the service must declare
                // onHandleWork itself. setupService creates the service and calls onCreate before
                // the intent is handed over.
                Method onHandleWork = service.getDeclaredMethod("onHandleWork", android.content.Intent.class);
                onHandleWork.setAccessible(true);
                onHandleWork.invoke(Robolectric.setupService((Class) service), ((JobWorkItem) next[1]).getIntent());
                // One item per call; when none is queued for the service nothing runs.
                return;
            }
        }
    }
}
