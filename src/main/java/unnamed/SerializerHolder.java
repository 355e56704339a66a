/*
 * Pairs a fastjson ObjectSerializer with a Class in two public, mutable fields.
 */
package unnamed;

import com.alibaba.fastjson.serializer.ObjectSerializer;

public class SerializerHolder {
   public ObjectSerializer serializer;
   public Class type;

   public SerializerHolder(ObjectSerializer serializer, Class type) {
      this.serializer = serializer;
      this.type = type;
   }
}
