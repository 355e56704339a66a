/*
 * Per-thread SimpleDateFormat for yy-MM-dd, so threads never share a formatter.
 */
package unnamed;

import java.text.SimpleDateFormat;

public final class ShortDateFormatHolder extends ThreadLocal {
   protected Object initialValue() {
      return this.createFormat();
   }

   protected SimpleDateFormat createFormat() {
      return new SimpleDateFormat("yy-MM-dd");
   }
}
