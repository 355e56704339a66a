/*
 * Per-thread SimpleDateFormat that prints the literal word for today before the HH:mm time.
 */
package unnamed;

import java.text.SimpleDateFormat;

public final class TodayTimeFormatHolder extends ThreadLocal {
   protected Object initialValue() {
      return this.createFormat();
   }

   protected SimpleDateFormat createFormat() {
      return new SimpleDateFormat("今天 HH:mm");
   }
}
