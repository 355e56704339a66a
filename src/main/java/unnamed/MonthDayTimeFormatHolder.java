/*
 * Gives each thread its own SimpleDateFormat for MM-dd HH:mm, because that class is not
 * thread-safe.
 */
package unnamed;

import java.text.SimpleDateFormat;

public final class MonthDayTimeFormatHolder extends ThreadLocal {
   protected Object initialValue() {
      return this.createFormat();
   }

   protected SimpleDateFormat createFormat() {
      return new SimpleDateFormat("MM-dd HH:mm");
   }
}
