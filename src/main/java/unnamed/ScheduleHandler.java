/*
 * Runs ScheduleJob objects that arrive as message payloads on the given looper's thread, then
 * tells the owning SimpleTimer that the job ran.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenmevel.app.module.timer.ScheduleJob;
import com.zenmevel.app.module.timer.SimpleTimer;

public class ScheduleHandler extends Handler {
   final SimpleTimer owner;

   public ScheduleHandler(SimpleTimer timer, Looper looper) {
      super(looper);
      this.owner = timer;
   }

   public void handleMessage(Message message) {
      // Messages with no payload are ignored; any payload that is not a ScheduleJob fails the
      // cast.
      if(message != null && message.obj != null) {
         ScheduleJob job = (ScheduleJob)message.obj;
         job.execute();
         this.owner.onJobExecuted(job);
      }

   }
}
