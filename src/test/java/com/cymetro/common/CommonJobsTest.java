/*
 * Checks common helpers directly: BackgroundTask runs its work and delivers the result or the
 * cancellation on the main thread, EventPoster reaches a subscriber only while it is registered,
 * and LoadingDialog closes only after as many dismiss calls as show calls. Background results
 * arrive through the main looper, so waitForMainLooper pumps it until the task reports FINISHED.
 */
package com.cymetro.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.cymetro.common.dialog.LoadingDialog;
import com.cymetro.common.event.EventMessage;
import com.cymetro.common.event.EventPoster;
import com.cymetro.common.support.BackgroundTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CommonJobsTest {

    /**
     * Doubles its input and records the posted result, the thread it was posted on and whether
     * onCancelled ran.
     */
    static class Doubler extends BackgroundTask<Integer, Void, Integer> {
        Integer posted;
        Thread postedOn;
        boolean cancelledCalled;

        @Override
        protected Integer doInBackground(Integer... params) {
            return params[0] * 2;
        }

        @Override
        protected void onPostExecute(Integer result) {
            posted = result;
            postedOn = Thread.currentThread();
        }

        @Override
        protected void onCancelled() {
            cancelledCalled = true;
        }
    }

    /**
     * Polls up to 200 times at 10 ms, idling the main looper each time so the posted callback can
     * run; it returns without failing when time runs out.
     */
    private static void waitForMainLooper(BackgroundTask<?, ?, ?> task) throws Exception {
        for (int i = 0; i < 200 && task.getStatus() != BackgroundTask.Status.FINISHED; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void backgroundTaskDeliversItsResultOnTheMainThread() throws Exception {
        Doubler task = new Doubler();
        task.execute2(21);
        waitForMainLooper(task);
        assertEquals(Integer.valueOf(42), task.posted);
        // The result is posted on the thread of the main looper, not the worker thread.
        assertEquals(Looper.getMainLooper().getThread(), task.postedOn);
        assertFalse(task.cancelledCalled);
    }

    @Test
    public void cancelledTaskGoesToOnCancelledInsteadOfOnPostExecute() throws Exception {
        Doubler task = new Doubler();
        // Cancelling before execute2 sends the task to onCancelled, so posted stays null.
        task.cancel2(false);
        task.execute2(1);
        waitForMainLooper(task);
        assertTrue(task.cancelledCalled);
        assertNull(task.posted);
    }

    /**
     * Public, with a public onEvent taking an EventMessage, the same shape ScaleLinkTest uses to
     * subscribe.
     */
    public static class Subscriber {
        final List<EventMessage> received = new ArrayList<EventMessage>();

        public void onEvent(EventMessage message) {
            received.add(message);
        }
    }

    @Test
    public void eventPosterDeliversToRegisteredSubscribersOnly() {
        Subscriber subscriber = new Subscriber();
        EventPoster.register(subscriber);
        // Checked with no looper idling, so delivery completes within postWhat.
        EventPoster.postWhat(7, "payload");
        EventPoster.unregister(subscriber);
        // Posted after unregister, so it must not reach the subscriber.
        EventPoster.postWhat(8, "late");
        assertEquals(1, subscriber.received.size());
        assertEquals(7, subscriber.received.get(0).what);
        assertEquals("payload", subscriber.received.get(0).obj);
    }

    @Test
    public void loadingDialogShowsItsMessageAndClosesAfterTheLastDismiss() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog dialog = new LoadingDialog(activity, "Saving");
        TextView text = (TextView) dialog.findViewById(R.id.text);
        assertEquals("Saving", text.getText().toString());

        // Two shows need two dismisses; after the first dismiss the dialog is still open.
        dialog.show();
        dialog.show();
        dialog.dismiss();
        assertTrue("one show is still outstanding", dialog.isShowing());
        dialog.dismiss();
        assertFalse(dialog.isShowing());
        assertEquals(1, dialog.getStatus());
    }
}
