/*
 * Makes non-daemon threads at minimum priority, grouped under the security manager's thread group
 * when one is installed and otherwise the creating thread's group.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class LowPriorityThreadFactory implements ThreadFactory {
   private static final AtomicInteger poolNumber = new AtomicInteger(1);
   private final ThreadGroup group;
   private final AtomicInteger threadNumber = new AtomicInteger(1);
   private final String namePrefix;

   public LowPriorityThreadFactory() {
      SecurityManager securityManager = System.getSecurityManager();
      this.group = securityManager != null ? securityManager.getThreadGroup() : Thread.currentThread().getThreadGroup();
      // poolNumber is static, so each factory takes the next number: the first factory's prefix is
      // p-1-t-thread-, and its threads are named p-1-t-thread-1, p-1-t-thread-2, and so on.
      this.namePrefix = "p-" + poolNumber.getAndIncrement() + "-t-thread-";
   }

   public Thread newThread(Runnable runnable) {
      // A stack size of 0 leaves the choice to the VM.
      Thread thread = new Thread(this.group, runnable, this.namePrefix + this.threadNumber.getAndIncrement(), 0L);
      // A new thread takes its daemon status from its creator, so the reset is explicit.
      if(thread.isDaemon()) {
         thread.setDaemon(false);
      }

      if(thread.getPriority() != Thread.MIN_PRIORITY) {
         thread.setPriority(Thread.MIN_PRIORITY);
      }

      return thread;
   }
}
